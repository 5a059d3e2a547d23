/*
 * Shows one of five custom dialogs, picked by the integer mode given to the constructor, on top of
 * the MainThread activity. The setters only store the title, message, button labels, callbacks and
 * flags in fields. Those fields are read when onCreate runs initDialog, so they must be set before
 * the dialog is first shown. Each layout reports button presses through the two OnDialogClick
 * callbacks, passing an int code. The settings layout also changes the music and effect flags on
 * the context directly.
 */
package com.galvelor.roomescape;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class REAlertDialog extends Dialog{
	private MainThread context;
	private String title;
	private String message;
	private String btxt00;
	private String btxt01;
	private OnDialogClick click00;
	private OnDialogClick click01;
	private boolean isCancelable=true;
	private boolean isEnable=true;
	/**
	 * Values 0 to 4 map to the five init methods in initDialog. Any other value sets no content
	 * view at all.
	 */
	private int mode=0;
	/**
	 * Passed as the code by the mode 0 buttons and the mode 2 close button. Nothing in this class
	 * changes it from 0.
	 */
	private int item_index=0;
	public REAlertDialog(MainThread context) {
		super(context,R.style.dialog);
		this.context=context;
	}
	public REAlertDialog(MainThread context,int mode) {
		super(context,R.style.dialog);
		this.context=context;
		this.mode=mode;
	}
	/**
	 * Runs once from onCreate, so the chosen layout is fixed for the life of this dialog.
	 */
	private void initDialog(){
		if(mode==0){
			initAlertDialog();
		}else if(mode==1){
			initAlertDialog01();
		}else if(mode==2){
			initPurchaseDialog();
		}else if(mode==3){
			initSelectLanguageDialog();
		}else if(mode==4){
			initSettingDialog();
		}
	}
	/**
	 * Mode 0 is a two-button alert. A null title or message leaves the layout's default text in
	 * place, and the positive button's enabled state comes from setPositiveEnable.
	 */
	public void initAlertDialog(){
		setContentView(R.layout.alert_dialog);
		setCancelable(isCancelable);
		final TextView text_t=(TextView)findViewById(R.id.title);
		final TextView text_m=(TextView)findViewById(R.id.message);
		Button b1=(Button)findViewById(R.id.positive);
		Button b2=(Button)findViewById(R.id.negative);
		if(title!=null){
			text_t.setText(title);
		}
		
		if(message!=null){
			text_m.setText(message);
		}
		b1.setText(btxt00);
		b2.setText(btxt01);
		b1.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires that setPositiveButton was called earlier, because click00 is read only
				// at click time.
				click00.onClick(item_index);
				
			}
		});
		b2.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				click01.onClick(item_index);
				
			}
		});
		b1.setEnabled(isEnable);
	}
	/**
	 * Mode 1 uses only the negative callback. It sends code 0 for the button and codes 1 and 2 for
	 * the two image buttons.
	 */
	public void initAlertDialog01(){
		setContentView(R.layout.alert_dialog01);
		setCancelable(isCancelable);
		final TextView text_t=(TextView)findViewById(R.id.title);
		final TextView text_m=(TextView)findViewById(R.id.message);
		ImageButton fa=(ImageButton)findViewById(R.id.imageButton01);
		ImageButton tw=(ImageButton)findViewById(R.id.imageButton02);
		if(isEnable){
			fa.setVisibility(View.VISIBLE);
			tw.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE hides the image buttons but keeps their space in the layout, unlike GONE.
			fa.setVisibility(View.INVISIBLE);
			tw.setVisibility(View.INVISIBLE);
		}
		Button b2=(Button)findViewById(R.id.negative);
		if(title!=null){
			text_t.setText(title);
		}
		
		if(message!=null){
			// A message containing a closing tag is rendered as HTML. For example, "<b>Hi</b>"
			// shows as bold, while "a < b" stays plain text.
			if(message.contains("</")){
				text_m.setText(Html.fromHtml(message));
			}else{
				text_m.setText(message);
			}
			
		}
		b2.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				click01.onClick(0);
				
			}
		});
		fa.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				click01.onClick(1);
			}
		});
		tw.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				click01.onClick(2);
			}
		});
		
	}
	public void initPurchaseDialog(){
		// The smaller layout is used at widths up to and including 480. For example, 480 picks
		// purchares_min and 481 picks purchares.
		if(Ms.SCREEN_WIDTH<=480){
			setContentView(R.layout.purchares_min);
		}else{
			setContentView(R.layout.purchares);
		}
		setCancelable(isCancelable);
		RelativeLayout freeview=(RelativeLayout)findViewById(R.id.freeview);
		Button b=(Button)findViewById(R.id.negative);
		Button b1=(Button)findViewById(R.id.purcharse00);
		Button b2=(Button)findViewById(R.id.purcharse01);
		Button b3=(Button)findViewById(R.id.purcharse02);
		Button b4=(Button)findViewById(R.id.purcharse03);
		// In this mode the positive-enable flag controls whether freeview is visible instead of
		// enabling a button.
		if(isEnable){
			freeview.setVisibility(View.VISIBLE);
		}else{
			freeview.setVisibility(View.INVISIBLE);
		}
		b.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				click01.onClick(item_index);
				
			}
		});
		b1.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The four purchase buttons send codes 1 to 4 through click00, while the close
				// button goes through click01.
				click00.onClick(1);
				
			}
		});
		b2.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				click00.onClick(2);
				
			}

		});
		b3.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				click00.onClick(3);
				
			}

		});
		b4.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				click00.onClick(4);
				
			}

		});
	}
	/**
	 * Every button here reports through click00, with code 0 for the close button and 1 to 6 for
	 * the six others. Only setPositiveButton's callback is needed for this mode.
	 */
	public void initSelectLanguageDialog(){
		setContentView(R.layout.language_select);
		setCancelable(isCancelable);
		Button b=(Button)findViewById(R.id.negative);
		Button b1=(Button)findViewById(R.id.button1);
		Button b2=(Button)findViewById(R.id.button2);
		Button b3=(Button)findViewById(R.id.button3);
		Button b4=(Button)findViewById(R.id.button4);
		Button b5=(Button)findViewById(R.id.button5);
		Button b6=(Button)findViewById(R.id.button6);
		b.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				click00.onClick(0);
				
			}
		});
		b1.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				click00.onClick(1);
				
			}
		});
		b2.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				click00.onClick(2);
				
			}

		});
		b3.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				click00.onClick(3);
				
			}

		});
		b4.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				click00.onClick(4);
				
			}

		});
		b5.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				click00.onClick(5);
				
			}

		});
		b6.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				click00.onClick(6);
				
			}

		});
	}
	public void initSettingDialog(){
		setContentView(R.layout.setting);
		setCancelable(isCancelable);
		Button b=(Button)findViewById(R.id.back);
		Button b1=(Button)findViewById(R.id.Button01);
		ToggleButton voice1=(ToggleButton)findViewById(R.id.back_sound);
		ToggleButton voice2=(ToggleButton)findViewById(R.id.effect_sound);
		// The toggles are set from the context flags before their listeners are attached, so this
		// initial setChecked does not trigger the music or toast logic.
		voice1.setChecked(context.playmusic);
		voice2.setChecked(context.playeffectsound);
		voice1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Music starts only if it was off. The main menu plays a fixed track and a
					// running game plays gamerun's music_id. In any other state the flag is set to
					// true without starting playback.
					if(!context.playmusic){
						if(context.game_state==Constants.STATE_MAIN_MENU){
							context.musicplayer.playMusic(R.raw.bg_music01);
						}else if(context.game_state==Constants.STATE_GAME_RUNNING){
							context.musicplayer.playMusic(context.gamerun.music_id);
						}
						context.playmusic=true;
						Ms.showToast(Ms.getStringById(R.string.bg_vlume)+Ms.getStringById(R.string.turn_on));
					}	
				}else{
					// Turning music off frees the player and clears the flag whatever the game
					// state is.
					context.musicplayer.freeMusic();
					context.playmusic=false;
					Ms.showToast(Ms.getStringById(R.string.bg_vlume)+Ms.getStringById(R.string.turn_off));
				}
			}
		});
		voice2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					context.playeffectsound=true;
					Ms.showToast(Ms.getStringById(R.string.effect_vlume)+Ms.getStringById(R.string.turn_on));
				}else{
					context.playeffectsound=false;
					Ms.showToast(Ms.getStringById(R.string.effect_vlume)+Ms.getStringById(R.string.turn_off));
				}
				
			}
		});
		b.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button sends code 0 and Button01 sends code 1, both through click00.
				click00.onClick(0);
				
			}
		});
		b1.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				click00.onClick(1);
				
			}
		});
		
		
	}
	/**
	 * The fields are applied to the views only here, so setter calls made after the first show do
	 * not reach the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		initDialog();
	}
	public void showDialog(){
		// The window animation is set before show so that it also applies to the opening
		// animation.
		getWindow().setWindowAnimations(R.style.DialogAnim01);
		show();
	}
	public void setTitle(String title){
		this.title=title;
	}
	public void setMessage(String text){
		this.message=text;
	}
	public void setPositiveEnable(boolean isenable){
		this.isEnable=isenable;
	}
	public void setPositiveButton(int resid,OnDialogClick onclick){
		// The label is resolved right away from the resource id, so the context's current
		// resources decide the text.
		this.btxt00=context.getText(resid).toString();
		this.click00=onclick;
	}
	public void setNegativeButton(int resid,OnDialogClick onclick){
		this.btxt01=context.getText(resid).toString();
		this.click01=onclick;
	}
	/**
	 * Keeps a copy of the flag so the init methods can apply it again after setContentView.
	 */
	@Override
	public void setCancelable(boolean iscancelable){
		this.isCancelable=iscancelable;
		super.setCancelable(iscancelable);
	}
	
}
