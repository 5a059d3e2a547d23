/*
 * Stand-in for the Tapjoy offers SDK, which no package registry serves. Only what MainLogic calls
 * is here. It keeps the user's point balance (0 at start; an offer completed on the wall raises
 * it), reports the points earned since the last check to the earned-points notifier, and records
 * every call it gets in calls.
 */
package com.tapjoy;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TapjoyConnect {
	private static TapjoyConnect instance;
	public static int balance = 0;
	public static final List<String> calls = new ArrayList<String>();
	private int reported = 0;
	private TapjoyEarnedPointsNotifier earned;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		calls.add("requestTapjoyConnect");
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void initVideoAd(TapjoyVideoNotifier notifier) {
		calls.add("initVideoAd");
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		calls.add("setEarnedPointsNotifier");
		earned = notifier;
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		calls.add("getTapPoints");
		if (balance > reported && earned != null) {
			earned.earnedTapPoints(balance - reported);
		}
		reported = balance;
		notifier.getUpdatePoints("points", balance);
	}

	public void showOffers() {
		calls.add("showOffers");
	}

	public void enableBannerAdAutoRefresh(boolean enable) {
		calls.add("enableBannerAdAutoRefresh");
	}

	public void sendShutDownEvent() {
		calls.add("sendShutDownEvent");
	}
}
