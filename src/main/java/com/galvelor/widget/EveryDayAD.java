/*
 * Shows the daily ad as a dialog holding the bitmap that the server request left in
 * httpLogic.returnBitmap. Either button closes it. The download button first opens the page named
 * by R.string.url.
 */
package com.galvelor.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galvelor.logic.MainLogic;
import com.galvelor.logic.Util;
import com.galvelor.roomescape.MainThread;
import com.galvelor.roomescape.Ms;
import com.galvelor.roomescape.R;

/**
 * The daily ad: the server's image, a close button and a download button that opens its page.
 */
public class EveryDayAD extends Dialog implements View.OnClickListener {
	MainThread gm;
	MainLogic logic;

	public EveryDayAD(MainThread gm, MainLogic logic) {
		super(gm, R.style.dialog);
		this.gm = gm;
		this.logic = logic;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.everydayad);
		((ImageView) findViewById(R.id.everyImage)).setImageBitmap(logic.httpLogic.returnBitmap);
		findViewById(R.id.adcancel).setOnClickListener(this);
		findViewById(R.id.addownload).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.addownload) {
			// If the page fails to open, the error is only logged and the dialog still closes.
			try {
				Util.platformRequest(gm, gm.getString(R.string.url));
			} catch (Exception e) {
				Ms.showDebug("EveryDayAD " + e);
			}
		}
		dismiss();
	}
}
