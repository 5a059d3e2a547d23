/*
 * Runs MainThread against a GameServer started on this machine with a four-character switch string
 * and a gift count. play publishes the server's address in roomescape.server before building the
 * activity, then waits until the app's httpLogic open flags agree with the switches. The tests
 * pair the positions "1000", "0100", "0010" and "0001" with the ad on pause, the daily ad, the
 * gift box and the offers wall. The TapjoyConnect and AppFlood records are static, so @Before
 * clears them, and @After stops the server that play started.
 */
package com.galvelor.roomescape;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.appflood.AppFlood;
import com.galvelor.server.GameServer;
import com.galvelor.widget.EveryDayAD;
import com.galvelor.widget.WebNet;
import com.tapjoy.TapjoyConnect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainLogic as MainThread creates it, against the stand-in game server on this machine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkTest implements Constants {
	GameServer server;

	@Before
	public void clear() {
		TapjoyConnect.calls.clear();
		TapjoyConnect.balance = 0;
		AppFlood.shown.clear();
	}

	@After
	public void stop() {
		server.stop();
	}

	private Play play(String switches, int gifts) throws Exception {
		server = new GameServer(switches, gifts);
		System.setProperty("roomescape.server", server.start());
		Play p = new Play();
		// The condition holds when whether any of flags 0 to 3 is open matches whether the
		// switches contain a "1". An all-zero string is therefore satisfied at once. until returns
		// false after 5 s, which fails the assertion.
		assertTrue(p.until(() -> switches.contains("1") == (p.main.mainLogic.httpLogic.isOpen((byte) 0)
				|| p.main.mainLogic.httpLogic.isOpen((byte) 1) || p.main.mainLogic.httpLogic.isOpen((byte) 2)
				|| p.main.mainLogic.httpLogic.isOpen((byte) 3))));
		return p;
	}

	@Test
	public void theDailyAdShowsOnceADate() throws Exception {
		Play p = play("0100", 0);
		assertTrue(p.until(() -> Device.topDialog() instanceof EveryDayAD));
		Device.topDialog().findViewById(R.id.addownload).performClick();
		assertEquals(p.main.getString(R.string.url), shadowOf(p.main).getNextStartedActivity().getDataString());
		assertNull(Device.topDialog());
		Play again = new Play();
		// A condition that never holds runs frames for the full 5 s, giving the server time to
		// answer. The daily ad must still not show a second time.
		again.until(() -> false);
		assertNull(Device.topDialog());
	}

	@Test
	public void theGiftBoxCountsTheServersAppsAndOpensTheGiftPage() throws Exception {
		Play p = play("0010", 3);
		assertTrue(p.until(() -> p.main.findViewById(R.id.boxNumText) != null));
		assertEquals("3", ((TextView) p.main.findViewById(R.id.boxNumText)).getText().toString());
		// Two frames are run so the box is laid out before its location is read.
		p.frames(2);
		View box = p.main.findViewById(R.id.boxImageView);
		int[] at = new int[2];
		// getLocationInWindow fills in the box's top-left corner in the window, and the tap goes
		// to its centre.
		box.getLocationInWindow(at);
		p.tap(at[0] + box.getWidth() / 2, at[1] + box.getHeight() / 2);
		assertTrue(Device.topDialog() instanceof WebNet);
		WebView web = (WebView) Device.topDialog().findViewById(R.id.webView);
		assertEquals(p.main.getString(R.string.url), shadowOf(web).getLastLoadedUrl());
		// The first server is stopped before play replaces the field, so only the second one is
		// left for @After.
		server.stop();
		Play none = play("0010", 0);
		assertTrue(none.until(() -> none.main.findViewById(R.id.boxImageView) != null));
		// With zero gifts, the count text is empty rather than "0".
		assertEquals("", ((TextView) none.main.findViewById(R.id.boxNumText)).getText().toString());
	}

	@Test
	public void withTapjoyOffTheFreeHintsStayHiddenAndTheSdkHearsNoLifecycle() throws Exception {
		Play p = play("1110", 0);
		// The startup calls are cleared so that only what pause and resume send is checked.
		TapjoyConnect.calls.clear();
		p.main.toBuyPrompting();
		assertEquals(View.INVISIBLE, Device.topDialog().findViewById(R.id.freeview).getVisibility());
		p.activity.pause().resume();
		assertEquals(Collections.emptyList(), TapjoyConnect.calls);
	}

	@Test
	public void withTapjoyOnFreeHintsOpenTheOffersAndEarnedPointsBecomeHints() throws Exception {
		Play p = play("0001", 0);
		p.main.toBuyPrompting();
		Device.topDialog().findViewById(R.id.purcharse03).performClick();
		assertTrue(TapjoyConnect.calls.contains("showOffers"));
		int hints = p.main.loadHintsData()[0];
		// getTapPoints reports the 5 points above its last report to the earned-points notifier.
		// After pause and resume, the hints are expected to have grown by exactly that amount.
		TapjoyConnect.balance = 5;
		p.activity.pause().resume();
		assertEquals(hints + 5, p.main.loadHintsData()[0]);
	}

	@Test
	public void anOpenAppFloodShowsAnAdOnEveryThirdPause() throws Exception {
		Play p = play("1000", 0);
		assertTrue(p.until(() -> p.main.isAppFloodOpen()));
		p.start();
		// Two pause and resume cycles record no ad. The third showPauseDialog records an ad of
		// type 2.
		for (int i = 0; i < 2; i++) {
			assertEquals(Collections.emptyList(), AppFlood.shown);
			p.game().showPauseDialog();
			Device.topDialog().findViewById(R.id.pause_button1).performClick();
		}
		p.game().showPauseDialog();
		assertEquals(Arrays.asList(2), AppFlood.shown);
	}
}
