/*
 * Performs one HTTP request on whatever thread runs it and hands the result, tagged with the
 * caller's id, to an HttpNotify. Headers added with addHeader before run are copied onto the
 * connection. GET sends the content as a query string, and POST writes it as the body. A
 * returnType of 0 yields the body as a String and 1 yields a decoded Bitmap.
 */
package com.galvelor.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class MyRequest implements Runnable { 
	
	/**
	 * Echoed back to notifyResult so the receiver can tell requests apart.
	 */
	int id;
	private HttpNotify notify;
	private String mUrl;
	private String heads;
	private String method;
	private String mContent; 
	static final String DEBUG_TAG = "debug";
	private byte returnType;

	private Hashtable<String, String> headtable = new Hashtable<String, String>();
 
	public MyRequest(HttpNotify noty,int id, String url,String content, String method,
			byte retype) {
		notify = noty;
		returnType = retype;
		mContent = content;
		mUrl = url;
		setMethod(method);
		this.id=id;
	}

	public void addHeader(String key, String value) {
		headtable.put(key, value);
	}

	public String getHeads() {
		return heads;
	}

	void setAgent(boolean flag) { 
		 
	}

	public String getURL() { 
		return mUrl;
	}

	public void run() { 
		openRequest();
	}

	private void openRequest() {
		URL url = null;
		try {
			// Non-empty GET content becomes the query: mUrl "u" with content "x=1" becomes
			// "u?x=1", and getURL then returns the longer form.
			if (method.equals("GET") && mContent.length() > 0) {
				mUrl = new StringBuffer(mUrl).append('?').append(mContent)
						.toString();
			}
			 System.out.println(" mUrl   ========================="+mUrl);
			url = new URL(mUrl);
		} catch (MalformedURLException e) {
			Log.e(DEBUG_TAG, "MalformedURLException"); 
		}
	
		if (url != null) {
			HttpURLConnection urlConn;
			try {
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setRequestMethod(method);
				for (Enumeration<String> enu = headtable.keys(); enu.hasMoreElements();) {
					String key = enu.nextElement();
					String value = headtable.get(key);
					urlConn.setRequestProperty(key, value);
				}
				// Output must be enabled before connect, or the POST body cannot be written.
				if (method.equals("POST")) {
					urlConn.setDoOutput(true);
					urlConn.setDoInput(true);
					urlConn.setUseCaches(false);
					urlConn.setInstanceFollowRedirects(true);
				}

				urlConn.connect();
				if (method.equals("POST")) {
					DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());

					  System.out.println("mContent   -----------"+mContent);

					// writeBytes sends only the low byte of each char, so the content should be
					// plain ASCII or already encoded.
					out.writeBytes(mContent);
					out.flush();
					out.close();
				}

				InputStream is = urlConn.getInputStream();
				// Any other returnType reads nothing and notifies nobody.
				switch (returnType) { 
				case 0:
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					String inputLine = "";
					String resultData = "";

					// Each line is rejoined with a newline, so the result ends with one whenever
					// at least one line was read.
					while ((inputLine = reader.readLine()) != null) {
						resultData += inputLine + "\n";
					}

					reader.close();
					notify.notifyResult(id, resultData);
					break; 
				case 1:
					Bitmap bitmap;
					bitmap = BitmapFactory.decodeStream(is);
					notify.notifyResult(id,bitmap);
					
					break;
				}

				urlConn.disconnect();
			} catch (IOException e) {
				// Network and HTTP errors are only printed; notifyResult is not called, so the
				// receiver gets no signal for this request.
				System.out.println("MyRequest  e  "+e);
			} 
		}else{
			System.out.println("url ==null----------------------");
		}
	} 

	private void setMethod(String m) { 
		method = m; 
	} 
}
