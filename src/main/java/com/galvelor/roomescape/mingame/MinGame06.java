/*
 * Shows three cards stacked in the middle of the view, each hiding a word (NOTHING, PASSWORD or
 * WORM) under a cover whose opacity drops as the player wipes across it. initData loads the
 * images, moves PASSWORD to a random card and centres the stack. Touch-down selects a card, and
 * finger moves lower that card's alpha and spawn dust. Each update moves the dust, and drawing
 * shows revealed words, covers and dust. isSuccessCheck always reports false.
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

/**
 * 小游戏06：左右擦拭卡片，露出其下的内容（NOTHING、PASSWORD、WORM）
 * 每张卡片用不透明度控制
 */
public class MinGame06 extends MinGame {

	private int orx;				// 图像基准点  
	private int ory;				
	private int alpha;				// 不透明度
	private int itemW;				// 卡片宽度
	private int itemH;				// 卡片高度
	private int padding; 			// 边距
	private int[] state; 			// 存储状态信息
	private int[] alphas; 			// 不透明度信息
	/**
	 * Card index set on touch-down; wipes keep affecting it until another card is pressed.
	 */
	private int select; 			// 选择对象
	/**
	 * Set in initData to one fifth and four fifths of the card width from orx; with orx = 100, min
	 * is 156 and max is 324.
	 */
	private float min; 				// 最小x坐标
	private float max; 			    // 最大x坐标
	/**
	 * Each entry is {x, y, dx, dy, halfSize}.
	 */
	private ArrayList<int[]> dust; // 碎物
	private int count;
	private int timemax;
	private boolean isvalidate;
	private boolean ismoving;       	
	private boolean isPressed;      // 判断是否有按下按键
	private boolean isrelease;      // 判断是否释放掉按键，停止拖拽操作
	private int wipe_towards;				// 擦拭方向，0为向右，1为向左
	private Bitmap bg1; 
	private Bitmap bg2; 
	private Bitmap cover; 			// 指示图片
	private Bitmap dust_img;        // 碎屑图片
	public MinGame06(MinGameDialog activity) {
		super(activity);
		itemW = 280;
		itemH = 95;
		padding = 10;
		// Entry i holds what card i hides, as the draw code reads it: 0 NOTHING, 1 PASSWORD, 2
		// WORM.
		state = new int[]{0,1,2};
		alphas = new int[]{255,255,255};
		dust = new ArrayList< int[] >();
		select = 0;
		alpha = 255;
		isvalidate = false;
		ismoving = false;
		isPressed = false;
		isrelease = true;
		wipe_towards = 0;
	}

	@Override
	public void loadData() {
		
	}
	@Override
	public void initData() {
		super.initData();
		cover = Ms.createImage("mingame/cover.png");
		dust_img = Ms.createImage("mingame/dust.png");
		int m = Ms.getRandom(0, 2);
		// Swaps entries 1 and m, moving PASSWORD to card m; m = 0 gives {1,0,2}, and m = 1 leaves
		// the order unchanged.
		state[1] = state[m];
		state[m] = 1;
		// Centres the stack, so with three cards of height 95, ory = (HEIGHT-285)/2.
		orx = (WIDTH-itemW)/2;
		ory = (HEIGHT-itemH*3)/2;
		max = orx + itemW*4/5;
		min = orx + itemW/5;
		isvalidate = true;
		Ms.showDebug("小游戏初始化完毕！");
	}
	public void addDust(int x,int y){
		// Integer division buckets the random value in tens, and only buckets above 6 add a piece,
		// so most move events spawn nothing.
		int ran = Ms.getRandom(0, 100)/10;
		if ( ran > 6 ){
			// Pieces start with half-size 10, and their x and y steps come from Ms.getRandom(2,
			// 8).
			int[] data = new int[]{x,y,Ms.getRandom(2, 8),Ms.getRandom(2, 8),10};
			dust.add(data);
		}
	}
	/** 碎屑的运动数据  */
	public void runDust() {
		// Walks backward so removing an entry doesn't skip the one after it.
		for (int i = dust.size()-1 ; i >= 0 ; i-- ){
			int[] data = dust.get(i);
			data[0] += data[2] ;		// x坐标
			data[1] += data[3] ;		// y坐标
			data[4] += 2;  				// 更新大小
			// A piece is dropped only once it passes the right or bottom edge.
			if ( data[0] > WIDTH || data[1] > HEIGHT ) {dust.remove(i);}
		}
	}

	public void drawDust(Canvas canvas) {
		for ( int i = 0 ; i < dust.size() ; i++ ){
			int[] data = dust.get(i);
			// Square centred on the piece, its side twice the current half-size.
			Ui.drawImage(canvas, dust_img, new Rect(data[0]-data[4], data[1]-data[4],data[0]+data[4],data[1]+data[4]));
		}
	}
	@Override
	public void onSingleTap(PointF p) {
		ismoving = false;
		isPressed = false;
	}

	@Override
	public void onTouchUp(PointF p) {
		Ms.showDebug("释放按键，停止擦拭操作！");
		this.ismoving = false;
		isrelease = false;
	}
	@Override
	public void onTouchDown(PointF p) {
		for ( int i = 0 ; i < state.length ; i++ ){
			// Card i spans from ory+itemH*i downward; the first card containing the touch is
			// selected.
			if ( Ms.isInRectF(p.x, p.y, orx, ory+itemH*i, itemW, itemH) ){
				select = i;
				isPressed = true;
				ismoving = true;
				break;
			}
		}
	}
	@Override
	public void onFingerMove(PointF startp, MotionEvent event) {
		if ( isPressed && ismoving ){
			// wipe_towards makes the wipes alternate direction. Each crossing takes 10 off the opacity,
			// so 26 crossings bring 255 down to 0.
			if ( event.getX() > max && wipe_towards == 0 ){
				alphas[select] -= 10;	// 每擦过一次减少不透明度
				alphas[select] = (alphas[select]>0)?alphas[select]:0;
				wipe_towards = 1;
			} else if ( event.getX() < min && wipe_towards == 1){
				alphas[select] -= 10;
				alphas[select] = (alphas[select]>0)?alphas[select]:0;
				wipe_towards = 0;
			}
			// While the cover still has opacity, dust appears at the finger's x on the card's
			// vertical middle.
			if ( alphas[select] > 0 ){
				addDust((int)event.getX(),ory+select*itemH + itemH/2);
			}
		}
	}
	@Override
	public void onFlip(int towards) {

	}

	@Override
	public void drawMinGameView(Canvas canvas) {
		if (!isvalidate) { return; }
		Ui.setColor(Color.BLACK);
		Ui.drawRect(canvas, new Rect(0,0,WIDTH,HEIGHT));
		for ( int i= 0 ; i < state.length ; i++ ){
			Ui.setAlpha(alphas[i]);
			// A word is drawn only once its card's alpha has reached 0.
			if ( state[i] == 0 && alphas[i] == 0 ){			// 显示为什么也没有
				Ui.setColor(Color.YELLOW);
				Ui.drawString(canvas, "NOTHING", orx, ory+itemH*i+itemH-5);
			} else if ( state[i] == 1 && alphas[i] == 0 ){		// 显示密码为
				Ui.setColor(Color.YELLOW);
				Ui.drawString(canvas, "PASSWORD", orx, ory+itemH*i+itemH-5);
			} else if ( state[i] == 2 && alphas[i] == 0 ){ 	// 显示为虫子
				Ui.setColor(Color.YELLOW);
				Ui.drawString(canvas, "WORM", orx, ory+itemH*i+itemH-5);
			}
			Ui.drawImage(canvas, cover, new Rect(orx, ory+itemH*i, orx+itemW, ory+itemH*(i+1)));
			// Restores the alpha after each card so the next card and the dust don't inherit it.
			Ui.setAlphaResume();
		}
		// 画碎屑
		drawDust(canvas);
	}

	@Override
	public void runMinGameUpdata() {
		// 设置碎屑的运动
		runDust();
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
		cover.recycle();
		dust_img.recycle();
		
	}
}
