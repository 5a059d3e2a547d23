/*
 * A Button that plays the shrink_out animation each time a finger touches down on it. All three
 * constructors install the same touch listener, so buttons made in code and from XML behave alike.
 */
package com.galvelor.roomescape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class MyButton extends Button {

	private Animation buttonAni;

	public MyButton(Context context) {
		super(context);
		setButtonAni();
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonAni();
	}

	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setButtonAni();
	}
	private void setButtonAni(){
		buttonAni = AnimationUtils.loadAnimation(getContext(),
				R.anim.shrink_out);
		setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					MyButton.this.startAnimation(buttonAni);
				}
				// Returning false leaves the event unconsumed, so the normal press and click
				// handling still runs.
				return false;
			}
		});
	}

}
