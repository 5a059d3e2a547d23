package com.galvelor.roomescape;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part under Robolectric, shared by the launcher and the tests: surfaces that hand out
 * a canvas on a bitmap the size of the view, media info for the raw files, and input.
 */
public class Device {

	/** A surface holder whose canvas draws on a bitmap the size of its view. */
	static class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		final View view;
		Bitmap frame;

		BitmapHolder(View view) {
			this.view = view;
		}

		@Override
		public Canvas lockCanvas() {
			int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
			if (frame == null || frame.getWidth() != w || frame.getHeight() != h) {
				frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(frame);
		}
	}

	/** Gives every game surface in the activity and the dialog on top a bitmap holder. */
	static void installSurfaces(View v) {
		if (v instanceof MySurfaceView && !(((MySurfaceView) v).surholder instanceof BitmapHolder)) {
			((MySurfaceView) v).surholder = new BitmapHolder(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				installSurfaces(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	public static void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	public static void frames(MainThread main, int n) {
		for (int i = 0; i < n; i++) {
			installSurfaces(main.getWindow().getDecorView());
			if (topDialog() != null) {
				installSurfaces(topDialog().getWindow().getDecorView());
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.FRAME_TIME));
		}
	}

	/** The dialog on top, or null. */
	public static Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** A press and release at x, y of the game view, or a drag to x2, y2 over 100 ms. */
	public static void touch(View target, float x, float y, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (x2 != x || y2 != y) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
		}
		target.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	public static void tap(View target, float x, float y) {
		touch(target, x, y, x, y);
	}

	/** The text of the latest toast (the game's toasts carry a view). */
	public static String lastToast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View v = ShadowToast.getLatestToast().getView();
		return v == null ? ShadowToast.getTextOfLatestToast()
				: ((TextView) v.findViewById(R.id.toast_text)).getText().toString();
	}

	/** The window as a person sees it: the views, each surface's last frame, a dialog on top. */
	public static Bitmap screenshot(MainThread main) {
		View root = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		drawWindow(canvas, root, 0, 0);
		Dialog top = topDialog();
		if (top != null) {
			canvas.drawARGB(120, 0, 0, 0);
			View d = top.getWindow().getDecorView();
			drawWindow(canvas, d, (root.getWidth() - d.getWidth()) / 2,
					(root.getHeight() - d.getHeight()) / 2);
		}
		return shot;
	}

	private static void drawWindow(Canvas canvas, View root, int x, int y) {
		canvas.save();
		canvas.translate(x, y);
		root.draw(canvas);
		canvas.restore();
		drawSurfaces(canvas, root, x, y);
	}

	private static void drawSurfaces(Canvas canvas, View v, int x, int y) {
		if (v instanceof MySurfaceView) {
			SurfaceHolder h = ((MySurfaceView) v).surholder;
			Bitmap b = h instanceof BitmapHolder ? ((BitmapHolder) h).frame : null;
			int[] at = new int[2];
			v.getLocationInWindow(at);
			if (b != null) {
				canvas.drawBitmap(b, x + at[0], y + at[1], null);
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				drawSurfaces(canvas, g.getChildAt(i), x, y);
			}
		}
	}
}
