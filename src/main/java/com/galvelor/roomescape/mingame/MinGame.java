/*
 * Base for mini-games hosted in a MinGameDialog, with touch, flip, update, draw and success hooks
 * that subclasses fill in.
 */
package com.galvelor.roomescape.mingame;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.galvelor.roomescape.MinGameDialog;

public abstract class MinGame {


	/**
	 * Direction codes passed to onFlip.
	 */
	public static final int UP=0;
	public static final int DOWN=1;
	public static final int LEFT=2;
	public static final int RIGHT=3;
	public static final int UP_LEFT=4;
	public static final int UP_RIGHT=5;
	public static final int DOWN_LEFT=6;
	public static final int DOWN_RIGHT=7;
	public MinGameDialog mingameDialog;
	
	public Canvas mingameCanvas;	
	public int WIDTH;
	public int HEIGHT;
	
	
	public abstract void loadData();
	public abstract void doSuccess();
	public abstract void doFailed();
	public abstract void release();
	public abstract boolean isSuccessCheck();
	public abstract void onFlip(int towards);
	public abstract void onTouchUp(PointF point);
	public abstract void onTouchDown(PointF point);
	public abstract void runMinGameUpdata();
	public abstract void onFingerMove(PointF fingerpoint,MotionEvent me);
	/**
	 * Subclasses that override this must call it first, as WIDTH and HEIGHT come from the dialog's
	 * view size.
	 */
	public  void initData(){
		WIDTH=mingameDialog.viewW;
		HEIGHT=mingameDialog.viewH;
	}
	public  void initView(){}
	public abstract void drawMinGameView(Canvas canvas);
	public abstract void onSingleTap(PointF point);
	
	/**
	 * loadData runs inside this constructor, before subclass field initializers, so it may only
	 * set subclass fields that have no initializer.
	 */
	public MinGame(MinGameDialog mge){
		mingameDialog=mge;
		loadData();
	}
	
}
