/*
 * Runs a sliding-block puzzle on a grid four cells wide and five tall, where each piece covers a
 * rectangle of cells and the goal is to bring piece 1, the two-by-two block, to column 1, row 3.
 * heros holds each piece's sprite, size and position, and area mirrors it cell by cell, so every
 * move must update both. A touch-down picks the piece under the finger. Finger moves and touch-up
 * map the finger to a grid cell; if that cell is empty and touches the piece on one side,
 * selectAndMove and moveHero shift the piece one cell, after isMoveHero checks the path.
 */
package com.galvelor.roomescape.mingame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.galvelor.roomescape.MinGameDialog;
import com.galvelor.roomescape.Ms;
import com.galvelor.roomescape.Ui;

public class MinGame03 extends MinGame {
	// 图片
	private Bitmap himage;
	/**
	 * Sprite rectangles in himage, four ints per sprite (x, y, width, height), twelve sprites in
	 * all; heros[i][0] picks one of them.
	 */
	private int[] herosimg;
	private Bitmap bg;
	// 值
	// 英雄数据格式: 模型编号，长，宽，x，y
	private int[][] heros;
	// 每个格子上的英雄编号，-1 为空
	private int[][] area;
	// 1.视图部分尺寸参数
	private int itemW;
	/**
	 * orx and ory are the pixel top-left corner of the grid, set in initData.
	 */
	private int orx, ory;// 区域坐标
	// 2.标记变量
	private boolean isvalidate = false;
	/**
	 * Set only in onTouchUp and never cleared in this class, so once the puzzle is solved
	 * isSuccessCheck keeps returning true.
	 */
	private boolean ispassgame = false;
	/**
	 * Index into heros of the piece picked on touch-down, or -1; touch-up does not clear it, so it
	 * stays selected until the next touch-down.
	 */
	private int selected = -1;

	public MinGame03(MinGameDialog parent) {
		super(parent);

		// 每个模型在图片中的区域：x，y，宽，高
		herosimg = new int[] {
				0, 0, 50, 100,
				50, 0, 100, 100,
				150, 0, 50, 100,
				150, 100, 50, 50,
				100, 100, 50, 50,
				50, 100, 50, 50,
				0, 100, 50, 100,
				50, 150, 50, 50,
				100, 150, 50, 50,
				150, 150, 50, 50,
				150, 200, 50, 50,
				0, 200, 50, 50 };
	}

	private int getModule(int row, int co) {
		// Returns field co (0 x, 1 y, 2 width, 3 height) of sprite row; getModule(1, 2) gives 100,
		// the width of sprite 1.
		return herosimg[row * 4 + co];
	}

	private Rect getModule(int index) {
		// Turns the sprite's x, y, width and height into a left, top, right, bottom Rect; sprite 1
		// (50, 0, 100, 100) gives Rect(50, 0, 150, 100).
		Rect out = new Rect(herosimg[index * 4], herosimg[index * 4 + 1],
				herosimg[index * 4] + herosimg[index * 4 + 2],
				herosimg[index * 4 + 1] + herosimg[index * 4 + 3]);
		return out;
	}

	@Override
	public void loadData() {
		himage = Ms.createImage("mingame/hrd.png");
		bg = Ms.createImage("mingame/hrd_bg.png");
		getRandomData();
	}

	public void getRandomData() {
		// Picks one of two fixed starting layouts; in each, area lists every piece index over
		// exactly the cells its heros row covers, with -1 for the two empty cells.
		int rad = Ms.getRandom(1, 2);
		if (rad == 1) {
			// Each row holds sprite, width in cells, height in cells, column, row; row 1 is the
			// 2x2 piece the win check tracks.
			heros = new int[][] { { 0, 1, 2, 1, 2 }, { 1, 2, 2, 1, 0 },
					{ 2, 1, 2, 3, 2 }, { 3, 1, 1, 3, 0 }, { 4, 1, 1, 2, 2 },
					{ 5, 1, 1, 0, 0 }, { 6, 1, 2, 0, 2 }, { 7, 1, 1, 0, 1 },
					{ 8, 1, 1, 2, 3 }, { 9, 1, 1, 3, 1 }, { 10, 1, 1, 0, 4 },
					{ 11, 1, 1, 3, 4 } };
			area = new int[][] { { 5, 1, 1, 3 }, { 7, 1, 1, 9 },
					{ 6, 0, 4, 2 }, { 6, 0, 8, 2 }, { 10, -1, -1, 11 } };
		} else {
			heros = new int[][] { { 0, 1, 2, 0, 0 }, { 1, 2, 2, 1, 0 },
					{ 2, 1, 2, 3, 0 }, { 3, 1, 1, 3, 2 }, { 4, 1, 1, 2, 2 },
					{ 5, 1, 1, 1, 2 }, { 6, 1, 2, 0, 2 }, { 7, 1, 1, 1, 3 },
					{ 8, 1, 1, 2, 3 }, { 9, 1, 1, 3, 3 }, { 10, 1, 1, 0, 4 },
					{ 11, 1, 1, 3, 4 } };
			area = new int[][] {
					{ 0, 1, 1, 2 },
					{ 0, 1, 1, 2 },
					{ 6, 5, 4, 3 },
					{ 6, 7, 8, 9 },
					{ 10,-1,-1,11} };
		}
	}
	@Override
	public void initData() {
		super.initData();
		// Six cell heights fill the screen: five grid rows plus half a cell of margin above and
		// below. With HEIGHT 600 and WIDTH 800, itemW is 100, orx 200 and ory 50, so the grid
		// spans x 200..600 and y 50..550.
		itemW = HEIGHT / 6;
		// 0.1 初始化子数据
		orx = (WIDTH - itemW * 4) / 2;
		ory = itemW / 2;
		// 0.2结束初始化
		isvalidate = true;
		Ms.showDebug("小游戏初始化完毕！");
	}

	@Override
	public void onSingleTap(PointF point) {
	}

	@Override
	public void onTouchUp(PointF point) {
		// The lifted finger's cell is tried as a last one-step move for the held piece; a cell
		// that is occupied or outside the grid changes nothing.
		if (selected >= 0) {
			int[] pointn = choiceSite(point);
			if (pointn != null && area[pointn[1]][pointn[0]] == -1) {
				selectAndMove(selected, pointn[0], pointn[1]);
			}
		}
		// Win when the 2x2 piece's top-left reaches column 1, row 3, so it fills the middle two
		// columns of the bottom two rows; checked on every release, even with nothing selected.
		if (heros[1][3] == 1 && heros[1][4] == 3) {
			ispassgame = true;
		}
	}

	@Override
	public void onFingerMove(PointF point, MotionEvent event) {
		if (selected >= 0) {
			// Uses the event's current coordinates rather than point, so the piece follows the
			// finger one cell at a time across empty neighbouring cells.
			int[] pointn = choiceSite(new PointF(event.getX(), event.getY()));
			if (pointn != null && area[pointn[1]][pointn[0]] == -1) {
				selectAndMove(selected, pointn[0], pointn[1]);
			}
		}
	}

	@Override
	public void onFlip(int tendency) {

	}

	@Override
	public void drawMinGameView(Canvas canvas) {
		if (isvalidate) {
			// 背景
			Ui.drawImage(canvas, bg, new Rect(0, 0, WIDTH, HEIGHT));
			// 绘制英雄
			for (int i = 0; i < heros.length; i++) {
				// The sprite rectangle is scaled into the piece's grid rectangle; piece 1 at
				// column 1, row 3 with itemW 100, orx 200 and ory 50 lands in (300, 350, 500,
				// 550).
				if (himage != null)
					canvas.drawBitmap(himage, getModule(heros[i][0]),//
							// 这是图片区域，下面是他要绘制的目标位置
							new RectF(orx + itemW * heros[i][3], ory + itemW
									* heros[i][4], orx + itemW
									* (heros[i][1] + heros[i][3]), ory
									+ itemW * (heros[i][2] + heros[i][4])),
							null);
				// 通过用户选择该绘制选择框了
				if (selected == i) {
					Ui.setColor(Color.GREEN);
					Ui.drawRect(
							canvas,
							new Rect(orx + itemW * heros[i][3], ory + itemW
									* heros[i][4], orx + itemW
									* (heros[i][1] + heros[i][3]), ory
									+ itemW * (heros[i][2] + heros[i][4])),
							3.0F);
				}
			}
		}
	}

	// 选中的、并且目标要去的地方
	public void selectAndMove(int selected, int x, int y) {
		int[] hero = heros[selected];
		int orien = -1;
		// Finds the side of the piece that the target cell touches: 0 left, 1 right, 2 above, 3
		// below, each also needing the cell within the piece's row or column span. A cell that is
		// not directly adjacent leaves orien at -1, which moveHero ignores. Example: a 2x2 piece
		// at (1, 0) and target (3, 1) give 3 - 1 == 2, the width, so orien is 1.
		if (hero[3] - x == 1 && y >= hero[4] && y <= hero[4] + hero[2] - 1) {
			orien = 0;
		} else if (x - hero[3] == hero[1] && y >= hero[4]
				&& y <= hero[4] + hero[2] - 1) {
			orien = 1;
		} else if (hero[4] - y == 1 && x >= hero[3]
				&& x <= hero[3] + hero[1] - 1) {
			orien = 2;
		} else if (y - hero[4] == hero[2] && x >= hero[3]
				&& x <= hero[3] + hero[1] - 1) {
			orien = 3;
		}
		moveHero(selected, orien);
	}

	/**
	 * 移动英雄
	 * 
	 * @param selected
	 *            哪个英雄
	 * @param direct
	 *            左右上下0123
	 */
	public void moveHero(int selected, int direct) {
		int[] hero = heros[selected];
		// Each branch first changes the coordinate in heros. hero is that same row, so the loops
		// use the new position: they mark the column or row just entered with the piece and set
		// the one it left to -1.
		if (direct >= 0) {
			if (direct == 0 && isMoveHero(selected, direct)) {
				// Moving left, the new x is hero[3] and the freed column is the old rightmost one,
				// now at hero[3] + width.
				heros[selected][3] -= 1;
				for (int i = 0; i < hero[2]; i++) {
					area[hero[4] + i][hero[3]] = selected;
					area[hero[4] + i][hero[3] + hero[1]] = -1;
				}
			} else if (direct == 1 && isMoveHero(selected, direct)) {
				// Moving right, the entered column is the new rightmost one, hero[3] + width - 1,
				// and hero[3] - 1 is freed.
				heros[selected][3] += 1;
				for (int i = 0; i < hero[2]; i++) {
					area[hero[4] + i][hero[3] + hero[1] - 1] = selected;
					area[hero[4] + i][hero[3] - 1] = -1;
				}
			} else if (direct == 2 && isMoveHero(selected, direct)) {
				// Up and down mirror the horizontal cases along rows, looping over the piece's
				// width.
				heros[selected][4] -= 1;
				for (int i = 0; i < hero[1]; i++) {
					area[hero[4]][hero[3] + i] = selected;
					area[hero[4]+hero[2]][hero[3] + i] = -1;
				}
			} else if (direct == 3 && isMoveHero(selected, direct)) {
				heros[selected][4] += 1;
				for (int i = 0; i < hero[1]; i++) {
					area[hero[4] + hero[2]-1][hero[3] + i] = selected;
					area[hero[4]-1][hero[3] + i] = -1;
				}
			}
		}

	}

	/**
	 * 判断能否移动
	 * 
	 * @param direct
	 *            移动方向
	 */
	public boolean isMoveHero(int choice, int direct) {
		boolean out = false;
		int[] hero = heros[choice];
		if (direct == 0) {// 左移
			// Moving left needs a column to the left and every cell in it, across the piece's
			// height, to be empty.
			if (hero[3] > 0) {
				out = true;
				for (int i = 0; i < hero[2]; i++) {
					if (area[hero[4] + i][hero[3] - 1] != -1) {
						out = false;
						break;
					}
				}
			}
		} else if (direct == 1) {// 右移
			// The in-loop test x + width >= 4 keeps the right-hand column inside the four-wide
			// grid before area is read, so a 2-wide piece at x 2 is refused.
			if (hero[3] < area[hero[4]].length - 1) {
				out = true;
				for (int i = 0; i < hero[2]; i++) {
					if (hero[3] + hero[1] >= 4
							|| area[hero[4] + i][hero[3] + hero[1]] != -1) {
						out = false;
						break;
					}
				}
			}

		} else if (direct == 2) {// 上移
			if (hero[4] > 0) {
				out = true;
				for (int i = 0; i < hero[1]; i++) {
					if (area[hero[4] - 1][hero[3] + i] != -1) {
						out = false;
						break;
					}
				}
			}

		} else if (direct == 3) {// 下移
			// Moving down needs y + height below 5, the grid's row count, and the row under the
			// piece empty across its width.
			if (hero[4] < area.length - 1) {
				out = true;
				for (int i = 0; i < hero[1]; i++) {
					if (hero[4] + hero[2] >= 5 || area[hero[4] + hero[2]][hero[3] + i] != -1) {
						out = false;
						break;
					}
				}
			}
		} else {
			// Any direction outside 0 to 3 counts as allowed.
			out = true;
		}
		if (out) {
			Ms.showDebug("移动判断通过！");
		}
		return out;
	}

	// 根据点击位置选择格子坐标
	public int[] choiceSite(PointF point) {
		// floor rather than a plain cast, so points left of or above the grid give -1 and are
		// rejected: an offset of -0.5 cells floors to -1 but would cast to 0. Returns column, then
		// row, which callers index as area[y][x].
		int x = (int) Math.floor((point.x - orx) / itemW);
		int y = (int) Math.floor((point.y - ory) / itemW);
		int[] out = null;
		if (x >= 0 && x < area[0].length && y >= 0 && y < area.length) {
			out = new int[] { x, y };
			Ms.showDebug("坐标 X：" + x + "  Y:" + y);
		}
		return out;
	}

	// 根据点击位置选择英雄编号
	public int choiceHero(PointF point) {
		// Returns the first piece whose pixel rectangle holds the point, or -1 over empty cells
		// and outside the grid.
		for (int i = 0; i < heros.length; i++) {
			if (Ms.isInRectF(point.x, point.y, orx + heros[i][3] * itemW,
					ory + heros[i][4] * itemW, heros[i][1] * itemW, heros[i][2]
							* itemW))
				return i;
		}
		return -1;
	}

	@Override
	public void runMinGameUpdata() {

	}

	@Override
	public boolean isSuccessCheck() {
		return ispassgame;
	}

	@Override
	public void doFailed() {

	}

	@Override
	public void doSuccess() {

	}

	@Override
	public void onTouchDown(PointF point) {
		// 1.选择哪个
		selected = choiceHero(point);
	}

	@Override
	public void release() {
		// Recycles both bitmaps created in loadData, so loadData must have run first.
		himage.recycle();
		bg.recycle();
	}

}
