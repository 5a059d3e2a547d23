/*
 * Stand-in for the AppFlood ad SDK, which no package registry serves: showAD only records the ad
 * type it was asked for in shown and logs it.
 */
package com.appflood;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppFlood {
	public static final List<Integer> shown = new ArrayList<Integer>();

	public AppFlood(Context context) {
	}

	public void showAD(int type) {
		shown.add(type);
		Log.i("AppFlood", "ad " + type);
	}
}
