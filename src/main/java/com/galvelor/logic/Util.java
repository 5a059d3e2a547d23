/*
 * Static helpers for the game's Android layer: network and Wi-Fi checks, loading asset images into
 * Bitmaps and Drawables, launching URLs as intents, swapping layouts and parsing server text. The
 * image helpers read through MainLogic.getResourceAsStream, so they need a MainLogic to have been
 * constructed first.
 */
package com.galvelor.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	/**
	 * True only for WIFI_STATE_ENABLED; the enabling, disabling, disabled and unknown states all
	 * give false.
	 */
	public static boolean isHaveWifi(int flag){
		boolean result = false;
		switch(flag) 
		{ 
		case WifiManager.WIFI_STATE_ENABLED: 
			result = true;
			break; 
		}
		return result;
	}
	
	
	/**
	 * Returns true at the first network whose state is CONNECTED; a missing connectivity service
	 * or no connected network gives false.
	 */
	public static boolean isNetworkAvailable(Activity mActivity ) { 
		boolean flag = false;
		ConnectivityManager cm = (ConnectivityManager) mActivity .getApplicationContext() . 
		getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			flag = false;
		} else {
			NetworkInfo[]info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i=0;i<info.length;i++){
					if (info[i].getState() == NetworkInfo.State.CONNECTED) { 
					return true;
					}
				}
			}
		} 
		return flag; 
	}
	
	
	/**
	 * A null decode, which includes a missing asset, becomes an IOException, so callers never
	 * receive a null Bitmap.
	 */
	public static Bitmap createImage(String fileName) throws IOException {
		InputStream is = MainLogic.getResourceAsStream(fileName);
		Bitmap image = BitmapFactory.decodeStream(is);
		if (image == null) {
			throw new IOException();
		}
		is.close();
		return image;
	}
	
	/**
	 * The string is an asset path resolved by createImage; the bounds match the bitmap size, and
	 * any failure yields null.
	 */
	public static Drawable getDrawableImgByUrl(String url){
		Drawable d = null;
		try{
			
			Bitmap bitmap = createImage(url);
			d=new BitmapDrawable(bitmap);
			d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}catch (Exception e) {
			System.out.println(" Util getDrawableImgByUrl=="+e);
			d = null;
		}
		return d;
	}
	/**
	 * A null bitmap throws inside the try, so the method returns null.
	 */
	public static Drawable getDrawableImgByBitmap(Bitmap bitmap){
		Drawable d = null;
		try{
			d=new BitmapDrawable(bitmap);
			d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}catch (Exception e) {
			System.out.println(" Util getDrawableImgByUrl=="+e);
			d = null;
		}
		return d;
	}
	
	
	/**
	 * http and https links open with ACTION_VIEW, and tel: opens the dialer. Any other string is
	 * also started with ACTION_VIEW and then an Exception carrying the URL is thrown, so only
	 * http, https and tel: return true.
	 */
	public static boolean platformRequest(Context c,String URL)throws Exception{
		Uri uri;
		Intent it;
		if(URL.startsWith("http://")||URL.startsWith("https://")){
			uri = Uri.parse(URL);
			it = new Intent(Intent.ACTION_VIEW, uri);
			c.startActivity(it);
		}else if(URL.startsWith("tel:")){
			uri = Uri.parse(URL);
			it = new Intent(Intent.ACTION_DIAL, uri);
			c.startActivity(it);
		}else{
			uri = Uri.parse(URL);
			it = new Intent(Intent.ACTION_VIEW, uri);
			c.startActivity(it);
			throw new Exception(URL);
		}
		return true;
	}
	/**
	 * Works only for a digit: '7' gives 7, and any other char throws NumberFormatException.
	 */
	public static byte getByteByChar(char c){
		 return Byte.parseByte(c+"");
	}
	
	/**
	 * Replaces all children of the RelativeLayout src with a fresh inflation of layout tar and
	 * returns that view.
	 */
	public static View changeLayout(Activity ct,int src,int tar){
		  View promptView = ct.getLayoutInflater().inflate
	          				(tar, null); 
        RelativeLayout  prompt = (RelativeLayout)ct.findViewById(src);  
        prompt.removeAllViews(); 
        prompt.addView(promptView);
        return promptView;
	}

	
	/**
	 * Expects an object whose "apps" array holds objects with an "id":
	 * {"apps":[{"id":"5"},{"id":"9"}]} gives [5, 9]. Malformed JSON gives null, while a
	 * non-numeric id throws NumberFormatException to the caller.
	 */
	public static int[] getArrayJson(String jsonString){
		int[]temp= null;
        try {  
            JSONObject jsonObject = new JSONObject(jsonString);   
            JSONArray jsonArray = jsonObject.getJSONArray("apps");  
             temp =  new int[jsonArray.length()];
            for(int i = 0; i < temp.length; i++) {    
                JSONObject jsonObject2=(JSONObject) jsonArray.opt(i);    
                String value = jsonObject2.getString("id");
                temp[i] = Integer.parseInt(value);
            } 
        } catch (JSONException e) {  
            temp = null;
        }  
		return temp;
	}

    /**
     * Splits str at each occurrence of a single-character tag: "a,b,c" with "," gives
     * ["a","b","c"]. The first search starts at index 1, so a tag at index 0 is not a split point
     * and ",a" stays one element.
     */
    public static  String[] getTagStr(String str,String tag){    
    	Vector<String>vec = new Vector<String>();
    
        int k = 0;
        
        for (int j = str.indexOf(tag, k + 1); j != -1;
                 j = str.indexOf(tag, k)) {
        	  vec.addElement(str.substring(k, j));
            k = j + 1;
        }
        vec.addElement(str.substring(k));
        String []temp = new String[vec.size()];
        vec.copyInto(temp);
        for(int i=0;i<temp.length;i++){
           System.out.println(" getTagStr      "+temp[i]);
        }
        vec.removeAllElements();
        
        return temp;
    }
    
    /**
     * Returns the host address of the first non-loopback address on any interface, which may be
     * IPv6; it returns null when none exists or the enumeration fails.
     */
    public static String getLocalIpAddress() {  
	    try {  
	        for (Enumeration<NetworkInterface> en = NetworkInterface .getNetworkInterfaces(); en.hasMoreElements();) {  
	            NetworkInterface intf = en.nextElement();  
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {  
	                InetAddress inetAddress = enumIpAddr.nextElement();  
	                if (!inetAddress.isLoopbackAddress()) {  
	                    return inetAddress.getHostAddress();  
	                }  
	            }  
	        }  
	    } catch (SocketException ex) {  
	        Log.e( "WifiPreference IpAddress" , ex.toString());  
	    }  
	    return null;  
	}  
    
    /**
     * Reads the MAC address from the current Wi-Fi connection info.
     */
    public static String getLocalMacAddress(Context c) {  
        WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);  
        WifiInfo info = wifi.getConnectionInfo();  
        return info.getMacAddress();  
    }  
	
    
    

  
}
