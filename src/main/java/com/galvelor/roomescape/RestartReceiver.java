/*
 * Whenever this receiver gets a broadcast, it launches the MainThread activity, adding the
 * new-task flag because a receiver context is not an activity.
 */
package com.galvelor.roomescape;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartReceiver extends BroadcastReceiver {
	public RestartReceiver(){};
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent it=new Intent(context,com.galvelor.roomescape.MainThread.class);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}
}
