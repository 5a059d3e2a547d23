/*
 * Loads the given URL into the dialog's WebView when the dialog is created. A plain WebViewClient
 * keeps links loading inside this view.
 */
package com.galvelor.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvelor.roomescape.MainThread;
import com.galvelor.roomescape.R;

/**
 * A web page in a dialog; links open inside it.
 */
public class WebNet extends Dialog {
	String url;

	public WebNet(MainThread gm, String url) {
		super(gm, R.style.dialog);
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		WebView web = (WebView) findViewById(R.id.webView);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(url);
	}
}
