/*
 * Drives MainThread from a script and prints what changed after startup and after every command.
 * Each command goes to the window of the top dialog when one is showing, otherwise to the
 * activity's window, and is followed by one frame. report keeps counts of the toasts, dialogs,
 * TapjoyConnect calls and AppFlood ads it has already printed, so each call prints only the newer
 * entries. It then prints a one-line summary of the current state.
 */
package com.galvelor.roomescape;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import com.galvelor.roomescape.dome.Tool;
import com.galvelor.server.GameServer;
import com.tapjoy.TapjoyConnect;
import com.appflood.AppFlood;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts MainThread in Robolectric and plays the commands of the file named by -Dcommands, one a
 * line: tap X Y, swipe X1 Y1 X2 Y2, back, click VIEW_ID_NAME, frames N, shot FILE.png, state,
 * wait MS (real time, for the game server's answers). The stand-in game server runs unless
 * -Dserver=off, with -Dswitches (default 1111) and -Dgifts (default 3).
 * Not a test: the normal test run leaves it out (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	MainThread main;
	/**
	 * Counts of entries already printed. report advances each one to the current total, so the
	 * next report starts where this one stopped.
	 */
	int toasts = 0;
	int dialogs = 0;
	/**
	 * notice_time as seen at the previous report while a notice was showing, or 0 when none was
	 * showing. A notice is printed only when its time exceeds this value.
	 */
	int noticeTime = 0;
	int tapjoyCalls = 0;
	int ads = 0;

	@Test
	public void run() throws Exception {
		Device.setUp();
		// An unset property gives null, and "off".equals(null) is false, so the server starts
		// unless the property is exactly "off".
		if (!"off".equals(System.getProperty("server"))) {
			GameServer server = new GameServer(System.getProperty("switches", "1111"),
					Integer.parseInt(System.getProperty("gifts", "3")));
			// The address that start() returns is published before the activity is built below, so
			// anything reading roomescape.server during startup already finds it.
			System.setProperty("roomescape.server", server.start());
			System.out.println("game server: " + System.getProperty("roomescape.server") + " switches "
					+ server.switches + ", " + server.gifts + " gifts");
		}
		// setup() takes the activity through its startup lifecycle, and the report that follows
		// prints whatever appeared during startup.
		main = Robolectric.buildActivity(MainThread.class).setup().get();
		report();
		// The commands property must be set; Paths.get(null) throws, which ends the run before any
		// command.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("commands")))) {
			// A blank line splits to a single empty word, which the next check skips. A command
			// with missing arguments throws ArrayIndexOutOfBoundsException, which ends the run.
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			// The target is chosen again for each command because the previous command may have
			// opened or closed a dialog.
			Dialog top = Device.topDialog();
			View target = top != null ? top.getWindow().getDecorView() : main.getWindow().getDecorView();
			switch (w[0]) {
			case "tap":
				Device.tap(target, f(w[1]), f(w[2]));
				break;
			case "swipe":
				Device.touch(target, f(w[1]), f(w[2]), f(w[3]), f(w[4]));
				break;
			case "back":
				// Back is sent as a down event followed by an up event on the chosen window's
				// decor view.
				target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			case "click":
				// The id name is resolved in the app's package, then the view is searched in the
				// target window first and in the activity second, so views in a dialog and views
				// under it can both be clicked.
				int id = main.getResources().getIdentifier(w[1], "id", main.getPackageName());
				View v = target.findViewById(id);
				if (v == null) {
					v = main.findViewById(id);
				}
				if (v == null) {
					System.out.println("  no view " + w[1]);
				} else {
					v.performClick();
				}
				break;
			case "frames":
				Device.frames(main, Integer.parseInt(w[1]));
				break;
			case "shot":
				// One frame first, so the screenshot shows the state left by the previous command.
				Device.frames(main, 1);
				try (FileOutputStream out = new FileOutputStream(w[1])) {
					Device.screenshot(main).compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("  saved " + w[1]);
				break;
			case "state":
				break;
			case "wait":
				// Real time passes while a frame runs about every 50 ms, so answers from the
				// server threads are handled during the wait. For example, "wait 200" gives about
				// four frames.
				for (long end = System.currentTimeMillis() + Long.parseLong(w[1]); System.currentTimeMillis() < end;) {
					Thread.sleep(50);
					Device.frames(main, 1);
				}
				break;
			default:
				System.out.println("  unknown command");
			}
			// Each command gets one frame before the report, so what it started appears in the
			// summary.
			Device.frames(main, 1);
			report();
		}
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}

	private void report() {
		for (; toasts < ShadowToast.shownToastCount(); toasts++) {
			System.out.println("  toast: " + Device.lastToast());
		}
		for (; dialogs < ShadowDialog.getShownDialogs().size(); dialogs++) {
			System.out.println("  dialog: " + ShadowDialog.getShownDialogs().get(dialogs).getClass().getSimpleName());
		}
		for (; tapjoyCalls < TapjoyConnect.calls.size(); tapjoyCalls++) {
			System.out.println("  Tapjoy: " + TapjoyConnect.calls.get(tapjoyCalls));
		}
		for (; ads < AppFlood.shown.size(); ads++) {
			System.out.println("  AppFlood ad " + AppFlood.shown.get(ads));
		}
		// getNextStartedActivity removes each intent it returns, so every started activity is
		// printed once. Intents with an action print the action and data; others print the target
		// class.
		for (Intent it; (it = shadowOf(main).getNextStartedActivity()) != null;) {
			System.out.println("  opens: " + (it.getAction() != null ? it.getAction() + " " + it.getDataString()
					: it.getComponent().getShortClassName()));
		}
		GameRun g = main.gamerun;
		if (g.isShowNoticeStr && g.notice_time > noticeTime) {
			System.out.println("  notice: " + ReflectionHelpers.getField(g, "notice_str"));
		}
		// The value resets to 0 whenever no notice is showing, so the next notice is printed
		// whatever its time.
		noticeTime = g.isShowNoticeStr ? g.notice_time : 0;
		Dialog top = Device.topDialog();
		StringBuilder s = new StringBuilder("  game_state=" + main.game_state);
		if (main.isFinishing()) {
			s.append(" finished");
		}
		// Scene, tools and tutorial data are read only once allScene is set; before that the
		// summary holds only the game state, finishing flag, hints and top dialog.
		if (g.allScene != null) {
			// curScene is a private field read by reflection; its first element is printed as the
			// scene.
			short[] scene = ReflectionHelpers.getField(g, "curScene");
			s.append(" run_state=").append(g.run_state).append(" scene=").append(scene[0]).append(" tools=[");
			for (Tool t : g.tools) {
				// The comma is left out only after the element that is the same object as the
				// list's last one.
				s.append(t.id).append(t == g.tools.get(g.tools.size() - 1) ? "" : ",");
			}
			s.append("]");
			if (ReflectionHelpers.<Boolean>getField(g, "isTeaching")) {
				s.append(" tutorial step ").append(ReflectionHelpers.<Integer>getField(g, "teach_index"));
			}
		}
		// The hint count is the first element of loadHintsData.
		s.append(" hints=").append(main.loadHintsData()[0]);
		if (top != null) {
			s.append(" top=").append(top.getClass().getSimpleName());
		}
		System.out.println(s);
	}
}
