/*
 * Animates a sprite whose parts are cut from one image: each module is an x,y,w,h rectangle of
 * that image, each frame lists placed modules in 8-value entries, each action is a sequence of
 * frame id and duration pairs, and each frame may carry hit rectangles. Create stores the arrays
 * and cuts one bitmap per module, and add and release keep a reference count that recycles those
 * bitmaps. runFrame or runFrameOne advance a caller-owned byte[3] of current step, elapsed ticks
 * and previous step. The interpolating drawFrame reads that array to blend each entry between the
 * previous and current frame.
 */
package com.galvelor.roomescape.dome;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.galvelor.roomescape.Ms;
import com.galvelor.roomescape.Ui;

public class Sprite {

	private short[] module;//各个模块的值，每4个是一个模块:x,y,w,h
	private Bitmap[] bitmap;
	private short[][] frame;//各个帧的值，每8个是一个模块
	private short[][] action;//各个动作的值，每2个是一帧:帧id,时长
	private short[][] other;//各个帧的区域，每4个是一个矩形
	private StringBuffer[] name;

	/**
	 * Reference count: add raises it, and release lowers it and frees the bitmaps once it reaches
	 * zero or below.
	 */
	private int releaseNum;
	
	public Bitmap img(int id){
		return bitmap[id];
	}
	/**
	 * 某个模块的某项值
	 * @param m_id 第几个模块
	 * @param m_r 某项值 0-3=vx,vy,w,h;
	 */
	public int module(int m_id,int m_r){
		// Flat index is m_id*4+m_r; for example module 2, value 3 (h) reads module[11].
		return module[m_id*4+m_r];
	}
	//f_r:0-7=m_id,x,y,w增量,h增量,角度,透明度,标志
	public int frame(int one,int index,int f_r){
		// For example entry 1, value 2 (y) of a frame reads frame[one][10].
		return frame[one][index*8+f_r];
	}
	public int action(int a_id,int index,int a_r){//a_r:0=帧id,1=时长
		return action[a_id][index*2+a_r];
	}
	public int actionL(int a_id){
		// Number of steps in the action; for example 6 shorts give 3 frame/duration pairs.
		return (action[a_id].length)/2;
	}

	public int frameL(int a_id){
		// A null frame counts as empty, so the draw loops skip it.
		if(frame[a_id]==null)
			return 0;
		return (frame[a_id].length)/8;
	}
	public int other(int one,int index,int far){//far:0-3=x,y,w,h
		return other[one][index*4+far];
	}
	public int otherL(int one){
		if(other[one]==null)
			return 0;
		return (other[one].length)/4;
	}
	
	public void add(){
		releaseNum++;
	}
	
	/**
	 * Starting from zero, a release without a prior add also frees the bitmaps; afterwards bitmap
	 * is null and img would fail.
	 */
	public boolean release(){
		if(--releaseNum<=0){
			if(bitmap!=null){
				for (Bitmap bitmap2 : bitmap) {
					if(bitmap2!=null)
						bitmap2.recycle();
				}
			}
			bitmap=null;
			return true;
		}
		return false;
	}
	
	
	/**
	 * The arrays are kept as given; bitmaps are cut only when an image name is supplied.
	 */
	public static Sprite Create(String imgName,short[] m,short[][] f,short[][] a,short[][] c){
		Sprite s=new Sprite();
		s.module=m;
		s.frame=f;
		s.action=a;
		s.other=c;
		if(imgName!=null)
			s.setImg(imgName, m);
		return s;
	}
	
	
	
	/**
	 * One bitmap per 4 module values, for example 12 shorts give 3 sub-images; the source image is
	 * recycled once all are cut.
	 */
	private void setImg(String imgName,short[] m){
		Bitmap bmt=Ms.createImage(imgName);
		bitmap=new Bitmap[m.length/4];
		for(int i=bitmap.length-1;i>-1;i--){
			bitmap[i]=Ms.subImage(bmt, m[i*4+0], m[i*4+1], m[i*4+2], m[i*4+3]);
		}
		bmt.recycle();
	}
	
	/**
	 * The wrap test runs before drawing, so the module that first reaches w is drawn on the next
	 * row 40 pixels lower; x advances by each module's width plus a 2-pixel gap.
	 */
	public void drawModules(Canvas canvas,int w,int x,int y){
		int ox=x;
		for (int i = 0; i < bitmap.length; i++) {
			if(x>=w){
				x=ox;
				y+=40;
			}
			Ui.drawImage(canvas, bitmap[i], x, y);
			x+=module(i,2)+2;
		}
	}

	
	//在上一帧与当前帧之间按时间插值绘制
	private void drawModule(Canvas canvas,int one,int lastone,int index,int a_time,int now_time,float vx,float vy){
		
		// Reads the current frame's entry; without a matching previous entry it is drawn as
		// stored.
		int angle=frame(one,index,5);
		int m_id=frame(one,index,0);
		int alpha=frame(one,index,6);
		boolean z= frame(one,index,7)==1;
		
		float x=frame(one,index,1);
		float y=frame(one,index,2);
		
		// Scale is (width delta + module width) / module width; for example delta 10 on a 40-wide
		// module gives 1.25.
		float scaleW=(frame(one,index,3)*1.0f+module(m_id,2))/(module(m_id,2)*1.0f);
		float scaleH=(frame(one,index,4)*1.0f+module(m_id,3))/(module(m_id,3)*1.0f);
		
		// Interpolates only when the previous frame's same slot shows the same module; a previous
		// frame with fewer entries is not blended.
		if(lastone!=-1&&index<frameL(lastone)&&frame(lastone,index,0)==m_id){
			float startScaleW=(frame(lastone,index,3)*1.0f+module(m_id,2))/(module(m_id,2)*1.0f);
			float endScaleW=(frame(one,index,3)*1.0f+module(m_id,2))/(module(m_id,2)*1.0f);
			// Linear blend by now_time/a_time; for example start x 0, end x 20, a_time 4, now_time
			// 1 give x 5.
			scaleW=startScaleW+(endScaleW-startScaleW)/a_time*(now_time*1.0f);
			float startScaleH=(frame(lastone,index,4)*1.0f+module(m_id,3))/(module(m_id,3)*1.0f);
			float endScaleH=(frame(one,index,4)*1.0f+module(m_id,3))/(module(m_id,3)*1.0f);
			scaleH=startScaleH+(endScaleH-startScaleH)/a_time*(now_time*1.0f);
			
			float startX=frame(lastone,index,1);
			float endX=frame(one,index,1);
			x=startX+(endX-startX)/a_time*now_time;
			
			float startY=frame(lastone,index,2);
			float endY=frame(one,index,2);
			y=startY+(endY-startY)/a_time*now_time;
			
			float startR=frame(lastone,index,5);
			float endR=frame(one,index,5);
			angle=(int) (startR+(endR-startR)/a_time*now_time);
			
			float startA=frame(lastone,index,6);
			float endA=frame(one,index,6);
			alpha=(int) (startA+(endA-startA)/a_time*now_time);
		}
		
		// Folds the angle into 0..359: -90 % 360 stays -90 and becomes 270, and 370 becomes 10.
		angle=angle%360;
		if(angle<0){
			angle+=360;
		}
		
		Ui.drawSR_(canvas, img(m_id), scaleW, scaleH,angle, vx+x, vy+y, alpha, z);

	}
	
	/**
	 * Draws one entry without blending; a negative angle gets 360 added once, and angles of 360 or
	 * more are passed unchanged.
	 */
	public void drawModule(Canvas canvas,int id,int one,float vx,float vy){

		int m_id=frame(one,id,0);
		int angle=frame(one,id,5);
		int alpha=frame(one,id,6);
		float x=vx+frame(one,id,1);
		float y=vy+frame(one,id,2);
		boolean z= frame(one,id,7)==1;
		if(angle<0){
			angle+=360;
		}
		float scaleW=(frame(one,id,3)*1.0f+module(m_id,2))/(module(m_id,2)*1.0f);
		float scaleH=(frame(one,id,4)*1.0f+module(m_id,3))/(module(m_id,3)*1.0f);
		
		Ui.drawSR_(canvas, img(m_id), scaleW, scaleH,angle, x, y, alpha, z);
		
	}

	/**
	 * zw and zh scale both the entry's offset and its size; for example offset 10 with zw 2 lands
	 * 20 from vx.
	 */
	public void drawModule(Canvas canvas,int id,int one,float vx,float vy,float zw,float zh){

		int m_id=frame(one,id,0);
		int angle=frame(one,id,5);
		int alpha=frame(one,id,6);
		float x=vx+frame(one,id,1)*zw;
		float y=vy+frame(one,id,2)*zh;
		boolean z= frame(one,id,7)==1;
		if(angle<0){
			angle+=360;
		}
		float scaleW=(frame(one,id,3)*1.0f+module(m_id,2))*zw/(module(m_id,2)*1.0f);
		float scaleH=(frame(one,id,4)*1.0f+module(m_id,3))*zh/(module(m_id,3)*1.0f);
		
		Ui.drawSR_(canvas, img(m_id), scaleW, scaleH,angle, x, y, alpha, z);
		
	}
	
	/**
	 * Resolves the action step to its frame id, then draws its entries in order, so later entries
	 * paint over earlier ones.
	 */
	public void drawFrame(Canvas canvas,int aid,int id,float x,float y){
		int one=action(aid,id,0);
		for (int i = 0; i < frameL(one); i++) {
			drawModule(canvas, i, one, x, y);
		}
	}
	public void drawFrame(Canvas canvas,int aid,int id,float x,float y,float zw,float zh){
		int one=action(aid,id,0);
		for (int i = 0; i < frameL(one); i++) {
			drawModule(canvas, i, one, x, y, zw, zh);
		}
	}
	/**
	 * Hit test: true when point (vx,vy) lies in any of the frame's rectangles shifted by (x,y).
	 */
	public boolean isChosen(int aid,int id,int x,int y,int vx,int vy){
		int one=action(aid,id,0);
		for (int i = 0; i < otherL(one); i++) {
			if(Ms.isInRect(vx, vy, x+other(one,i,0),y+ other(one,i,1), other(one,i,2), other(one,i,3)))
				return true;
		}
		return false;
	}
	public void drawAttackRects(Canvas canvas,int aid,int id,int x,int y){
		int one=action(aid,id,0);
		for (int i = 0; i < otherL(one); i++) {
				Ui.drawRect(canvas,x+other(one,i,0),y+other(one,i,1), other(one,i,2), other(one,i,3), 2f);
		}
	}
	
	//now_data:0=当前帧,1=已过时间,2=上一帧(-1为无)
	public void drawFrame(Canvas canvas,int aid,byte[] now_data,float x,float y){
		// a_time is the current step's duration, the denominator of the blend in drawModule.
		int one=action(aid,now_data[0],0);
		int lastone=-1;
		int a_time=action(aid,now_data[0],1);
		if(now_data[2]!=-1){
			lastone=action(aid,now_data[2],0);
		}
		for (int i = 0; i < frameL(one); i++) {
			drawModule(canvas, one, lastone, i, a_time, now_data[1], x, y);
		}
		
	}
	
	/**
	 * With duration 3, elapsed counts 1 to 4 and the step changes at 4, so a step shows for
	 * duration+1 ticks including the reset value 0. Wrapping to step 0, or entering a step shorter
	 * than 2 ticks, clears the previous step so nothing is blended.
	 */
	public void runFrame(int aid,byte[] data){

		data[1]++;
		if(data[1]>action(aid,data[0],1)){
			data[2]=data[0];
			data[0]++;
			data[1]=0;
			if(data[0]>=actionL(aid)){
				data[0]=0;
				data[2]=-1;
			}else if(action(aid,data[0],1)<2){
				data[2]=-1;
			}
		}
		
	}
	
	/**
	 * Same stepping as runFrame, but it returns true on the tick that wraps back to step 0, so a
	 * caller can stop a one-shot action.
	 */
	public boolean runFrameOne(int aid,byte[] data){
		boolean isEnd=false;
		data[1]++;
		if(data[1]>action(aid,data[0],1)){
			data[2]=data[0];
			data[0]++;
			data[1]=0;
			if(data[0]>=actionL(aid)){
				data[0]=0;
				data[2]=-1;
				isEnd=true;
			}else if(action(aid,data[0],1)<2){
				data[2]=-1;
			}
		}
		return isEnd;
		
	}
	
}
