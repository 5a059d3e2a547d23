/*
 * Shows a fixed award picture in a dialog with a close button that puts the game back into scene
 * run state. The picture is loaded in onCreate, and showDialog opens the dialog with its own
 * window animation.
 */
package com.galvelor.roomescape;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galvelor.roomescape.mingame.MinGame;

public class MinPictrueDialog extends Dialog implements Constants{

	public MainThread main;
	public GameRun gamerun;
	
	public MinGame mingame;
	
	Bitmap bmt;
	
	public MinPictrueDialog(MainThread context, int theme, int minimgId) {
		super(context, theme);
		main = context;
		gamerun = main.gamerun;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.min_pictrue);

		initData();
		initView();
	}
	
	public void initData() {

		// Loads the image only once per dialog; a second onCreate reuses it.
		if(bmt == null){
			bmt = Ms.createImage("tools/award.jpg");
		}
		
	}

	public void initView() {
		
		ImageView img = (ImageView) findViewById(R.id.imageView1);
		
		img.setImageBitmap(bmt);
		Button close = (Button)findViewById(R.id.close);
		

		close.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Closing here returns to scene mode but, unlike the mini-game dialog, leaves
				// action_state untouched.
				gamerun.run_state = RUNSTATE_SCENE;
				dismiss();
			}
		});
	}
	
	// 启动游戏窗口
	public void showDialog(){
		// 设置Dialog 背入场动画
		getWindow().setWindowAnimations(R.style.DialogAnim01);
		show();
	}
}
