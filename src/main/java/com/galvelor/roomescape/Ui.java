package com.galvelor.roomescape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelXorXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region.Op;

/**
 *Ui 绘画在UI层的 一些方法
 */
public class Ui {
	
	/**
	 * Shared by every rotating or region draw; it is reset before each use, so these calls must
	 * not overlap.
	 */
	private static Matrix mMatrix = new Matrix();
	/**
	 * Used for shapes and text; style, stroke width, alpha and size set by one call stay in effect
	 * for the next.
	 */
	private static Paint paint = new Paint();
	
	/**
	 * Used for every bitmap draw; alpha and color filter set on it must be restored after use.
	 */
	public static Paint cpaint = new Paint();
	
	/*
	 * 锚点常量
	 * */
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;

	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	
	public static int FONT_W;
	public static int FONT_H;
	
	static {
		paint.setAntiAlias(true);
		cpaint.setAntiAlias(true);
		paint.setTextSize(22f);
		cpaint.setTextSize(22f);
	}
	
	/*********
	 * 初始化工具
	 * */
	public static void initUiPaint(){
		//根据屏幕的大小设定字体
		if(Ms.SCREEN_WIDTH == 800 && Ms.SCREEN_HEIGHT == 480){
			Ui.FONT_W = 22;
			paint.setTextSize(Ui.FONT_W);
			// Must come after setTextSize, because the height is measured from the paint's current
			// font.
			Ui.FONT_H = Ui.stringHeight();
		}else if (Ms.SCREEN_WIDTH >= 1024) {// 宽度1024及以上
			Ui.FONT_W = 30;
			paint.setTextSize(Ui.FONT_W);
			Ui.FONT_H = Ui.stringHeight();
		} else if (Ms.SCREEN_WIDTH <= 640) {// 宽度640及以下
			Ui.FONT_W = 15;
			paint.setTextSize(Ui.FONT_W);
			Ui.FONT_H = Ui.stringHeight();
		}else{
			Ui.FONT_W = 22;
			paint.setTextSize(Ui.FONT_W);
			Ui.FONT_H = Ui.stringHeight();
		}	
	}
	
	/*
	 * *********************************************** 
	 * 绘图 fuction
	 * ***********************************************
	 */
	/**
	 * 画bitmap
	 * @param canvas
	 * @param bmt
	 * @param x
	 * @param y
	 * @param zoom
	 */
	public static void drawImage(Canvas  canvas, Bitmap bmt, float x, float y, float zoom){
		// The destination grows from (x, y). A 100x50 bitmap at zoom 1.5 fills (x, y) to (x+150,
		// y+75).
		canvas.drawBitmap(bmt, new Rect(0,0,bmt.getWidth(), bmt.getHeight()),
				new RectF(x, y,x + bmt.getWidth()*zoom, y + bmt.getHeight()*zoom), cpaint);
	}
	/**
	 * 画bitmap
	 * @param canvas
	 * @param bmt  图源
	 * @param src  原图需要剪切的块
	 * @param dimg 画板位置
	 */
	public static void drawImage(Canvas canvas, Bitmap bmt, Rect src, Rect dimg){
		canvas.drawBitmap(bmt, src, dimg, cpaint);
	}

	/**
	 * 画bitmap
	 * @param canvas
	 * @param bmt
	 * @param x
	 * @param y
	 */
	public static void drawImage( Canvas  canvas, Bitmap bmt, float x,
			float y) {
		
		canvas.drawBitmap(bmt, x, y, cpaint);
	}

	/**
	 * 画bitmap
	 * @param canvas
	 * @param bmt
	 * @param r 目标矩形
	 */
	public static void  drawImage(Canvas  canvas, Bitmap bmt, Rect r){
		canvas.drawBitmap(bmt, new Rect(0,0,bmt.getWidth(),bmt.getHeight()) , r, cpaint);
	}
	/**
	 * 画bitmap
	 * @param canvas
	 * @param bmt
	 * @param r 目标矩形
	 * @param p
	 */
	public static void drawImage(Canvas canvas, Bitmap bmt, Rect r, Paint p){
		canvas.drawBitmap(bmt, new Rect(0,0,bmt.getWidth(),bmt.getHeight()), r, p);
	}
	/**
	 * 画9patch  图
	 * @param canvas
	 * @param bmt
	 * @param r
	 */
	public static void drawNinePatch(Canvas canvas, Bitmap bmt, Rect r){
		// The bitmap must carry a nine-patch chunk, as a decoded nine-patch resource does.
		NinePatch patch= new NinePatch(bmt, bmt.getNinePatchChunk(),null);
		patch.draw(canvas, r);
	}
	private static int h_dest,w_dest;
	private static float w_zoom,h_zoom ;
	/**********
	 * @param canvas 画布
	 * @param bmt    源图
	 * @param x  
	 * @param y 
	 * @param anchor  锚点  用 LEFT RIGHT TOP BOTTOM HCENTER VCENTER 等这些参数组合
	 */	
	public static void drawImage(  Canvas  canvas, Bitmap bmt, int x, int y,int anchor) {
		h_dest = bmt.getHeight();
		w_dest = bmt.getWidth();
		// VCENTER wins over BOTTOM and RIGHT wins over HCENTER; TOP and LEFT are the default. A
		// 100x40 bitmap at (200,300) with HCENTER|BOTTOM is drawn at (150,260).
		if ((anchor & VCENTER) != 0)
			y -= h_dest / 2;
		else if ((anchor &BOTTOM) != 0)
			y -= h_dest;
		
		if ((anchor & RIGHT) != 0)
			x -= w_dest;
		else if ((anchor & HCENTER) != 0)
			x -= w_dest / 2;
		canvas.drawBitmap(bmt, x, y, cpaint);
	}
	/**
	 * 带 旋转的 画图
	 * @param canvas
	 * @param bmt
	 * @param x
	 * @param y
	 * @param angle
	 * @param anchor
	 */
	public static void drawImage( Canvas  canvas, Bitmap bmt, int x,int y, int angle, int anchor) {
		h_dest = bmt.getHeight();
		w_dest = bmt.getWidth();
		if ((anchor & LEFT) != 0)
			w_dest = 0;
		if ((anchor & VCENTER) != 0)
			y -= h_dest / 2;
		else if ((anchor & BOTTOM) != 0)
			y -= h_dest;
		if ((anchor & RIGHT) != 0)
			x -= w_dest;
		else if ((anchor & HCENTER) != 0)
			x -= w_dest / 2;
		mMatrix.reset();
		mMatrix.preTranslate(x, y);
		// The pivot is relative to the bitmap after the translate, so the image turns about its
		// own centre, not the canvas origin.
		mMatrix.preRotate(angle, w_dest / 2, h_dest / 2);
		canvas.drawBitmap(bmt, mMatrix, cpaint);		
	}	
	/**
	 * 带 旋转和缩放的 画图
	 * @param canvas
	 * @param bmt
	 * @param x
	 * @param y
	 * @param zw
	 * @param zh
	 * @param angle
	 * @param anchor
	 */
	public static void drawImage(Canvas  canvas,Bitmap bmt, int x,int y, float zw, float zh, int angle, int anchor) {
		h_dest = bmt.getHeight();
		w_dest = bmt.getWidth();		
	
		if ((anchor & LEFT) != 0)
			w_dest = 0;
		if ((anchor & VCENTER) != 0)
			y -= h_dest / 2;
		else if ((anchor & BOTTOM) != 0)
			y -= h_dest;
		if ((anchor & RIGHT) != 0)
			x -= w_dest;
		else if ((anchor & HCENTER) != 0)
			x -= w_dest / 2;
		mMatrix.reset();
		mMatrix.preTranslate(x, y);
		mMatrix.preRotate(angle, w_dest / 2, h_dest / 2);
		// Pre-operations act on the bitmap in reverse order, so scaling happens before rotation
		// and translation.
		if(zw != 1 || zh != 1)
			mMatrix.preScale(zw, zh);
		canvas.drawBitmap(bmt, mMatrix, cpaint);

	}

	/**
	 * 带旋转的 缩放到矩形的画图
	 * @param canvas 画布
	 * @param bmt    图源
	 * @param r      目标矩形
	 * @param angle  旋转角度
	 * @param ora    透明度
	 */
	public static void drawImage( Canvas  canvas,Bitmap bmt, Rect r, int angle, int ora){
		// Scales the bitmap to fill r exactly. Rotation is about r's top-left corner, not its
		// centre.
		float zw = r.width() * 1.0f/bmt.getWidth();
		float zh = r.height() * 1.0f/bmt.getHeight();
		drawSR_(canvas,bmt, zw, zh, angle,r.left, r.top, ora, false);
	}
	
	/**
	 * 等比缩放后居中画在矩形内
	 */
	public static void drawFillBitmap(Canvas canvas, Bitmap bmt,Rect r){
		 float bw = bmt.getWidth();    //图的宽度
		 float bh = bmt.getHeight();   //图的高度
		 float rw = r.width();         //填充矩形的宽度
		 float rh = r.height();        //填充矩形的高度
		 
		 // Keeps the aspect ratio by fitting the tighter side. A 200x100 bitmap in a 300x300 rect
		 // becomes 300x150, with y offset 75.
		 if(rw/bw > rh/bh){
			 bw = bw*(rh/bh);
			 bh = rh;
		 }else if(rw/bw == rh/bh){
			 bw = rw;
			 bh = rh;
		 }else{
			 bh = bh*(rw/bw);
			 bw = rw;
		 }
		 int x = r.left + (int)((rw-bw)/2);
		 int y = r.top + (int)((rh-bh)/2);
		 canvas.drawBitmap(bmt, new Rect(0,0,bmt.getWidth(),bmt.getHeight()), new Rect(x,y,(int)(x+bw),(int)(y+bh)), cpaint);
	}
	
	
	
	/************************************* 
	 * 绘图形
	 *************************************/
	
	/**
	 * 绘制矩形 填充色
	 * @param canvas
	 * @param rect
	 */
	public static void drawRect(Canvas canvas, Rect rect){
		paint.setStyle(Style.FILL);
		canvas.drawRect(rect, paint);
	}
	/**
	 * 绘制矩形  描边
	 * @param canvas
	 * @param rect
	 * @param w
	 */
	public static void drawRect(Canvas canvas, Rect rect, float w){
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(w);
		canvas.drawRect(rect, paint);
	}
	
	/**
	 * 绘制矩形 描边
	 * @param canvas
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param line_w
	 */
	public static void drawRect(Canvas canvas, int x, int y, int w, int h, float line_w){
		drawRect(canvas,new Rect(x, y, x+w, y+h),line_w);
	}
	/**
	 * 绘制矩形 填充色
	 * @param canvas
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public static void drawFillRect(Canvas canvas, int x, int y, int w, int h){
		drawRect(canvas,new Rect(x, y, x+w, y+h));
	}
	
	/**
	 * 绘制圆角矩形
	 * @param canvas
	 */
	public static void drawRoundRect(Canvas canvas, RectF rect, int r){
		paint.setStyle(Style.FILL);
		// rx and ry are both r, so the corners are circular.
		canvas.drawRoundRect(rect, r, r, paint);//最后两个参数是圆角半径
	}
	
	/**
	 * 绘制圆角矩形 描边
	 * @param canvas
	 */
	public static void drawRoundRect(Canvas canvas, RectF rect, int r, float w){
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(w);
		canvas.drawRoundRect(rect, r, r, paint);//最后两个参数是圆角半径
	}
	
	/**
	 * 画带指向的提示框和文本
	 * @param canvas
	 */
	public static void drawIntroKuang(Canvas canvas, String s, int x, int y){

		// Box is text width plus 4 px padding per side. The tip at (x, y) is a 20 px-high, 20
		// px-wide pointer below the box.
		int w = stringWidth(s)+8;
		int h = stringHeight()+4;		
		Path path = new Path();
		path.moveTo(x, y);
		path.lineTo(x-10, y-20);
		path.lineTo(x-w/2, y-20);
		path.lineTo(x-w/2, y-20-h);
		path.lineTo(x+w/2, y-20-h);
		path.lineTo(x+w/2, y-20);
		path.lineTo(x+10, y-20);
		path.close();	
		paint.setStyle(Style.FILL);
		setAlphaF(80);
		canvas.drawPath(path, paint);
		// Resets alpha to 255, so the outline and text are opaque whatever alpha the color had.
		setAlphaResumeF();
		paint.setStyle(Style.STROKE);
		canvas.drawPath(path, paint);
		paint.setStyle(Style.FILL);
		// The baseline sits 6 px above the box bottom.
		canvas.drawText(s, x-w/2+4, y-26, paint);
	}
	
	/**
	 * 画点
	 * @param canvas
	 */
	public static void drawPoint(Canvas canvas, float x, float y){
		canvas.drawPoint(x,y,paint);
	}
	
	/**
	 * 画线
	 * @param canvas
	 */
	public static void drawLine(Canvas canvas, float x, float y, float rx, float ry){
		canvas.drawLine(x, y, rx, ry, paint);
	}
	
	/**
	 * 画圆
	 * @param canvas
	 */
	public static void drawCircle(Canvas canvas, float x, float y, float r){
		canvas.drawCircle(x, y, r, paint);
	}
	
	/**
	 * 设置画板风格
	 */
	public static void setPaintStyle(int mode){
		if(mode==0)
			paint.setStyle(Style.FILL);//填充
		else
			paint.setStyle(Style.STROKE);//描边
		
	}
	

	/*
	 * *********************************************** 
	 * set Clip by focus area
	 * ***********************************************
	 */
	public static void setClip(Canvas canvas, int x, int y, int w, int h){
		// REPLACE drops any earlier clip; clipRect below narrows it instead.
		canvas.clipRect(x, y, x + w, y + h, Op.REPLACE);
	}
    public static void setClip(Canvas canvas,Rect r){
		
		setClip( canvas, r.left, r.top, r.width(), r.height());
	}
	public static void clipRect(Canvas canvas, int x, int y, int w, int h){
		
		canvas.clipRect(x, y, x + w, y + h, Op.INTERSECT);
	}
	/**
	 * 区域剪切   默认锚点 Left | Top
	 * @param canvas
	 * @param r
	 */
	public static void clipRect(Canvas canvas, Rect r){
		
		clipRect(canvas, r.left, r.top, r.width(), r.height());
	}
	/*
	 * *********************************************** 
	 * Sprite Pointor
	 * ***********************************************
	 */
	public static void drawTool(Canvas  canvas){
		
	}
	
	/*
	 * *********************************************** 
	 * Feather Operation
	 * ***********************************************
	 */

	/**********
	 * 区域绘图   默认锚点 LEFT|TOP
	 * @param canvas  画布
	 * @param image   图源
	 * @param x_src   源图偏移X
	 * @param y_src	  源图偏移Y
	 * @param width   目标宽度
	 * @param height  目标高度
	 * @param angle   角度
	 * @param opacity 透明度
	 * @param mirr    是否要镜像
	 * @param x_dest  目标x
	 * @param y_dest  目标y
	 */
	public static void drawRegion( Canvas canvas, Bitmap  image,int x_src,int y_src,
			int width,int height, int angle, int opacity, int mirr, int x_dest,int y_dest) {
		drawRegion(canvas, image, x_src, y_src, width, height, angle, opacity, mirr, x_dest, y_dest, LEFT|TOP);
	}
	/**********
	 * 区域绘图
	 * @param canvas  画布
	 * @param image   图源
	 * @param x_src   源图偏移X
	 * @param y_src	  源图偏移Y
	 * @param width   目标宽度
	 * @param height  目标高度
	 * @param angle   角度
	 * @param opacity 透明度
	 * @param mirr    是否要镜像
	 * @param x_dest  目标x
	 * @param y_dest  目标y
	 * @param anchor  锚点
	 */
	public static void drawRegion( Canvas  canvas,Bitmap  image,int x_src,int y_src,
			int width,int height, int angle, int opacity, int mirr, int x_dest,int y_dest, int anchor) {
		// Only brings -360..-1 into 0..359; other values are passed as given.
		if(angle < 0)
			angle +=360;
		w_dest = width;
		h_dest = height;
		if ((anchor & VCENTER) != 0)
			y_dest -= h_dest / 2;
		else if ((anchor &BOTTOM) != 0)
			y_dest -= h_dest;
		if ((anchor & RIGHT) != 0)
			x_dest -= w_dest;
		else if ((anchor & HCENTER) != 0)
			x_dest -= w_dest / 2;
		// Pre-operations apply to the bitmap last-first: source offset, rotation, scale, mirror,
		// then destination translate. Changing the order changes the result.
		mMatrix.reset();
		mMatrix.preTranslate(x_dest, y_dest);
		//获得原图矩阵的缩放系数
		w_zoom = width * 1.0f / image.getWidth();
		h_zoom = height * 1.0f / image.getHeight();	
		//水平翻转		
		if(mirr != 0){
			mMatrix.preTranslate(width, 0);
			mMatrix.preScale(-1,  1);
		}
		//大小缩放
		mMatrix.preScale(w_zoom, h_zoom);		
		//旋转
		mMatrix.preRotate(angle);
		//源图偏移
		mMatrix.preTranslate(x_src, y_src);
		// Opacity ranges from 0 (transparent) to 255 (opaque), and is restored to 255 after the
		// draw.
		setAlpha(opacity);
		canvas.drawBitmap(image , mMatrix, cpaint);
		setAlphaResume();
	}
	
	/**
	 * 缩放、旋转、透明度和镜像绘图
	 */
	public static void drawSR_( Canvas  canvas,Bitmap image, float sw, float sh, int degrees, float x_dest,
			float y_dest, int opacity, boolean mirror){
		mMatrix.reset();
		mMatrix.preTranslate(x_dest, y_dest);
		// Mirroring negates the horizontal scale, so the image extends to the left of x_dest.
		// Because sw is then -1, the scale step below always runs.
		if(mirror)
			sw = -sw;	
		//角度旋转
		if(degrees != 0) 
			mMatrix.preRotate(degrees);
		setAlpha(opacity);
		if(sw != 1 || sh != 1)
			mMatrix.preScale(sw, sh);
		canvas.drawBitmap(image, mMatrix, cpaint);
		setAlphaResume();
	}
	public static void drawRegionInScreen( Canvas  canvas,Bitmap  image,Rect ser, RectF der, int angle, int opacity){
		
	}
	
	/*
	 * *********************************************** 
	 * DRAW TEXT
	 * ***********************************************
	 */
	
	/**
	 * 画文本
	 * @param canvas
	 */
	public static void drawString(Canvas canvas, String s, int x, int y){
		canvas.drawText(s, x, y, paint);
	}

	/**
	 * 按宽度自动换行画文本
	 * @param canvas
	 */
	public static void drawString(Canvas canvas, String s, int x, int y, int width){
		paint.setStyle(Style.FILL);
		float fw = stringWidth(s)*1.0f/s.length();
		int fs = (int)(width/fw);
		if(stringWidth(s)>width){
			int count = (s.length()+fs-1)/fs;
			for(int i=0;i<count;i++){
				int end = (i+1)*fs;
				if(end>s.length())
					end = s.length();
				// Line spacing is one stringHeight.
				drawString(canvas, s.substring(fs*i,end), x, stringHeight()*i+y);
			}
		}else
			drawString(canvas, s, x, y);
	}

	/**
	 * 画笔XOR模式
	 * @param c
	 */
	public static void setXORMode(int c){
		paint.setXfermode(new PixelXorXfermode(c));
	}
	
	/***
	 * 画笔普通模式
	 */
	public static void setPaintMode(){
		paint.setXfermode(null);
	}
	
	/**
	 * 设置字体大小
	 * @param textSize
	 */
	public static void setFontSize(int textSize){
		paint.setTextSize(textSize);
	}
	

	/**
	 * 设置线的粗细
	 * @param w
	 */
	public static void setLineWidth(float w){
		paint.setStrokeWidth(w);
	}
	

	/**
	 * 获得静态文字的宽度
	 * @param s
	 * @return
	 */
	public static int stringWidth(String s){
		return (int) paint.measureText(s);
	}
	
	/**
	 * 获得字符串的高度
	 * @return
	 */
	public static int stringHeight(){
		// Truncated to int. Depends on the paint's current text size.
		return (int) (paint.descent() - paint.ascent());
	}
	
	
	/*
	 * *********************************************** 
	 * Applies alpha to the image or resume original 
	 * ***********************************************
	 */
	public static void setAlpha(int alpha){
		cpaint.setAlpha(alpha);
	}
	
	public static void setAlphaResume(){

		// 255 is fully opaque. Leaving a lower alpha would fade every later bitmap drawn with
		// cpaint.
		if(cpaint.getAlpha() != 255){
			cpaint.setAlpha(255);
		}
	}
	
	public static void setColor(int c) {
		paint.setColor(c);
	}
	
	public static void setAlphaF(int alpha){
		paint.setAlpha(alpha);
	}
	
	public static void setAlphaResumeF(){

		if(paint.getAlpha() != 255){
			paint.setAlpha(255);
		}
	}
	
	/**
	 * A 4x5 row-major color matrix. Indices 4, 9 and 14 are the offsets added to R, G and B.
	 */
	public static float[] colorMatrix = {
	 //R G B A
    1,0, 0, 0, 0, //红色值  
	0,1, 0, 0, 0, //绿色值
    0,0, 1, 0, 0, //蓝色值
    0,0, 0, 1, 0 //透明度
	};
	
	/**
	 * 颜色替换
	 * 按color在RGB通道上叠加偏移
	 */
	public static void setColorMatrix(int color){
		// Alpha bits of color are ignored. 0x00FF8000 adds 255 to red, 128 to green and 0 to blue.
		// The shared array is changed in place, so the offsets persist until the next call.
		colorMatrix[4]=(color&0x00ff0000)>>16;
		colorMatrix[9]=(color&0x0000ff00)>>8;
		colorMatrix[14]=(color&0x000000ff);
		// Stays on cpaint and tints every bitmap until setColorMatrixResume.
		cpaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
	}
	
	/**
	 * 颜色替换 恢复
	 */	
	public static void setColorMatrixResume(){
		if(cpaint.getColorFilter() != null)
			cpaint.setColorFilter(null);
	}
	



	public static void drawFrame() {
		
	}
	
	public static void drawSection(){
	}
}
