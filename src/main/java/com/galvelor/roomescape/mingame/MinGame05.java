/*
 * Runs an untangle puzzle where star points joined by line segments must be dragged until no two
 * segments cross. loadData picks one of three fixed layouts and sizes line_state to the segment
 * count. initData then scales the layout to the screen and marks the crossings, so loadData must
 * run first. Touch-down grabs a star, finger moves drag it within the view, and touch-up drops it,
 * checks for a win and recomputes which segments are red. Drawing reads points, lines and
 * line_state, which each drag rewrites.
 */
package com.galvelor.roomescape.mingame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galvelor.roomescape.MinGameDialog;
import com.galvelor.roomescape.Ms;
import com.galvelor.roomescape.Ui;

public class MinGame05 extends MinGame {

	private Bitmap star;
	private Bitmap bg;
	/**
	 * Used both to hit-test a touch against a star and to offset the star image when drawing it.
	 */
	private int circle_r = 25; 			// 图片点半径
	private boolean ismoving = false;	// 判断是否在拖动图片点
	private boolean ispast = false;		// 是否通关
	private int selected = -1; 			// 选择的是那个圆
	private boolean isvalidate = false; 
	private int[] lines; 				// 每条线两端点在points中的下标，两个一组
	private int[] line_state; 			// 线的状态，0为不相交，1为相交
	private PointF[] points; 			// 图片点的点
	public MinGame05(MinGameDialog activity) {
		super(activity);
	}

	@Override
	public void loadData() {
		star = Ms.createImage("mingame/star.png");
		bg = Ms.createImage("mingame/star_bg.png");
		getRandomData();
		// One state per segment, so this must be sized after getRandomData fixes lines; the first
		// layout's 16 entries give 8 states.
		line_state = new int[lines.length/2];
	}
	// 随机选取一组点和线的数据
	public void getRandomData(){
		// A result of 1 or 2 picks that layout, and any other result takes the third. Coordinates
		// are in a 300-wide design space that initData scales.
		int i = Ms.getRandom(1, 3);
		if ( i == 1 ){
			points = new PointF[] {new PointF(50,100),new PointF(50,200),new PointF(150,50),new PointF(150,250),new PointF(250,100),new PointF(250,200)}; 
			lines = new int[]{
					0,3,					0,4,				0,5, 
					1,2,					1,4,				1,5,
					2,5,					3,4   
	        };		
		} else if ( i == 2 ){
			// Five points and nine segments; of the ten possible pairs of points, only 2–3 is left
			// unjoined.
			points = new PointF[] {new PointF(150,250),new PointF(50,150),new PointF(100,50),new PointF(200,50),new PointF(250,150)}; 
			lines = new int[] {  
					0,1,											0,2,   
					0,3,   											0,4,    
					1,2,   											1,3,
					1,4,   											2,4,
					3,4
			}; 	
		} else {
			points = new PointF[] {new PointF(100,250),new PointF(50,150),new PointF(100,50),new PointF(200,50),new PointF(250,150),new PointF(200,250)}; 
	        lines = new int[] {  
					0,1,
					0,2,
					1,4,
					1,3,
					2,3,
					2,5,
					3,4,
					3,5      
	        }; 	
		}
	}
	@Override
	public void initData() {
		super.initData();
		// Every coordinate is scaled by the same factor, so a 600-pixel-wide view gives 2 and
		// (50,100) becomes (100,200). The y values use the width factor too, which keeps the
		// layout's proportions.
		float j = WIDTH/300f;
		for ( int i = 0 ; i < points.length ; i++ ){
			points[i].x *= j;
			points[i].y *= j;
		}
		// Marks the starting crossings so the first frame already shows red segments.
		checkLineIntersect();
		isvalidate = true;
		Ms.showDebug("小游戏初始化完毕！");
	}

	@Override
	public void onSingleTap(PointF p) {
	}

	@Override
	public void onTouchUp(PointF p) {
		// 只有在拖动图片点时才检测
		if (ismoving && selected < points.length && selected >= 0) {
			// A drop outside the view leaves the star where the last move put it.
			if ( Ms.isInRectF(p.x, p.y, 0, 0, WIDTH, HEIGHT) ){
				points[selected]  = new PointF(p.x, p.y);
			}
			ismoving = false;
			// checkWin only sets ispast, while checkLineIntersect refreshes the colours used for
			// drawing.
			checkWin();			// 注意：检测是否结束游戏的位置
			checkLineIntersect();
		}
	}

	@Override
	public void onFingerMove(PointF startp, MotionEvent event) {
		// selected keeps its last value between drags, so ismoving is what keeps moves without a
		// grabbed star from dragging anything.
		if (this.ismoving && selected < points.length && selected >= 0) {
			float x = 0;
			float y = 0;
			// Clamps each axis to [0, WIDTH] and [0, HEIGHT]; e.g. x = -12 gives 0 and x = WIDTH+5
			// gives WIDTH.
			if (event.getX() <= 0f) {
				x = 0f;
			} else 	if (event.getX() >= WIDTH) {
				x = WIDTH;
			} else {
				x = event.getX();
			}
			if (event.getY() <= 0f) {
				y = 0f;
			} else 	if (event.getY() >= HEIGHT) {
				y = HEIGHT;
			} else {
				y = event.getY();
			}
			points[selected] = new PointF(x, y);
		}
	}

	@Override
	public void onFlip(int flag) {
	}

	@Override
	public void drawMinGameView(Canvas canvas) {
		if ( !isvalidate ) { return; }
		// 画背景
		Ui.drawImage(canvas, bg, new Rect(0, 0, WIDTH, HEIGHT));
		// Red marks a segment that crosses at least one other. Segments are drawn before the stars
		// so the stars sit on top.
		for ( int i = 0 ; i < lines.length/2 ; i++ ){
			int j;
			if ( line_state[i] == 1 ) { j = Color.RED; } else { j = Color.YELLOW; }
			drawColorLine(canvas, points[lines[i*2]].x, points[lines[i*2]].y, points[lines[i*2+1]].x, points[lines[i*2+1]].y, j);
		}
		for ( int i = 0 ; i < points.length ; i ++ ){
			// The image's top-left is shifted by circle_r on both axes, the same radius used for
			// hit testing.
			Ui.drawImage(canvas, this.star, points[i].x - circle_r, points[i].y - circle_r);
		}
	}
	// 画有颜色的线
	public void drawColorLine(Canvas canvas,float x1,float y1, float x2, float y2,int color){
		Ui.setColor(color);
		Ui.setLineWidth(4.0f);
		Ui.drawLine(canvas, x1, y1, x2, y2);
	}
	@Override
	public void runMinGameUpdata() {
	}

	@Override
	public boolean isSuccessCheck() {
		return ispast; 
	}
	/**
	 * 检测游戏是否通关：所有不共端点的线段两两不相交
	 */
	public void checkWin(){
		// Pairs that share an endpoint are skipped because they always meet there. The first other
		// crossing ends both loops, leaving ispast as it was; once set, ispast is never cleared
		// here.
		boolean isIntersect = false;
		for ( int i = 0 ; i < lines.length/2-1 ; i++ ){
			for ( int j = i+1 ; j < lines.length/2 ; j ++ ){
				if ( lines[i*2] != lines[j*2] && lines[i*2] != lines[j*2+1]  && lines[i*2+1] != lines[j*2] && lines[i*2+1] != lines[j*2+1]){
					if ( Ms.isIntersectLineWithLine(points[lines[i*2]], points[lines[i*2+1]], points[lines[j*2]], points[lines[j*2+1]]) ){
						isIntersect = true;		// 一旦相交后跳出
						break;
					}
				} 
			}
			if ( isIntersect ) {
				Ms.showDebug("检测结束游戏未胜利！");
				break;
			}
		}
		if ( !isIntersect ) {
			ispast = true;
			Ms.showDebug("检测结束游戏胜利了！哦也！");
		}
	}

	// 标记所有相交的线
	public void checkLineIntersect(){
		// Clears every flag first so a segment untangled by the last drop turns yellow again.
		for ( int i = 0; i < line_state.length ; i ++ ){ line_state[i] = 0; }
		for ( int i = 0 ; i < lines.length/2-1 ; i++ ){
			for ( int j = i+1 ; j < lines.length/2 ; j ++ ){
				if ( lines[i*2] != lines[j*2] && lines[i*2] != lines[j*2+1]  && lines[i*2+1] != lines[j*2] && lines[i*2+1] != lines[j*2+1]){
					if ( Ms.isIntersectLineWithLine(points[lines[i*2]], points[lines[i*2+1]], points[lines[j*2]], points[lines[j*2+1]]) ){
						// Both segments of a crossing pair are flagged, so every red segment has
						// at least one red partner.
						line_state[i] = 1;
						line_state[j] = 1;
					}
				}
			}
		}
	}

	@Override
	public void doFailed() {
	}

	@Override
	public void doSuccess() {
	}

	@Override
	public void onTouchDown(PointF p) {
		for (int i = 0; i < points.length; i++) {
			// Stars are tested in index order and the first hit wins, so where two stars overlap
			// the lower index is grabbed.
			if (Ms.isInCircle(p.x, p.y, points[i].x, points[i].y, circle_r)) {
				ismoving = true;
				selected = i;
				break;
			}
		}
	}
	@Override
	public void release() {
		// Frees both bitmaps; nothing may draw with them afterward.
		star.recycle(); bg.recycle();
		star = null; bg = null;
	}
}
