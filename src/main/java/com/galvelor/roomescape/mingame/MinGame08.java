/*
 * Runs a puzzle of three concentric dials, large, medium and small, which are turned by dragging
 * and count as solved when all three rest at 180 degrees. A drag writes a temporary angle into
 * dragAngles for the dial whose ring holds point. Drawing adds it to settledAngles so the dial
 * turns live, and touch-up folds it into settledAngles and clears it. The success test reads only
 * settledAngles, so its result changes only after the finger lifts.
 */
package com.galvelor.roomescape.mingame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galvelor.roomescape.MinGameDialog;
import com.galvelor.roomescape.Ms;
import com.galvelor.roomescape.Ui;

/**
 * 描述：旋转大中小三个转盘的小游戏，三个角度都为180度时成功
 */
public class MinGame08 extends MinGame {
	private Bitmap max, mid, min;
	// 大中小的角度
	private int[] settledAngles = new int[3];
	/**
	 * Angle of the current drag for each dial, added on top of settledAngles until touch-up.
	 */
	private int[] dragAngles = new int[3];
	// 最后显示的数值
	private int[] shownAngles = new int[3];
	private boolean istouch = false;
	private Point centre;

	public MinGame08(MinGameDialog parent) {
		super(parent);
	}

	@Override
	public void loadData() {
		max = Ms.createImage("mingame/max.png");
		mid = Ms.createImage("mingame/mid.png");
		min = Ms.createImage("mingame/min.png");
	}

	@Override
	public void initData() {
		super.initData();
		centre = new Point(WIDTH / 2, HEIGHT / 2);
	}

	@Override
	public void onSingleTap(PointF point) {
	}

	@Override
	public void onTouchUp(PointF point) {
		istouch = false;
		for (int i = 0; i < dragAngles.length; i++) {
			// Folds the drag into the settled angle and wraps the sum: 300 + 90 = 390 becomes 30,
			// and 20 - 50 = -30 becomes -30 % 360 + 360 = 330. A sum of exactly 360 is kept as
			// 360.
			if (settledAngles[i] + dragAngles[i] > 360)
				settledAngles[i] = (settledAngles[i] + dragAngles[i]) % 360;
			else if (settledAngles[i] + dragAngles[i] < 0)
				settledAngles[i] = (settledAngles[i] + dragAngles[i]) % 360
						+ 360;
			else
				settledAngles[i] = settledAngles[i] + dragAngles[i];

			// Cleared so the next drag starts from the settled angle.
			dragAngles[i] = 0;
		}
	}

	@Override
	public void onFingerMove(PointF point, MotionEvent event) {
		// The dial is chosen by point's distance from the screen centre: 50 to 100 px is the large
		// dial, 25 to 50 the medium and under 25 the small; exactly 0, 25, 50 or 100, or beyond
		// 100, selects none. Only that dial's drag angle is replaced, with what Ms.GetAngle
		// returns for the event's position and point around centre.
		int distance = Ms.getPointToPoint(point, new PointF(WIDTH / 2, HEIGHT / 2));
		int angles = Ms.GetAngle(event.getX(), event.getY(), point.x,
				point.y, centre);
		if (distance > 50 && distance < 100) {
			istouch = true;
			// 大的角度
			dragAngles[0] = angles;
		} else if (distance > 25 && distance < 50) {
			istouch = true;
			// 中的角度
			dragAngles[1] = angles;
		} else if (distance > 0 && distance < 25) {
			istouch = true;
			// 小的角度
			dragAngles[2] = angles;
		}
	}

	@Override
	public void onFlip(int tendency) {

	}

	@Override
	public void drawMinGameView(Canvas canvas) {
		Ui.setColor(Color.BLACK);
		// 背景
		Ui.drawRect(canvas, new Rect(0, 0, WIDTH, HEIGHT));
		// 解决角度问题
		for (int i = 0; i < dragAngles.length; i++) {
			// Same wrapping as in onTouchUp but written into shownAngles, leaving settledAngles
			// unchanged until release.
			if (settledAngles[i] + dragAngles[i] > 360)
				shownAngles[i] = (settledAngles[i] + dragAngles[i]) % 360;
			else if (settledAngles[i] + dragAngles[i] < 0)
				shownAngles[i] = (settledAngles[i] + dragAngles[i]) % 360 + 360;
			else
				shownAngles[i] = settledAngles[i] + dragAngles[i];
		}
		// 大的转盘
		Ui.drawImage(canvas, max, WIDTH / 2, HEIGHT / 2,
				shownAngles[0], Ui.HCENTER | Ui.VCENTER);
		// 中的转盘
		Ui.drawImage(canvas, mid, WIDTH / 2, HEIGHT / 2,
				shownAngles[1], Ui.HCENTER | Ui.VCENTER);
		// 小的转盘
		Ui.drawImage(canvas, min, WIDTH / 2, HEIGHT / 2,
				shownAngles[2], Ui.HCENTER | Ui.VCENTER);
		// 显示文本
		Ui.setColor(Color.WHITE);
		Ui.drawString(canvas, "大：" + shownAngles[0] + "度" + "  "
				+ "中：" + shownAngles[1] + "度" + "  " + "小：" + shownAngles[2]
				+ "度", 20, HEIGHT / 2 + 120);
	}

	@Override
	public void runMinGameUpdata() {

	}

	@Override
	public boolean isSuccessCheck() {
		// Needs exactly 180 in all three settled angles; a drag still in progress does not count.
		return settledAngles[0] == 180 && settledAngles[1] == 180 && settledAngles[2] == 180;
	}

	@Override
	public void doFailed() {
	}

	@Override
	public void doSuccess() {
	}

	@Override
	public void onTouchDown(PointF point) {

	}

	@Override
	public void release() {
		max.recycle();
		mid.recycle();
		min.recycle();
	}
}
