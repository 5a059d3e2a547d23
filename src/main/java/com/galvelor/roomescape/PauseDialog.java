/*
 * The game's pause menu, shown as a dialog over MainThread. Each button dismisses the dialog and
 * hands control to GameRun or MainThread: resume, score toast, buy prompt, main menu, more games
 * or settings. The game timer restarts on resume, after the score toast and on the back key, and
 * stops for the main menu and more games. Both constructors take the GameRun from the MainThread
 * context.
 */
package com.galvelor.roomescape;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

public class PauseDialog extends Dialog{
private GameRun gamerun;
private MainThread main;
public int AfCount=0;
public PauseDialog(MainThread context) {
	super(context);
	main=context;
	// The GameRun is read once here, so the dialog keeps whichever instance MainThread held when
	// it was built.
	gamerun=context.gamerun;
}
public PauseDialog(MainThread context, int theme) {
	super(context, theme);
	main=context;
	gamerun=context.gamerun;
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	setContentView(R.layout.pause_menu);
	initView();
}
private void initView() {
	LinearLayout view=(LinearLayout)findViewById(R.id.pause_view);
	view.setBackgroundResource(R.drawable.purse_bg);
	Button resume=(Button)findViewById(R.id.pause_button1);	      //回到游戏
	Button publish=(Button)findViewById(R.id.pause_button2);	  //积分
	Button buy=(Button)findViewById(R.id.pause_button3);		  //购买 
	Button mainmenu=(Button)findViewById(R.id.pause_button4);	  //主页面
	Button moreGame=(Button)findViewById(R.id.pausebutton5);
	Button setting=(Button)findViewById(R.id.setting);	          //设置
	
	resume.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
			gamerun.startTime();					
		}
	});
	publish.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			// The timer is stopped while the score string is built and shown, then restarted after
			// the dialog closes.
			gamerun.stopTime();
			String s=gamerun.getScoresStr();
			Ms.showToast(s);
			dismiss();
			gamerun.startTime();		
		}
	});
	buy.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
			main.toBuyPrompting();			
		}
	});
	mainmenu.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			gamerun.stopTime();
			dismiss();
			gamerun.backToMenu();
		}
	});
	moreGame.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
			gamerun.stopTime();
			main.toMoreGame();
			
		}
	});
	
	setting.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
			main.showSetting();
		}
	});
	// Cancelling by an outside touch bypasses these listeners, so no button action runs on that
	// path.
	this.setCanceledOnTouchOutside(true);
	
}
public void showPauseDialog(){
	Window window = getWindow();
	window.setWindowAnimations(R.style.DialogAnim01);
	WindowManager.LayoutParams lp = window.getAttributes();
	// The window is offset 60 units upward on y and not moved on x; the new attributes are applied
	// before show().
	lp.x = 0;
	lp.y = -60;
	// 将属性设置给窗体
	this.onWindowAttributesChanged(lp);
	
	show();
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// back key resumes the game timer
	if(keyCode==KeyEvent.KEYCODE_BACK){
		gamerun.startTime();
	}
	// super closes the dialog after the timer restarts.
	return super.onKeyDown(keyCode, event);
}

}
