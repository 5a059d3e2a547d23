package com.galvelor.logic;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Settings read at start: today's date, which the daily ad is remembered by, and the game server's
 * address (the system property roomescape.server, this machine by default).
 */
public class Configs {
	public static String date;
	public static String server;

	public static void setConfig(Activity a) {
		date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		server = System.getProperty("roomescape.server", "http://localhost:8080/");
	}
}
