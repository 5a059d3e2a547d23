/*
 * Draws a 5×5 grid of tiles, each showing one of four 50-pixel pieces cut from one image, which
 * the player rotates by tapping. It also traces the finger's path over the grid. The constructor
 * fixes which piece each cell shows, and initData cuts the pieces and centres the grid. Taps step
 * a cell's rotation, while touch-down, moves and touch-up keep the recorded trail and history
 * count that drawing shows as a red line and two text lines. isSuccessCheck always reports false.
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

import java.util.ArrayList;

public class MinGame07 extends MinGame {

	private Bitmap[] images;		//  图片块
	/**
	 * Row-major over 25 cells; each value indexes images, so it must stay below sections.length/4,
	 * which is 4.
	 */
	private int[] datas;			// 图数据，赋值指向图片块
	/**
	 * Quarter turns per cell, 0 to 3, drawn as trans*90 degrees.
	 */
	private int[] trans;			// 图片块翻转过程
	/**
	 * Four values per piece: x, y, width and height in the source image. The four pieces form a
	 * column of 50×50 squares.
	 */
	private int[] sections;			// 切割信息
	private int orx;
	private int ory;
	private int itemW; 
	private boolean isvalidate;
	private int selected;
	private Rect r0;
	private Rect r;
	private boolean isMoving;
	private PointF f;				// 当前触摸点
	private ArrayList<Float> mXs;
	private ArrayList<Float> mYs;
	private int N;
	private boolean isIntersect;
	public MinGame07(MinGameDialog activity) {
		super(activity);
		itemW = 50;
		selected = -1;				// -1选择不中
		mXs  = new ArrayList<Float>(); 
		mYs  = new ArrayList<Float>();
		isvalidate = false;
		isMoving = false;
		datas = new int[]{
				1,2,3,0,1,
				2,3,1,0,2,
				3,3,2,1,1,
				2,2,1,0,0,
				1,3,2,0,1
			}; 	
		trans = new int[25];
		sections = new int[]{
				//x   y  宽  高 
				0,0,50,50,
				0,50,50,50,
				0,100,50,50,
				0,150,50,50
		};
		N = 0;
		isIntersect = false;
	}

	@Override
	public void loadData() {

	}

	@Override
	public void initData() {
		super.initData();
		r0 = new Rect(WIDTH/2-30,HEIGHT/2-30,WIDTH/2+30,HEIGHT/2+30);
		int i;
		Bitmap img =  Ms.createImage("mingame/tran00.png");
		images = new Bitmap[sections.length/4];			// 一定要除4，因为信息为4个一组
		for ( i = 0 ; i < sections.length/4 ; i ++ ){
			images[i] = Ms.subImage(img, sections[i*4], sections[i*4+1], sections[i*4+2], sections[i*4+3]);
		}
		// Centres the grid, which is five cells of itemW on each side.
		orx = (WIDTH-itemW*5)/2;
		ory = (HEIGHT-itemW*5)/2;
		isvalidate = true;
		Ms.showDebug("小游戏初始化完毕！");
	}
	@Override
	public void onSingleTap(PointF p) {
		// Converts the tap to a cell; with orx = 100 and x = 230 this gives floor(2.6) = 2. floor
		// keeps taps left of the grid negative so they are rejected, where a plain cast would turn
		// -0.4 into 0.
		int i = (int)Math.floor((p.x-orx)/itemW); 
		int j = (int)Math.floor((p.y-ory)/itemW);
		if (  i >= 0 && i < 5  && j >= 0 && j < 5 ){
			// Cycles 0, 1, 2, 3 and then back to 0.
			if ( trans[j*5+i] >= 3 ){
				trans[j*5+i] = 0;
			} else {
				trans[j*5+i] += 1;
			}
		}
	}
	// 结束触摸，重置触摸状态
	@Override
	public void onTouchUp(PointF p) {
		if ( isMoving ){
			isMoving = false;					// 抬起手指
			isIntersect = false;
		}
		N = 0;
	}

	@Override
	public void onTouchDown(PointF p) {
		isMoving = true;
		f = p;
		// Each new touch starts a fresh trail.
		mXs.clear();
		mYs.clear();	
	}

	@Override
	public void onFingerMove(PointF startp, MotionEvent event) {
		if ( isMoving ){
			f = new PointF(event.getX(),event.getY());
		}
		/** 记录触摸数据 */
		final int id = event.getPointerId(0);
		final int index = event.findPointerIndex(id);
		// Holds the history size of the latest move event only; it is shown on screen and reset on
		// touch-up.
		N = event.getHistorySize();
		for (int i = 0; i < N; i++) {
			mXs.add(event.getHistoricalX(index, i));
			mYs.add(event.getHistoricalY(index, i));
		}
		mXs.add(event.getX());
		mYs.add(event.getY());
	}

	@Override
	public void onFlip(int towards) {

	}

	@Override
	public void drawMinGameView(Canvas canvas) {
		if (!isvalidate) { return; }
		Ui.setColor(Color.BLACK);
		Ui.drawRect(canvas, new Rect(0,0,WIDTH,HEIGHT));
		int i;
		for ( i = 0 ; i < datas.length ; i++ ){
			// The +25 is half a cell, putting each piece's centre at its cell's centre so that
			// rotating it about HCENTER|VCENTER stays inside the cell.
			Ui.drawImage(canvas, images[datas[i]], orx+itemW*(i%5)+25, ory+itemW*(i/5)+25, trans[i]*90, Ui.HCENTER | Ui.VCENTER);
		}
		int tN = mXs.size(); 
		float lastX = 0;
		float lastY = 0;
		boolean lastHasValue = false;
		Ui.setColor(Color.RED);
		for (  i = 0 ; i < tN ; i ++  ){
			// =============================获取点坐标=============================
			float x = mXs.get(i);
			float y = mYs.get(i);
			// =============================画点=============================  
			if (Float.isNaN(x)) {
				lastHasValue = false;
				continue;
			}
			if (lastHasValue) {
				Ui.drawLine(canvas, lastX, lastY, x, y);
				Ui.drawPoint(canvas, lastX, lastY);
			}
			lastX = x;
			lastY = y;
			lastHasValue = true;
		}
		// 显示信息
		Ui.drawString(canvas, "曲线中点数： "+tN, 20, HEIGHT-25);
		Ui.drawString(canvas, "历史记录： "+N, 20, HEIGHT-45);
	}
	@Override
	public void runMinGameUpdata() {

	}

	@Override
	public boolean isSuccessCheck() {
		return false;
	}

	@Override
	public void doFailed() {

	}

	@Override
	public void doSuccess() {

	}
	@Override
	public void release() {
		// Frees each cut piece and then drops the array, so drawing must not run afterward.
		for ( int i = 0 ; i < images.length ; i++ ){
			images[i].recycle();
		}
		images = null;
	}


}
