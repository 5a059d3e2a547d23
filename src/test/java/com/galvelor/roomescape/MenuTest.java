/*
 * Tests the menu, buy, settings, language, about and pause dialogs through Play, which builds a
 * fresh activity and skips the logo video. click presses a view in the top dialog and then runs a
 * frame so that its handler's effects show. Hint counts are read from element 0 of loadHintsData,
 * which is 3 on a fresh start. Some tests build a second Play to check that a choice is still
 * there after the app starts again.
 */
package com.galvelor.roomescape;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ToggleButton;

import com.android.vending.billing.BillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu and pause dialogs as MainThread hands them their handlers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest implements Constants {
	Play p;

	@Before
	public void open() {
		p = new Play();
	}

	/**
	 * This throws NullPointerException if no dialog is showing or the id is not in it.
	 */
	private void click(int id) {
		Device.topDialog().findViewById(id).performClick();
		p.frames(1);
	}

	@Test
	public void buyingIsAnsweredUnpaidAndLeavesTheHints() {
		// button4 opens the buy prompt, whose purcharse00 button sends a purchase that
		// BillingService answers as unpaid.
		p.main.findViewById(R.id.button4).performClick();
		click(R.id.purcharse00);
		assertEquals(p.main.getString(R.string.pay_faild), Device.lastToast());
		assertEquals(3, p.main.loadHintsData()[0]);
		assertNull(Device.topDialog());
	}

	@Test
	public void aPaidPurchaseAddsItsHints() {
		// paid is a private static field, flipped by reflection so that requestPurchase answers
		// paid. finally resets it because the static value outlives this test.
		ReflectionHelpers.setStaticField(BillingService.class, "paid", true);
		try {
			p.main.toBuyPrompting();
			click(R.id.purcharse01);
			assertEquals(3 + PURCHASE_PRICE01, p.main.loadHintsData()[0]);
			assertEquals(p.main.getString(R.string.pay_suc00) + PURCHASE_PRICE01, Device.lastToast());
		} finally {
			ReflectionHelpers.setStaticField(BillingService.class, "paid", false);
		}
	}

	@Test
	public void theLastHintIsSpentThenTheBuyPromptShows() {
		// Saved before start, so the game begins with a single hint.
		p.main.saveHintsData(new int[] { 1, 0, 0 });
		p.start();
		p.skipTutorial(1);
		p.openTool(0);
		// Integer arithmetic. For example, gviewH 540 gives 15 + 510 * 64 / 100 = 15 + 326 = 341.
		int hintY = 15 + (p.game().gviewH - 30) * 64 / 100;
		p.tap(p.game().gviewW / 2, hintY);
		assertEquals(0, p.main.loadHintsData()[0]);
		// Spending a hint lowers element 0 and raises element 2 by one, and moves the tool's
		// intro_state to 1.
		assertEquals(1, p.main.loadHintsData()[2]);
		assertEquals(1, p.game().tools.get(0).intro_state);
		assertNull(Device.topDialog());
		// With no hints left, the same tap shows the hints_low notice and opens the buy prompt.
		p.tap(p.game().gviewW / 2, hintY);
		assertEquals(p.main.getString(R.string.hints_low), p.notice());
		assertTrue(Device.topDialog().findViewById(R.id.purcharse00) != null);
	}

	@Test
	public void settingsSwitchTheSoundAtOnceAndKeepItAcrossStarts() {
		p.main.findViewById(R.id.button2).performClick();
		((ToggleButton) Device.topDialog().findViewById(R.id.back_sound)).setChecked(false);
		((ToggleButton) Device.topDialog().findViewById(R.id.effect_sound)).setChecked(false);
		// Switching the toggles takes effect at once, before the settings dialog is closed.
		assertFalse(p.main.playmusic);
		assertFalse(p.main.playeffectsound);
		assertFalse(p.main.musicplayer.isPlaying);
		// Button01 opens a dialog containing imageButton01, and negative closes it.
		click(R.id.Button01);
		assertTrue(Device.topDialog().findViewById(R.id.imageButton01) != null);
		click(R.id.negative);
		// A new activity reads the saved sound switches as off.
		Play again = new Play();
		assertFalse(again.main.playmusic);
		assertFalse(again.main.playeffectsound);
		again.main.showSetting();
		((ToggleButton) Device.topDialog().findViewById(R.id.back_sound)).setChecked(true);
		// Turning music back on in the new run starts playback immediately.
		assertTrue(again.main.musicplayer.isPlaying);
		click(R.id.back);
		assertNull(Device.topDialog());
	}

	@Test
	public void theMusicFollowsTheScreensAndTheSwitch() {
		assertTrue(p.main.musicplayer.soundplayer.isPlaying());
		p.start();
		p.skipTutorial(1);
		assertTrue(p.main.musicplayer.soundplayer.isPlaying());
		// Scene 1 plays bg_music03.
		assertEquals(R.raw.bg_music03, p.game().music_id);
		p.main.showSetting();
		((ToggleButton) Device.topDialog().findViewById(R.id.back_sound)).setChecked(false);
		click(R.id.back);
		assertFalse(p.main.musicplayer.isPlaying);
		// This back button is in the activity, not in a dialog. It returns to the menu, and music
		// stays off because the switch is off.
		p.main.findViewById(R.id.back).performClick();
		assertEquals(STATE_MAIN_MENU, p.main.game_state);
		assertFalse(p.main.musicplayer.isPlaying);
	}

	@Test
	public void aLanguageChoiceRestartsTheAppWhichReadsThatFolder() {
		p.main.findViewById(R.id.select_language).performClick();
		// In the language dialog, button4 makes the app finish and queue a start of MainThread on
		// the application.
		click(R.id.button4);
		assertTrue(p.main.isFinishing());
		Intent restart = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainThread.class.getName(), restart.getComponent().getClassName());
		Play again = new Play();
		again.start();
		// The next run reads its main file from the folder of the chosen language.
		assertEquals("data/fr/main.rep", ReflectionHelpers.getField(again.game(), "mainFile"));
	}

	@Test
	public void theAboutLinksOpenTheirPagesAndExitAsksFirst() {
		p.main.findViewById(R.id.button3).performClick();
		click(R.id.imageButton02);
		// imageButton02 opens the second entry of ABOUT_LINKS.
		assertEquals(MainThread.ABOUT_LINKS[1], shadowOf(p.main).getNextStartedActivity().getDataString());
		click(R.id.negative);
		assertNull(Device.topDialog());
		// Back on the menu asks before exiting: negative keeps the activity, positive finishes it.
		p.main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(R.id.negative);
		assertFalse(p.main.isFinishing());
		p.main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(R.id.positive);
		assertTrue(p.main.isFinishing());
		// A non-cancelable REAlertDialog stays showing when back is pressed.
		REAlertDialog kept = new REAlertDialog(p.main);
		kept.setCancelable(false);
		kept.showDialog();
		kept.onBackPressed();
		assertTrue(kept.isShowing());
	}

	@Test
	public void thePauseDialogResumesShowsScoresAndLeavesForTheMenu() {
		p.start();
		p.skipTutorial(2);
		// The pause button sits at 0.945 of gviewW across, and 0.0525 of gviewW above the window's
		// bottom. For example, gviewW 960 gives x 907.2 and a point 50.4 above the bottom.
		p.tap(p.game().gviewW * 0.945f, p.main.getWindow().getDecorView().getHeight() - p.game().gviewW * 0.0525f);
		assertTrue(Device.topDialog() instanceof PauseDialog);
		// pause_button2 shows the score string as a toast, pause_button1 resumes play, and
		// pause_button4 returns to the menu.
		click(R.id.pause_button2);
		assertEquals(p.game().getScoresStr(), Device.lastToast());
		p.game().showPauseDialog();
		click(R.id.pause_button1);
		assertTrue(p.game().isPlayTime);
		p.game().showPauseDialog();
		click(R.id.pause_button4);
		assertEquals(STATE_MAIN_MENU, p.main.game_state);
		p.start();
		// Starting again continues at the scene that was left.
		assertEquals(2, p.scene());
	}
}
