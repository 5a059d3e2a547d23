/*
 * Runs one mini-game inside a modal dialog and passes results between it and the shared GameRun
 * state. The constructor picks the MinGame implementation and loads the success frame. onCreate
 * sizes the view and wires the buttons and touch listener, and repeated calls to minGameUpdata
 * advance the game while paintMingameView draws it. Touches become tap, drag, swipe-direction and
 * release calls on the game. Once solved, it records elapsed seconds, sends an analytics event,
 * plays a sound and animates the frame, then calls doSuccess and closes; closing sets isPassGame,
 * run_state and action_state on GameRun.
 */
package com.galvelor.roomescape;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galvelor.roomescape.mingame.MinGame;
import com.galvelor.roomescape.mingame.MinGame01;
import com.galvelor.roomescape.mingame.MinGame03;
import com.galvelor.roomescape.mingame.MinGame04;
import com.galvelor.roomescape.mingame.MinGame05;
import com.galvelor.roomescape.mingame.MinGame06;
import com.galvelor.roomescape.mingame.MinGame07;
import com.galvelor.roomescape.mingame.MinGame08;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MinGameDialog extends Dialog implements Constants, View.OnTouchListener {

	public MainThread main;
	public GameRun gamerun;
	public MinGame mingame;
	public Canvas canvas;
	public MySurfaceView dialogview;
	// 定义小游戏视图的默认宽度和高度 ,Dp值
	public int viewW;
	public int viewH;
	
	// 定义成功时的相关资源margin
	private Bitmap suc_frame;
	private float suc_z1; // 最终缩放比例
	private float suc_z2; // 当前缩放比例
	private float x_dest; // 绘制点坐标
	private float y_dest;
	
	private Point p1; // 开始点
	private Point p2; // 终止点
	
	/**
	 * Counts update ticks after success from 50 down to 0. The success frame is drawn while it is
	 * positive, and the update that finds it at 0 closes the dialog.
	 */
	private int wait_time = 50; //等待时间
	private int frame_time = 5; //帧动画时间
	private int alpha = 180;  // 透明度
	
	/**
	 * Set once, by the first update that sees the game solved; from then on touches are ignored
	 * and the overlay is drawn.
	 */
	private boolean isSuccess = false;
	
	public int gameId;
	
	/**
	 * Holds whole seconds, because the millisecond difference is integer-divided by 1000: 12,900
	 * ms gives 12.
	 */
	public long minplay_time = 0; // 游戏完成时间
	
	public long minplay_time_start = 0; // 游戏开始时间
	
	/**
	 * Stays true from ACTION_DOWN until the finger moves more than 5 units away from the start
	 * point.
	 */
	boolean isSingleTap = false;
	
	PointF startPoint;
	long starttime = 0;
	int longdata = 150; // 滑动长度
	int shortdata = 50;
	/**
	 * Swipe threshold in units per second, compared against each axis speed in getFlipTowards.
	 */
	int minvalue = 400; // 最小滑动速度
	
	/**
	 * These fields hide the interface constants of the same names and carry equal values;
	 * getFlipTowards returns them.
	 */
	int UP = 0;
	int DOWN = 1;
	int LEFT= 2;
	int RIGHT = 3;
	int UP_LEFT = 4;
	int UP_RIGHT = 5;
	int DOWN_LEFT = 6;
	int DOWN_RIGHT = 7;
	
	/**
	 * Creates the mini-game before onCreate runs, so initData can already use mingame and
	 * suc_frame.
	 */
	public MinGameDialog(MainThread context, int mingameId) {
		super(context);
		main = context;
		gamerun = main.gamerun;
		gameId = mingameId;
		
		createMingame(mingameId);
	}

	public MinGameDialog(MainThread context, int theme, int mingameId) {
		super(context, theme);
		main = context;
		gamerun = main.gamerun;
		gameId = mingameId;
		
		createMingame(mingameId);
	}

	// 根据传如的小游戏ID 来加载相应的对象
	public void createMingame(int minId){
		// Ids 3 and 5 both map to MinGame05, and any id outside 0 to 7 falls back to MinGame01.
		switch(minId){
		case 0:
			mingame = new MinGame04(this);
			break;
		case 1:
			mingame = new MinGame03(this);
			break;
		case 2:
			mingame = new MinGame01(this);
			break;
		case 3:
			mingame = new MinGame05(this);
			break;
		case 4:
			mingame = new MinGame06(this);
			break;
		case 5:
			mingame = new MinGame05(this);
			break;
		case 6:
			mingame = new MinGame07(this);
			break;
		case 7:
			mingame = new MinGame08(this);
			break;
			default:
			mingame = new MinGame01(this);
		}
		
		suc_frame = Ms.createImage("mingame/suc_frame.png");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mingame_dialog);

		initData();
		initView();
		
		Ms.showDebug("！！！小游戏初始化完毕");
	}

	public void initData() {
		
		// Makes the view a square 225 dp, converted to pixels by Ms.getDipValue.
		viewH = Ms.getDipValue(225);
		viewW = Ms.getDipValue(225);
		
		// p2 is the view centre and p1 sits 50 below it; with a 450 px view, p1 is (225, 275) and
		// p2 is (225, 225).
		p1 = new Point(viewW/2, viewH/2 + 50);
		p2 = new Point(viewW/2, viewH/2);
		
		// This scale makes the frame span the view width; for example, a 300 px frame in a 450 px
		// view gives 1.5.
		suc_z1 = (1.0f * viewW) / suc_frame.getWidth();
		mingame.initData();
	}

	public void initView() {

		// Assumes the layout's mingameview element is a MySurfaceView.
		dialogview = (MySurfaceView)findViewById(R.id.mingameview);
		
		dialogview.setFocusable(true); // 接收焦点
		
		Button close = (Button)findViewById(R.id.button2);
		ImageButton hints = (ImageButton)findViewById(R.id.mingame_hints);
		
		dialogview.setOnTouchListener(this);

		close.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Closing counts as a failed attempt and is allowed only while the game is
				// unsolved.
				if(!mingame.isSuccessCheck()){
					gamerun.isPassGame = false;
					gamerun.run_state = RUNSTATE_SCENE;
					closedialog();
				}
			}
		});
		
		hints.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View view) {
				showMinGameHints();
			}
		});
		// Play time is measured from view setup in onCreate, not from construction.
		minplay_time_start = System.currentTimeMillis();
	}
	
	// 查看小游戏提示
	private void showMinGameHints(){
		String hints = "";
		// Only ids 0 to 3 have hint text; other ids leave hints at its initial value.
		switch(gameId){
		case 0:
			hints = Ms.getStringById(R.string.mingame_hints00);
			break;
		case 1:
			hints = Ms.getStringById(R.string.mingame_hints01);
			break;
		case 2:
			hints = Ms.getStringById(R.string.mingame_hints02);
			break;
		case 3:
			hints = Ms.getStringById(R.string.mingame_hints03);
			break;
		}
		Ms.showToast(hints, Toast.LENGTH_LONG);
	}
	
	// 启动游戏窗口
	public void showDialog(){
		// 设置Dialog 背入场动画
		getWindow().setWindowAnimations(R.style.DialogAnim02);
		show();
	}
	
	
	
	/**
	 * 绘制小游戏主界面
	 */
	public void paintMingameView() {

		try {
			if(dialogview == null){
				Ms.showDebug("未获得画布控件！");
			}
			// If dialogview is null, this call throws and the catch below absorbs it, so nothing
			// is drawn that frame.
			canvas = dialogview.getCanvas();
			if (canvas != null) {
				// 绘制游戏背景 //底层
				mingame.drawMinGameView(canvas);
				// The success frame overlays the game only during the wait countdown.
				if(isSuccess && wait_time > 0){
					Ui.drawSR_(canvas, suc_frame, suc_z2, suc_z2, 0, x_dest, y_dest, alpha, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
               // postView runs only when a canvas was obtained, pairing each getCanvas with one
               // post.
               if (canvas != null) {
            	   dialogview.postView();
               }
               if(canvas == null){
            	   Ms.showDebug("画布未获得或已经释放");
               }
            }
	
	}

	/**
	 * 更新 小游戏数据
	 * 
	 */
	public void minGameUpdata(){

		// The game advances before the success check, so a move that solves it is detected in the
		// same update.
		mingame.runMinGameUpdata();
		
		if(mingame.isSuccessCheck()){
			// The first solved update only records the result; the animation starts on the next
			// update.
			if(!isSuccess){
				// 计算花费时间
				minplay_time = (System.currentTimeMillis() - minplay_time_start)/1000;
				
				Map<String, String> kvs = new HashMap<String, String>();
				kvs.put("game_id", "" + gameId);
				kvs.put("m_play_time", "" + minplay_time);
				MobclickAgent.onEvent(main, "minGame_Success", kvs);
				
				// Indexed by gameId, so mingame_time needs an entry for every id passed to the
				// constructor.
				gamerun.mingame_time[gameId]=minplay_time;
				
				gamerun.playEffectSound(4); //播放成功音乐
				isSuccess = true;
			}else if(isSuccess && wait_time > 0){
				// The frame animates only on the first frame_time ticks. With 5, wait_time after
				// decrement runs 49 down to 45, and k = wait_time - 45 runs 4 down to 0. alpha
				// goes 195 to 255, the scale goes 7.4×suc_z1 down to suc_z1, and the position goes
				// from 4/5 of the way toward p1 to p2. The remaining 45 ticks hold still.
				if (wait_time - 50 + frame_time <= 0) {
					wait_time--;	
				}else{
					wait_time--;
					alpha = 180 + ( ((50 - wait_time) * 75) / frame_time);
					suc_z2 = suc_z1 + (8 * suc_z1 * (wait_time - 50 + frame_time)) / frame_time;
					
					int tx = p2.x + ((p1.x - p2.x) * (wait_time - 50 + frame_time))/frame_time;
					int ty = p2.y + ((p1.y - p2.y) * (wait_time - 50 + frame_time))/frame_time;
					
					// Shifts from the centre (tx, ty) to the top-left corner of the scaled frame:
					// a 100 px frame at scale 2, centred at x 225, starts at x 125.
					x_dest = tx - (suc_frame.getWidth() * suc_z2) / 2;
					y_dest = ty - (suc_frame.getHeight() * suc_z2) / 2;
				}
			}else if(isSuccess && wait_time <= 0){
				// Reached on the 52nd solved update, counting the first: one update to record,
				// fifty to count down, one to finish.
				mingame.doSuccess();
				gamerun.isPassGame = true;
				gamerun.run_state = RUNSTATE_SCENE;
				closedialog();
			}
		
		
		}
	}
	
	
	//关闭游戏，返回场景
	public void closedialog(){
		// After this, mingame is null, so minGameUpdata and paintMingameView must not be called on
		// this dialog again.
		mingame.release();
		mingame = null;
		dismiss();
		gamerun.action_state = ACT_RELEASE_MINGAME; // 工具绘制状态
		Ms.showDebug("-==========--绘制状态====关闭小游戏=====");
	
	}

	public MySurfaceView getMinGameView(){
		return dialogview;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the dialog as a failure only while the game is unsolved; once solved, it
		// returns false and leaves the key to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!mingame.isSuccessCheck()){
				gamerun.isPassGame = false;
				gamerun.run_state = RUNSTATE_SCENE;
				closedialog();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Events from other views, and any events after success, return false and reach no
		// mini-game callback.
		if (view.getId() == R.id.mingameview && !isSuccess) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				startPoint = new PointF(event.getX(), event.getY());
				starttime = System.currentTimeMillis();
				mingame.onTouchDown(startPoint);
				isSingleTap = true;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				mingame.onFingerMove(startPoint, event);
				// Movement beyond 5 units from the start point turns the gesture into a drag.
				if(Ms.getPointToPoint(startPoint, new PointF(event.getX(), event.getY())) > 5){
					isSingleTap = false;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// A tap reports only onSingleTap; swipe direction and onTouchUp are reported only
				// after a drag.
				if(isSingleTap){
					mingame.onSingleTap(new PointF(event.getX(), event.getY()));
				}else{
					int dir = getFlipTowards(startPoint, event);
					if(dir >= 0)mingame.onFlip(dir); // 触发滑动/
					
					mingame.onTouchUp(new PointF(event.getX(), event.getY()));
				}
			}
			return true;
		}
		return false;
	}
	
	/**计算滑动方向
	 * 根据起止坐标和时间计算滑动速度
	 * 判断滑动速度是否超过一定值
	 * 判断滑动角度
	 * @return 滑动方向，未产生滑动时返回 -1
	 */
	public int getFlipTowards(PointF p1, MotionEvent event){
		
		int flag = -1;
		// Uses the milliseconds elapsed since ACTION_DOWN, so the speeds come out in units per
		// second.
		float time = System.currentTimeMillis() - starttime;
		double speedx = (event.getX() - p1.x) / time * 1000;
		double speedy = (event.getY() - p1.y) / time * 1000;
		Ms.showDebug("----产生滑动事件，时间" + time + "滑动速度x" + speedx + "滑动速度x" + speedy );
		
		double tvalue;
		// 计算角度
		if(speedy != 0){
			// This is the horizontal-to-vertical speed ratio; a zero vertical speed gets 2, which
			// classes the move as horizontal.
			tvalue = Math.abs(speedx/speedy);
		}else{
			tvalue = 2;
		}
		
		// Example: moving 100 right and 20 up in 200 ms gives speeds 500 and -100, above 400 on x,
		// with ratio 5, so the result is RIGHT.
		if(Math.abs(speedx) > minvalue || Math.abs(speedy) > minvalue ){
		
		if(tvalue > 1.5){
			if(speedx > 0){
				flag = RIGHT;
			}else{
				flag = LEFT;
			}
		}else if(tvalue <= 1.5 && tvalue >= 0.67){
			if(speedx < 0 && speedy < 0){
				flag = UP_LEFT;
			}else if(speedx < 0 && speedy > 0){
				flag = DOWN_LEFT;
			}else if(speedx > 0 && speedy < 0){
				flag = UP_RIGHT;
			}else if(speedx > 0 && speedy > 0){
				flag = DOWN_RIGHT;
			}
		}else if(tvalue < 0.67){
			if(speedy < 0){
				flag = UP;
			}else{
				flag = DOWN;
			}
		}
		}
		return flag;
	}
	
}
