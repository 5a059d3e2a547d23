/*
 * Runs a four-digit combination lock in which each digit is a wheel scrolled by vertical drags,
 * and the goal is the code in answer. onFingerMove records which wheel is being dragged and its
 * pixel offset in moveY. onTouchUp either steps that digit or lets it spring back, turning the
 * offset into a frame count in move. Each runMinGameUpdata call tests for success, then steps
 * every released wheel's move one frame toward zero and recomputes moveY, and drawMinGameView
 * draws each wheel's digit strip shifted by moveY.
 */
package com.galvelor.roomescape.mingame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galvelor.roomescape.MinGameDialog;
import com.galvelor.roomescape.Ms;
import com.galvelor.roomescape.Ui;

public class MinGame04 extends MinGame {
	// 图片
	private Bitmap bg;
	/**
	 * Vertical strip of digits 0 to 9, each 50 px wide and 50 px tall, so digit d sits at source
	 * rows d*50 to d*50 + 50.
	 */
	private Bitmap words;
	// 区域的尺寸
	private int itemW = 68;
	private int itemH = 50;
	private int num = 4;
	// 背景图片的位置
	private Point origin_bg;
	/**
	 * Frames a wheel takes to slide one full 50 px digit; offsets convert as moveY = move * 50 /
	 * animation.
	 */
	private int animation = 20;
	// 值
	private int[] value;
	/**
	 * Frames left in a released wheel's slide; the sign gives the direction and 0 means at rest.
	 */
	private int[] move;
	// 1.视图部分尺寸参数
	private int ox, oy;// 区域坐标
	// 答案
	private int[] answer = new int[] { 0, 1, 6, 7 };
	// 2.标记变量
	private boolean isinvalidate = false;
	private boolean issuccess = false;
	// 点控制变量移动量
	private int[] moveY;
	/**
	 * 正在拖动的密码位，-1 表示没有
	 */
	private int isMovingCode = -1;

	public MinGame04(MinGameDialog parent) {
		super(parent);
	}

	@Override
	public void loadData() {
		bg = Ms.createImage("mingame/password_bg.png");
		words = Ms.createImage("mingame/password_code.png");
	}

	@Override
	public void initData() {
		super.initData();
		// 0.1 初始化子数据
		origin_bg = new Point((WIDTH - bg.getWidth()) / 2,
				(HEIGHT - bg.getHeight()) / 2);
		// Sizes are set on a 300-unit reference and scaled to the screen: WIDTH 600 makes itemW
		// 600 * 68 / 300 = 136. bg must be loaded first for origin_bg.
		itemW = (int) (WIDTH * 1.0 * itemW / 300);
		itemH = (int) (HEIGHT * 1.0 * itemH / 300);
		ox = (int) (WIDTH * 1.0 * 12 / 300);
		oy = (int) (HEIGHT * 1.0 * 120 / 300);
		// Each array holds one slot per wheel, and value must exist before setGameValue fills it.
		value = new int[num];
		move = new int[num];
		moveY = new int[num];
		setGameValue();
		Ms.showDebug("小游戏初始化完毕！");
		// 0.2结束初始化
		isinvalidate = true;
	}

	/**
	 * 设置游戏初始第一状态值
	 */
	public void setGameValue() {
		for (int i = 0; i < num; i++) {
			do {
				// Draws each digit again until it differs from the answer, so every wheel starts
				// on a wrong digit.
				value[i] = Ms.getRandom(0, 9);
			} while (value[i] == answer[i]);
		}
	}

	/**
	 * 选择哪个修改
	 */
	public int changeData(float x, float y) {
		for (int i = 0; i < num; i++) {
			// Wheels sit side by side from ox, each itemW wide and itemH tall at oy; returns the
			// wheel holding the point, or -1.
			if (Ms.isInRectF(x, y, ox + itemW * i, oy, itemW, itemH)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 移动返回
	 */
	public void moveItem() {
		for (int i = 0; i < num; i++) {
			// The wheel still under the finger is skipped so its moveY keeps tracking the drag.
			// Example: move -8 becomes -7, and moveY becomes (int)(-7 * 50f / 20) = -17.
			if (isMovingCode != i) {
				if (move[i] > 0) {
					move[i]--;
					if (move[i] < 0) {
						move[i] = 0;
					}
					moveY[i] = (int) (move[i] * 50f / animation);
				} else if (move[i] < 0) {
					move[i]++;
					if (move[i] > 0) {
						move[i] = 0;
					}
					moveY[i] = (int) (move[i] * 50f / animation);
				}
			}
		}
	}

	/**
	 * 判读是不是相同
	 */
	public boolean isSuccess() {
		for (int i = 0; i < num; i++) {
			// A wheel that is still sliding counts as unsolved even if its digit already matches.
			if (move[i] != 0 || value[i] != answer[i]) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onSingleTap(PointF point) {
		
	}

	@Override
	public void onTouchUp(PointF point) {
		if (isMovingCode >= 0) {
			// A drag down past a quarter of itemH steps the digit back by one (0 wraps to 9); a
			// drag up past the same mark steps it forward (9 wraps to 0). move is set so the strip
			// keeps its on-screen position under the new digit and then slides in: releasing at
			// moveY 30 gives move 30 * 20 / 50 - 20 = -8, which shows the new digit at offset -20,
			// the same image row as the old digit at +30.
			if (moveY[isMovingCode] > itemH / 4) {
				move[isMovingCode] = moveY[isMovingCode] * (animation) / 50
						- animation;
				value[isMovingCode] -= 1;
				if (value[isMovingCode] < 0)
					value[isMovingCode] = 9;
				isMovingCode = -1;
			} else if (moveY[isMovingCode] < -itemH / 4) {
				move[isMovingCode] = animation + moveY[isMovingCode]
						* (animation) / 50;
				value[isMovingCode] += 1;
				if (value[isMovingCode] > 9)
					value[isMovingCode] = 0;
				isMovingCode = -1;
			} else {// 未越过分界，回弹到原值
				// Short drags keep the digit and slide back: moveY 10 gives move 4, which eases to
				// 0 over four frames.
				move[isMovingCode] = moveY[isMovingCode] * (animation) / 50;
				isMovingCode = -1;
			}
		}
	}

	@Override
	public void onTouchDown(PointF point) {
		
	}

	@Override
	public void onFingerMove(PointF point, MotionEvent event) {
		// Reselected on every move as the digit under point, or -1 if none. The offset is event's
		// y minus point's y, clamped to one 50 px digit of the strip.
		isMovingCode = changeData(point.x, point.y);
		if (isMovingCode >= 0) {
			int vmove = (int) (event.getY() - point.y);
			if (vmove > 50)
				vmove = 50;
			else if (vmove < -50) 
				vmove = -50;
			moveY[isMovingCode] = vmove;
		}
	}

	@Override
	public void onFlip(int tendency) {

	}

	@Override
	public void drawMinGameView(Canvas canvas) {
		if (isinvalidate) {
			for (int i = 0; i < num; i++) {
				// At rest, the digit's own 50 px row is stretched into the wheel's slot.
				if (move[i] == 0 && isMovingCode != i) {// 停止状态下
					Ui.drawImage(canvas, words,
							new Rect(0, value[i] * 50, 50, (value[i] + 1) * 50),
							new Rect(ox + itemW * i, oy, ox + itemW * (i + 1),
									oy + itemH));
				} else {
					// Digit 0 pulled down needs the row above it, which is the end of the strip:
					// the last moveY px of digit 9 fill the top of the slot and the top of digit 0
					// fills the rest.
					if (value[i] == 0 && moveY[i] > 0) {
						Ui.drawImage(canvas, words, new Rect(0, 500
								- moveY[i], 50, 500),
								new Rect(ox + itemW * i, oy, ox + itemW
										* (i + 1), oy + moveY[i]));
						Ui.drawImage(canvas, words, new Rect(0, 0, 50,
								50 - moveY[i]), new Rect(ox + itemW * i, oy
								+ moveY[i], ox + itemW * (i + 1), oy + itemH));
					} else if (value[i] == 9 && moveY[i] < 0) {
						// Digit 9 pushed up needs what follows it: the tail of 9 is drawn above
						// and the first -moveY px of digit 0 below.
						Ui.drawImage(canvas, words, new Rect(0, 500
								- moveY[i] - 50, 50, 500), new Rect(ox + itemW
								* i, oy, ox + itemW * (i + 1), oy + moveY[i]
								+ itemH));
						Ui.drawImage(canvas, words, new Rect(0, 0, 50,
								-moveY[i]), new Rect(ox + itemW * i, oy
								+ moveY[i] + itemH, ox + itemW * (i + 1), oy
								+ itemH));
					} else {
						// Otherwise a single 50 px window shifted by moveY spans parts of two
						// neighbouring digits.
						Ui.drawImage(canvas, words, new Rect(0, value[i]
								* 50 - moveY[i], 50, (value[i] + 1) * 50
								- moveY[i]), new Rect(ox + itemW * i, oy, ox
								+ itemW * (i + 1), oy + itemH));
					}
				}
			}
			// bg is drawn last, on top of the wheels, stretched over the whole screen.
			Ui.drawImage(canvas, bg, new Rect(0, 0, WIDTH, HEIGHT));
		}
	}

	@Override
	public void runMinGameUpdata() {
		// Success is judged before this frame's animation step moves any wheel.
		if (isinvalidate) {
			// 0.判断条件检查
			issuccess = isSuccess();
			// 1.修改移动量
			moveItem();
		}
	}

	@Override
	public boolean isSuccessCheck() {
		return issuccess;
	}

	@Override
	public void doFailed() {

	}

	@Override
	public void doSuccess() {
		
	}

	@Override
	public void release() {
		
	}
}
