/*
 * Plays the game end to end through MainThread under Robolectric with native graphics. Each test
 * uses a fresh Play helper for starting, frames, scene and tool taps, and reading state. Device
 * supplies the top dialog, touches and toasts. Private game fields are read and set through
 * ReflectionHelpers. start computes the tool panel's show area, hint area and close button from
 * the game view size, and many tests tap those points.
 */
package com.galvelor.roomescape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galvelor.roomescape.dome.Sprite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The game as shipped, played through MainThread. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest implements Constants {
	Play p;
	/**
	 * Set by start. They are derived from gviewH minus 30, named toold there.
	 */
	int w, showY, hintY, closeX;

	@Before
	public void open() {
		p = new Play();
	}

	/** A canvas that keeps the texts drawn on it. */
	static class Texts extends Canvas {
		/**
		 * Records each string passed to drawText instead of drawing it. The bitmap only gives the
		 * canvas a target.
		 */
		final List<String> drawn = new ArrayList<String>();

		Texts() {
			super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			drawn.add(text);
		}
	}

	/** Opens the mini game of a scene's thing and gives the point of its view in the window. */
	private MinGameDialog openMinGame(int sceneId, int x, float[] origin) {
		// Moves to the scene and waits 15 frames for the change to finish. It then taps the thing
		// at x, 260 and reads the dialog on top. origin receives the dialog view's window
		// position, so touches can be aimed in view coordinates.
		p.game().changeCurScene(sceneId, -1);
		p.frames(15);
		p.tapScene(x, 260);
		MinGameDialog d = (MinGameDialog) Device.topDialog();
		int[] at = new int[2];
		d.dialogview.getLocationInWindow(at);
		origin[0] = at[0];
		origin[1] = at[1];
		return d;
	}

	private static void touch(MinGameDialog d, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Sent to the dialog's own window so they reach the mini game and not the activity behind
		// it.
		d.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private void start(int sceneId) {
		p.start();
		GameRun g = p.game();
		// With gviewH 430, toold is 400, so showY is 135, hintY is 271, and closeX is 590 when w
		// is 800.
		int toold = g.gviewH - 30;
		w = g.gviewW;
		showY = 15 + toold * 3 / 10;
		hintY = 15 + toold * 64 / 100;
		closeX = (w + toold) / 2 - 10;
		// Passing -1 leaves the tutorial running. Any other scene id skips the tutorial and lands
		// there.
		if (sceneId >= 0) {
			p.skipTutorial(sceneId);
		}
	}

	@Test
	public void aNewGameTellsTheIntroThenOpensTheTutorialRoom() {
		p.main.findViewById(R.id.button1).performClick();
		p.frames(2);
		assertEquals(RUNSTATE_TALK, p.game().run_state);
		assertEquals(7, ReflectionHelpers.<String[]>getField(p.game(), "talkStr").length);
		p.story();
		assertEquals(RUNSTATE_SCENE, p.game().run_state);
		assertEquals(9, p.scene());
		assertEquals(Arrays.asList(27), p.tools());
		assertTrue(ReflectionHelpers.<Boolean>getField(p.game(), "isTeaching"));
	}

	@Test
	public void theTutorialRunsFromTheLensToTheEastWall() {
		start(-1);
		p.openTool(0);
		p.swipe(w / 2 + 100, showY, w / 2 - 100, showY);
		p.frames(3);
		assertEquals(1, p.game().tools.get(0).state);
		p.tap(closeX, 30);
		p.frames(12);
		p.tapScene(270, 318);
		assertEquals(8, p.scene());
		p.tapScene(113, 498);
		p.tapScene(625, 368);
		assertEquals(Arrays.asList(27, 28, 29), p.tools());
		p.openTool(1);
		p.tapTool(2);
		p.tap(w / 2, showY);
		p.frames(20);
		assertEquals(Arrays.asList(27, 30), p.tools());
		p.openTool(1);
		p.tap(w / 2, hintY);
		p.frames(3);
		p.tap(w / 2, hintY);
		p.frames(3);
		assertEquals(2, p.game().alltools_intro_state[30]);
		p.tapScene(259, 315);
		p.tapScene(259, 315);
		assertEquals(RUNSTATE_TALK, p.game().run_state);
		p.story();
		assertEquals(1, p.scene());
		p.tap(400, 200);
		assertFalse(ReflectionHelpers.<Boolean>getField(p.game(), "isTeaching"));
		assertEquals(3, p.main.loadHintsData()[0]);
	}

	@Test
	public void aPanelsLongTextAndAFullToolBarScroll() {
		start(1);
		p.give(32);
		p.openTool(1);
		p.tap(w / 2, hintY);
		p.tap(w / 2, hintY);
		float textY = 15 + (p.game().gviewH - 30) * 0.85f;
		p.swipe(w / 2, textY, w / 2, textY - 60);
		int lineY = ReflectionHelpers.getField(p.game(), "line_Y");
		assertTrue(lineY < 0 && lineY >= -60);
		p.tap(closeX, 30);
		p.frames(12);
		p.give(0, 1, 2, 3, 4, 5, 6, 7, 8);
		GameRun g = p.game();
		int end = g.tviewW - g.tools.size() * g.item_W;
		assertEquals(end, (int) ReflectionHelpers.getField(g, "tviewX"));
		float barY = g.gviewH + g.tviewH / 2f;
		p.swipe(300, barY, 400, barY);
		assertEquals(0, (int) ReflectionHelpers.getField(g, "tviewX"));
		p.swipe(400, barY, 300, barY);
		assertEquals(end, (int) ReflectionHelpers.getField(g, "tviewX"));
	}

	@Test
	public void arrowsSwipesAndTheBackButtonMoveRoundTheRoom() {
		start(1);
		p.tap(w - 30, p.game().gviewH / 2);
		p.frames(15);
		assertEquals(2, p.scene());
		p.swipe(600, 200, 200, 200);
		p.frames(15);
		assertEquals(3, p.scene());
		assertEquals(270, p.game().s_angle);
		p.tapScene(260, 260);
		assertEquals(7, p.scene());
		p.main.findViewById(R.id.back).performClick();
		p.frames(15);
		assertEquals(3, p.scene());
		p.main.findViewById(R.id.back).performClick();
		assertEquals(STATE_MAIN_MENU, p.main.game_state);
	}

	@Test
	public void theLampTheClockTheChestAndTheDoorReact() {
		start(2);
		p.tapScene(650, 200);
		assertEquals("Too dark to read the clock.", p.notice());
		p.game().changeCurScene(1, -1);
		p.frames(15);
		p.tapScene(690, 190);
		assertEquals(1, p.game().allnpcs[1][1][6]);
		assertEquals("The lamp is on.", p.notice());
		p.game().changeCurScene(2, -1);
		p.frames(15);
		p.tapScene(650, 200);
		assertEquals("The clock hands point at 0, 1, 6 and 7.", p.notice());
		p.game().changeCurScene(3, -1);
		p.frames(15);
		p.tapScene(660, 360);
		assertEquals("The chest will not open.", p.notice());
		p.game().changeCurScene(0, -1);
		p.frames(15);
		p.tapScene(450, 200);
		assertEquals("The door is locked.", p.notice());
	}

	@Test
	public void everyMiniGameOpensFromItsThingAndClosesReadyToOpenAgain() {
		start(4);
		// Each row is scene, tap x and expected gameId. Every game opens twice to show that
		// closing leaves it ready. Games 0 to 3 also check that their hint button toasts the
		// matching mingame_hints string.
		int[][] games = { { 4, 310, 0 }, { 4, 660, 4 }, { 5, 310, 1 }, { 5, 660, 2 },
				{ 6, 310, 3 }, { 6, 660, 5 }, { 7, 310, 6 }, { 7, 660, 7 } };
		String[] hints = { "mingame_hints00", "mingame_hints01", "mingame_hints02", "mingame_hints03" };
		for (int[] m : games) {
			p.game().changeCurScene(m[0], -1);
			p.frames(15);
			for (int round = 0; round < 2; round++) {
				p.tapScene(m[1], 260);
				MinGameDialog d = (MinGameDialog) Device.topDialog();
				assertEquals(m[2], d.gameId);
				assertEquals(RUNSTATE_MINGAME, p.game().run_state);
				if (m[2] < 4 && round == 0) {
					d.findViewById(R.id.mingame_hints).performClick();
					assertEquals(p.main.getString(p.main.getResources().getIdentifier(hints[m[2]],
							"string", p.main.getPackageName())), Device.lastToast());
				}
				d.findViewById(R.id.button2).performClick();
				p.frames(2);
				assertNull(Device.topDialog());
				assertEquals(RUNSTATE_SCENE, p.game().run_state);
			}
		}
	}

	@Test
	public void winningTheLockAndTheDialsGivesBowAndBitSideBySideOnceTheirValuesSettle() {
		start(4);
		p.tapScene(310, 260);
		MinGameDialog d = (MinGameDialog) Device.topDialog();
		// The lock values are set to the answer while digit 2 is still moving. The check fails
		// after 2 frames and passes after 4 more, once the digit settles. The 70 frames let the
		// reward play out.
		ReflectionHelpers.setField(d.mingame, "value", new int[] { 0, 1, 6, 7 });
		ReflectionHelpers.setField(d.mingame, "move", new int[] { 0, 0, 4, 0 });
		p.frames(2);
		assertFalse(d.mingame.isSuccessCheck());
		p.frames(4);
		assertTrue(d.mingame.isSuccessCheck());
		p.frames(70);
		assertEquals(1, p.npcState(4, 0));
		assertEquals(Arrays.asList(27, 33), p.tools());
		assertEquals("Something clicked in the west wall.", p.notice());
		float[] o = new float[2];
		d = openMinGame(7, 660, o);
		float cx = o[0] + d.viewW / 2, cy = o[1] + d.viewH / 2;
		// Each straight swipe across the centre turns that dial half a turn, to 180: 75 pixels out
		// is the outer dial and 37 is the middle one.
		p.swipe(cx, cy - 75, cx, cy + 75);
		p.swipe(cx, cy - 37, cx, cy + 37);
		Point centre = new Point((int) cx, (int) cy);
		assertEquals(270, Ms.GetAngle(cx, cy - 50, cx + 50, cy, centre));
		// The inner dial, 12 pixels out, counts as won only once the finger lifts and the drag is
		// committed.
		touch(d, MotionEvent.ACTION_DOWN, cx, cy - 12);
		touch(d, MotionEvent.ACTION_MOVE, cx, cy + 12);
		p.frames(2);
		assertFalse(d.mingame.isSuccessCheck());
		touch(d, MotionEvent.ACTION_UP, cx, cy + 12);
		assertTrue(d.mingame.isSuccessCheck());
		p.frames(70);
		assertEquals(Arrays.asList(27, 33, 34), p.tools());
		assertEquals(1, p.npcState(7, 1));
	}

	@Test
	public void theMiniGamesKeepAWipedCardsWordASecondFingersTrailAndAReloadedBoard() {
		start(4);
		float[] o = new float[2];
		MinGameDialog d = openMinGame(4, 660, o);
		touch(d, MotionEvent.ACTION_DOWN, o[0] + 100, o[1] + 20);
		for (int i = 0; i < 26; i++) {
			touch(d, MotionEvent.ACTION_MOVE, o[0] + (i % 2 == 0 ? 210 : 10), o[1] + 20);
		}
		touch(d, MotionEvent.ACTION_UP, o[0] + 10, o[1] + 20);
		p.tap(o[0] + 100, o[1] + 100);
		Texts texts = new Texts();
		d.mingame.drawMinGameView(texts);
		String[] words = { "NOTHING", "PASSWORD", "WORM" };
		assertEquals(Arrays.asList(words[ReflectionHelpers.<int[]>getField(d.mingame, "state")[0]]), texts.drawn);
		d.findViewById(R.id.button2).performClick();
		p.frames(2);

		d = openMinGame(7, 310, o);
		touch(d, MotionEvent.ACTION_DOWN, o[0] + 100, o[1] + 100);
		MotionEvent.PointerProperties[] both = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			both[i] = new MotionEvent.PointerProperties();
			both[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = o[0] + 100 + 50 * i;
			at[i].y = o[1] + 100;
		}
		long t = SystemClock.uptimeMillis();
		View win = d.getWindow().getDecorView();
		// The pointer index sits in bits 8 and up, so this marks pointer 1 going down.
		win.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, both, at, 0, 0, 1, 1, 0, 0, 0, 0));
		win.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_UP, 2, both, at, 0, 0, 1, 1, 0, 0, 0, 0));
		MotionEvent move = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] { both[1] },
				new MotionEvent.PointerCoords[] { at[1] }, 0, 0, 1, 1, 0, 0, 0, 0);
		at[1].y += 20;
		// The move carries one historical sample and one current sample 20 pixels lower, and both
		// must be kept in mXs.
		move.addBatch(t + 10, new MotionEvent.PointerCoords[] { at[1] }, 0);
		win.dispatchTouchEvent(move);
		assertEquals(2, ReflectionHelpers.<List<Float>>getField(d.mingame, "mXs").size());
		touch(d, MotionEvent.ACTION_UP, o[0] + 150, o[1] + 120);
		d.findViewById(R.id.button2).performClick();
		p.frames(2);

		d = openMinGame(5, 660, o);
		d.mingame.release();
		d.mingame.loadData();
		d.mingame.drawMinGameView(new Texts());
	}

	@Test
	@Config(qualifiers = "+hdpi")
	public void onALargerViewALockDigitMovesAtMostOneDigit() {
		start(4);
		float[] o = new float[2];
		MinGameDialog d = openMinGame(4, 310, o);
		touch(d, MotionEvent.ACTION_DOWN, o[0] + 40, o[1] + 150);
		touch(d, MotionEvent.ACTION_MOVE, o[0] + 40, o[1] + 250);
		assertEquals(50, ReflectionHelpers.<int[]>getField(d.mingame, "moveY")[0]);
	}

	@Test
	public void mirroredRotatedAndWrappedDrawingAndABlendedSpriteLandWhereAsked() {
		Bitmap square = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.RED);
		Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		Ui.drawRegion(canvas, square, 0, 0, 10, 10, 0, 255, 1, 50, 10);
		Ui.drawImage(canvas, square, 50, 30, 0, Ui.HCENTER | Ui.TOP);
		Ui.drawImage(canvas, square, 50, 50, 1f, 1f, 0, Ui.RIGHT | Ui.TOP);
		for (int y : new int[] { 15, 35, 55 }) {
			int left = y == 15 ? 50 : y == 35 ? 45 : 40;
			assertEquals(Color.RED, shot.getPixel(left, y));
			assertEquals(Color.RED, shot.getPixel(left + 9, y));
			assertEquals(0, shot.getPixel(left - 1, y));
			assertEquals(0, shot.getPixel(left + 10, y));
		}
		Texts texts = new Texts();
		String s = "abcdefghijklmnopqrst";
		Ui.drawString(texts, s, 0, 0, Ui.stringWidth("ab") * 3 / 4);
		assertEquals(s, String.join("", texts.drawn));
		short[] one = { 0, 0, 10, 0, 0, 0, 255, 0 };
		short[] two = { 0, 0, 10, 0, 0, 0, 255, 0, 0, 10, 10, 0, 0, 0, 255, 0 };
		Sprite sprite = Sprite.Create("npc/props.png", new short[] { 0, 0, 10, 10 },
				new short[][] { one, two }, new short[][] { { 0, 2, 1, 2 } }, new short[][] { null, null });
		sprite.drawFrame(canvas, 0, new byte[] { 1, 1, 0 }, 0, 0);
	}

	@Test
	public void combiningMakesTheKeyAndReadsTheNoteAndRefusesAWrongPair() {
		start(0);
		p.give(32, 33, 34);
		p.openTool(2);
		p.tapTool(3);
		p.tap(w / 2, showY);
		p.frames(20);
		assertEquals(Arrays.asList(27, 32, 31), p.tools());
		p.openTool(1);
		p.tapTool(0);
		p.tap(w / 2, showY);
		assertEquals(p.main.getString(R.string.compound_faild), p.notice());
		p.tapTool(1);
		p.frames(3);
		p.swipe(w / 2 + 100, showY, w / 2 - 100, showY);
		p.frames(3);
		p.tapTool(0);
		p.tap(w / 2, showY);
		assertEquals("Turn every dial to 180.", p.notice());
	}

	@Test
	public void theKeyOpensTheDoorAndTheEndingStaysComplete() {
		start(0);
		p.give(31);
		assertEquals(4, p.npcState(0, 0));
		p.tapScene(450, 200);
		assertEquals(Arrays.asList(27), p.tools());
		p.frames(20);
		assertEquals(2, p.npcState(0, 0));
		p.tapScene(450, 200);
		assertEquals(RUNSTATE_TALK, p.game().run_state);
		assertTrue(Device.lastToast().startsWith(p.main.getString(R.string.score_gamecomplete)));
		p.story();
		assertEquals(STATE_MAIN_MENU, p.main.game_state);
		p.main.findViewById(R.id.button1).performClick();
		p.frames(2);
		assertTrue(p.game().isGameComplete);
		assertEquals(RUNSTATE_TALK, p.game().run_state);
		assertEquals(3, ReflectionHelpers.<String[]>getField(p.game(), "talkStr").length);
	}

	@Test
	public void leavingAndStartingAgainContinuesTheSameGame() {
		start(1);
		p.tapScene(690, 190);
		p.give(33);
		p.activity.pause();
		assertTrue(new java.io.File(p.main.getFilesDir(), "data.rec").exists());
		assertFalse(p.game().isPlayTime);
		p.activity.resume();
		p.frames(2);
		assertTrue(p.game().isPlayTime);
		assertEquals(RUNSTATE_SCENE, p.game().run_state);
		p.main.findViewById(R.id.back).performClick();
		assertEquals(STATE_MAIN_MENU, p.main.game_state);
		p.start();
		assertEquals(1, p.scene());
		assertEquals(Arrays.asList(27, 33), p.tools());
		assertEquals(1, p.game().allnpcs[1][1][6]);
		assertEquals(2, p.game().m_events[1].index);
		assertFalse(ReflectionHelpers.<Boolean>getField(p.game(), "isTeaching"));
	}
}
