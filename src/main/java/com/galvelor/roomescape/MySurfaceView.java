/*
 * A SurfaceView that registers itself as its own holder callback and wraps locking and posting the
 * surface canvas. A draw loop calls getCanvas, draws on the result, then calls postView, which
 * posts the same canvas stored in mainCanvas; the surface callbacks do nothing.
 */
package com.galvelor.roomescape;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	public MySurfaceView(Context context) {
		super(context);
		initData();
	}
	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
	}

	public MySurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData();
	}
	public SurfaceHolder surholder;
	public void initData(){
		surholder = getHolder();
		surholder.addCallback(MySurfaceView.this);
		setFocusable(true);
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder hdr) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
	}
	public Canvas mainCanvas;
	public Canvas getCanvas(){
		try{
			// If locking throws, the previously locked canvas is posted to release it and the lock
			// is tried once more; a second failure propagates to the caller.
			mainCanvas = surholder.lockCanvas();
		}catch (Exception e) {
			Ms.showDebug("锁定失败！重新锁定");
			postView();
			mainCanvas = surholder.lockCanvas();
		}
		// lockCanvas returns null when the surface is not ready, so callers must check before
		// drawing.
		if(mainCanvas == null){
			Ms.showDebug("!!!SurfaceView锁定失败！");
		}
		return mainCanvas;
	}
	public void postView(){
		surholder.unlockCanvasAndPost(mainCanvas);
	}
}
