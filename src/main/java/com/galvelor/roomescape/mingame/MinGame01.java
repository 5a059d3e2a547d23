/*
 * Runs a drag-and-drop puzzle: eight gua pieces cut from one image start in a two-row tray (room)
 * and must be dragged onto eight angled ring positions (site) until the ring matches answer.
 * onTouchDown picks a piece from the tray or ring, onFingerMove tracks the finger and finds a free
 * ring position beneath it, and onTouchUp drops it there or sends it back to the tray. initData
 * scales a 300-by-300 design layout to the view and must run before anything is drawn.
 */
package com.galvelor.roomescape.mingame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galvelor.roomescape.MinGameDialog;
import com.galvelor.roomescape.Ms;
import com.galvelor.roomescape.Ui;

public class MinGame01 extends MinGame{
	private Bitmap bmt;
	private Bitmap[] gua;
	private Paint fpsint=new Paint();
	private String dubag="";
	private Paint line=new Paint();
	private Paint space=new Paint();
	private boolean initover=false;
	private int[] guadata;
	private boolean isPacking=false;
	private boolean isSuccess=false;
	private int[] packItem=new int[]{-1,-1};//0卦的编号,1来源(0为room,1为tag_data)
	private Point bagua_origin;
	private Point room_origin;
	//每3个一组:x,y,角度; x,y在initArray中按角度重新计算
	private int[] site={
			-18,-75,0,
			40,-68,45,
			73,-23,90,
			68,34,135,
			19,65,180,
			-37,59,225,
			-70,14,270,
			-63,-41,315};
	/**
	 * Tray slot contents, a piece id or -1; piece i starts in slot i.
	 */
	private int[] room={0,1,2,3,4,5,6,7};
	/**
	 * Piece required at each ring position, checked by testSucc.
	 */
	private int[] answer={0,2,4,3,1,6,5,7};
	/**
	 * Piece placed at each ring position, -1 when free.
	 */
	private int[] tag_data={-1,-1,-1,-1,-1,-1,-1,-1};
	/**
	 * Scale from the 300-unit design space, for example WIDTH 600 gives zw 2.
	 */
	private float zw;
	private float zh;
	private int x;
	private int y;
	private int or_x=0;
	private int or_y=0;
	private Point[] anchrs;
	/**
	 * Free ring position under the dragged piece, or -1.
	 */
	private int right_site=-1;
	
	/**
	 * Tray row offsets and column pitch in design units, rescaled to the view in initData.
	 */
	private int gua_y1=0;
	private int gua_y2=34;
	private int gua_roomW=67;
	private int guaItemW;
	private int guaItemH;
	
	private boolean isTouching=false;
	
	
	

	public MinGame01(MinGameDialog mingame) {
		super(mingame);
	}

	int test=0;
	public void showData(){
	}
	
	@Override
	public void doFailed() {
		
	}

	@Override
	public void doSuccess() {
		
	}

	@Override
	public void drawMinGameView(Canvas canvas) {
		if(!initover)
			return;
		
		Ui.drawImage(canvas, bmt, new Rect(0, 0, WIDTH, HEIGHT));
		
		for (int i = 0; i < room.length; i++) {
			Ui.setColor(Color.BLACK);
			// Even slots go in the top row and odd ones in the bottom, in column i/2; for example
			// slot 5 is column 2, bottom row.
			int guaRW=i%2==0?gua_y1:gua_y2;
			Ui.drawRect(canvas, room_origin.x+i/2*gua_roomW, room_origin.y+guaRW, guaItemW+2, guaItemH, 1); 
			if(room[i]!=-1)
				Ui.drawImage(canvas, gua[room[i]], new Rect(room_origin.x+i/2*gua_roomW+1, room_origin.y+guaRW+1,room_origin.x+i/2*gua_roomW+guaItemW,room_origin.y+guaRW+guaItemH));
		}
		for (int i = 0; i < tag_data.length; i++) {
			int angle=site[i*3+2];
			// Only ids 0 to 7 (32 guadata values / 4) are drawn.
			if (tag_data[i]>=0&&tag_data[i]<guadata.length/4){
				Ui.drawImage(canvas, gua[tag_data[i]], site[i*3],site[i*3+1], zw, zh, angle, Ui.HCENTER | Ui.VCENTER);
		}
		}
		// A held piece is drawn at twice its size, centred on the finger, until a free ring
		// position is under it; then it snaps to that position's point and angle, since moving
		// resets the source to 0.
		if(isPacking)
			if(packItem[0]>=0&&packItem[0]<8){
				if(right_site==-1)
					Ui.drawImage(canvas, gua[packItem[0]], new Rect(x-guaItemW, y-guaItemH,x+guaItemW, y+guaItemH));
				else if(packItem[1]==0)
					Ui.drawImage(canvas, gua[packItem[0]], site[right_site*3],site[right_site*3+1], zw, zh, site[right_site*3+2], Ui.HCENTER | Ui.VCENTER);
			}
	}

	@Override
	public void runMinGameUpdata() {
		
	}

	@Override
	public void loadData() {
		// The background is loaded only once, while the pieces are recut on every call.
		if(bmt==null)
			bmt = Ms.createImage("mingame/bagua.png");
		Bitmap bitmap = Ms.createImage("mingame/gua.png");
		// x, y, w, h of each of the eight pieces inside gua.png.
		guadata=new int[]{
				5   ,    4 ,56,30,
				5   ,37,56,30,
				75   ,    4 ,56,30,
				75   ,37,56,30,
				144 ,    4  ,56,30,
				144   ,37,56,30,
				213 ,    4  ,56,30,
				213   ,37,56,30};
		gua=new Bitmap[8];
		for(int i=gua.length-1;i>-1;i--){
			gua[i]=Ms.subImage(bitmap, guadata[i*4+0], guadata[i*4+1], guadata[i*4+2], guadata[i*4+3]);
		}
		bitmap.recycle();
	}

	@Override
	public boolean isSuccessCheck() {
		return isSuccess;
	}

	@Override
	public void onSingleTap(PointF point) {
		// A tap cancels any drag and returns the held piece to the tray.
		isTouching=false;
		isPacking=false;
		backGuaItem();
	}

	@Override
	public void onFingerMove(PointF fingerpoint, MotionEvent me) {
		if(isPacking){
			x=(int) me.getX();
			y=(int) me.getY();
			isOnRightSite(me.getX(),me.getY());
		}
		isTouching=true;
	}

	@Override
	public void onFlip(int towards) {
		
	}

	@Override
	public void onTouchUp(PointF point) {
		// Success is rechecked only after a successful drop onto the ring.
		isTouching=false;
		if(!putGuaItem(point.x, point.y))
			backGuaItem();
		else
			isSuccess=testSucc();
		isPacking=false;
		
	}

	@Override
	public void onTouchDown(PointF point) {
		packingGuaItem(point.x, point.y);
		
	}

	@Override
	public void initData() {
		super.initData();
		zw=WIDTH*1.0f/300;
		zh=HEIGHT*1.0f/300;
		
		bagua_origin=new Point(0, 0);
		// Tray starts at design point (16,224), scaled to the view.
		room_origin=new Point(bagua_origin.x+(int)(16*zw),bagua_origin.y+(int)(224*zh));
		
		gua_y1=0;
		gua_y2=(int)(34*zh);
		gua_roomW=(int)(67*zw);
		
		guaItemW=(int)(56*zw);
		guaItemH=(int)(32*zh);
		initArray();
		
		space.setColor(Color.WHITE);
		line.setColor(Color.BLACK);
		line.setStrokeWidth(3);
		initover=true;
	}
	
	/**
	 * Replaces each site x,y by the top anchor point rotated about the centre by that site's
	 * angle, so repeated calls give the same result; screens 480 wide or narrower use slightly
	 * different anchor offsets.
	 */
	public void initArray(){
		Point bagua_origin_b;
		Point upOrigin;
		if(Ms.SCREEN_WIDTH<=480){
			bagua_origin_b=new Point(bagua_origin.x+WIDTH/2,bagua_origin.y+(int)(120*zh-1.2f));
			upOrigin=new Point(bagua_origin.x+WIDTH/2+6,bagua_origin.y+(int)(34.8*zh));
		}else{
			bagua_origin_b=new Point(bagua_origin.x+WIDTH/2,bagua_origin.y+(int)(120*zh));
			upOrigin=new Point(bagua_origin.x+WIDTH/2-2,bagua_origin.y+(int)(33.5*zh));
		}
		
		for (int i = 0; i < site.length/3; i++) {
			Point p=Ms.rotatePoint(upOrigin,bagua_origin_b,site[i*3+2]);
			site[i*3]=p.x;
			site[i*3+1]=p.y;
		}
	}
	
	
	
	/**
	 * Tray slots are checked first; ring positions use a circle of radius 1+guaItemW/2, for
	 * example 57 when guaItemW is 112.
	 */
	private void packingGuaItem(float sx,float sy){
		int guaRW=0;
		for (int i = 0; i < room.length; i++) {
			guaRW=i%2==0?gua_y1:gua_y2;
			if(Ms.isInRectF(sx, sy, room_origin.x+i/2*gua_roomW,room_origin.y+ guaRW, guaItemW+2, guaItemH)&&room[i]!=-1){
					packItem[0]=room[i];
					room[i]=-1;
					packItem[1]=0;
					isPacking=true;
					x=(int) sx;
					y=(int) sy;
					return;
			}
		}
		// While a piece is already held, the ring is not searched.
		if(isPacking)
			return;
		
		for (int i = 0; i < tag_data.length; i++) {
			if(tag_data[i]!=-1&&Ms.isInCircle(sx, sy,site[i*3],site[i*3+1],1+guaItemW/2)){
					packItem[0]=tag_data[i];
					tag_data[i]=-1;
					packItem[1]=1;
					isPacking=true;
					x=(int) sx;
					y=(int) sy;
					return;
			}
		}
	}
	
	/**
	 * Any free ring position (-1) fails the match.
	 */
	private boolean testSucc(){
		for (int i = 0; i < tag_data.length; i++) {
			if(tag_data[i]!=answer[i])
				return false;
		}
		return true;
	}
	
	/**
	 * Places the held piece on the first free ring position whose circle contains the point.
	 */
	public boolean putGuaItem(float sx,float sy){
		if(isPacking){
			for (int i = 0; i < tag_data.length; i++) {
				if(tag_data[i]==-1&&Ms.isInCircle(sx, sy,site[i*3],site[i*3+1],1+guaItemW/2)){
						tag_data[i]=packItem[0];
						packItem[0]=-1;
						right_site=-1;
						return true;
				}
			}
		}
		return false;
	}
	/**
	 * right_site is reset to -1 after each non-matching position, so it ends -1 unless a hit
	 * breaks the loop.
	 */
	private void isOnRightSite(float sx,float sy){
		if(isPacking){
			for (int i = 0; i < tag_data.length; i++) {
				if(tag_data[i]==-1&&Ms.isInCircle(sx, sy,site[i*3],site[i*3+1],1+guaItemW/2)){
					right_site=i;
					break;
				}
				right_site=-1;
			}
			if(packItem[1]==1)
				packItem[1]=0;
		}
	}
	
	/**
	 * Nothing happens when no piece is held; with eight pieces and eight slots, a held piece
	 * always finds an empty slot.
	 */
	private void backGuaItem(){
		if(packItem[0]<0||packItem[0]>=8)
			return;
		for (int i = 0; i < room.length; i++) {
			if(room[i]==-1){
				room[i]=packItem[0];
				packItem[0]=-1;
				return;
				}
		}
	}
	@Override
	public void release() {
		// Frees the piece images and the background.
		for (int i = 0; i < gua.length; i++) {
			gua[i].recycle();
		}
		gua=null;
		bmt.recycle();
		bmt=null;
	}

}
