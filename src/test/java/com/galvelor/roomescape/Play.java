package com.galvelor.roomescape;

import android.app.Dialog;
import android.view.View;

import com.galvelor.roomescape.dome.Tool;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Plays MainThread as a person would, for the tests: taps on the screen or on scene points. */
class Play implements Constants {
	final ActivityController<MainThread> activity;
	final MainThread main;

	Play() {
		Device.setUp();
		activity = Robolectric.buildActivity(MainThread.class).setup();
		main = activity.get();
		main.findViewById(R.id.past_video).performClick();
	}

	/** Runs frames until the condition holds, for answers from other threads; 5 s at most. */
	boolean until(java.util.function.BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean();) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			frames(1);
		}
		return true;
	}

	GameRun game() {
		return main.gamerun;
	}

	void frames(int n) {
		Device.frames(main, n);
	}

	/** Start (or continue) from the menu, then tap through a story until scene play. */
	void start() {
		main.findViewById(R.id.button1).performClick();
		frames(2);
		story();
	}

	void story() {
		for (int i = 0; i < 100 && game().run_state == RUNSTATE_TALK; i++) {
			frames(10);
			tap(400, 200);
		}
		frames(12);
	}

	View window() {
		Dialog top = Device.topDialog();
		return top != null ? top.getWindow().getDecorView() : main.getWindow().getDecorView();
	}

	void tap(float x, float y) {
		Device.tap(window(), x, y);
		frames(1);
	}

	void swipe(float x1, float y1, float x2, float y2) {
		Device.touch(window(), x1, y1, x2, y2);
		frames(1);
	}

	/** A tap on a point of the 960x540 scene, then time for what it starts. */
	void tapScene(int x, int y) {
		tap(x * game().gviewW / 960f, y * game().gviewH / 540f);
		frames(20);
	}

	/** A tap on the n-th item of the tool bar. */
	void tapTool(int n) {
		GameRun g = game();
		tap(g.gviewW * 0.1125f + g.item_W * n + g.item_W / 2f, g.gviewH + g.tviewH / 2f);
	}

	/** Selects the n-th tool and opens its detail panel. */
	void openTool(int n) {
		tapTool(n);
		tapTool(n);
		frames(12);
	}

	/** Turns the tutorial off where the program would, and goes to a scene. */
	void skipTutorial(int sceneId) {
		ReflectionHelpers.setField(game(), "isTeaching", false);
		game().changeCurScene(sceneId, -1);
		frames(15);
	}

	int scene() {
		return ReflectionHelpers.<short[]>getField(game(), "curScene")[0];
	}

	String notice() {
		return game().isShowNoticeStr ? ReflectionHelpers.getField(game(), "notice_str") : null;
	}

	List<Integer> tools() {
		List<Integer> ids = new ArrayList<Integer>();
		for (Tool t : game().tools) {
			ids.add(t.id);
		}
		return ids;
	}

	short npcState(int sceneId, int npc) {
		return game().allnpcs[sceneId][npc][1];
	}

	void give(int... ids) {
		for (int id : ids) {
			game().addTooltoPackage(id, 0, 0);
			frames(20);
		}
	}
}
