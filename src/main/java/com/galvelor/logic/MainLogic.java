/*
 * Connects the main screen to networking, a small local database and the Tapjoy offer service. The
 * constructor stores the AssetManager statically for asset loading. Only when a network is
 * connected does it also start Tapjoy and an HttpLogic that reports back through notifyResult.
 * Each result code is posted as a Message to a Handler, so handlerAction runs on the thread that
 * built this object. Code 101 opens the database, 104 then uses it to show the daily ad at most
 * once per date, and 102 builds the gift box view. Lifecycle calls reach Tapjoy only when the
 * network was up and httpLogic reports code 3 open.
 */
package com.galvelor.logic;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvelor.db.MyDataBaseAdapter;
import com.galvelor.roomescape.Constants;
import com.galvelor.roomescape.MainThread;
import com.galvelor.roomescape.R;
import com.galvelor.widget.EveryDayAD;
import com.galvelor.widget.WebNet;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyDisplayAdNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;

import java.io.InputStream;

public class MainLogic implements View.OnTouchListener,HttpNotify {
	MainThread gm;
	/**
	 * Static so getResourceAsStream and Util.createImage can load assets; it stays null until a
	 * MainLogic has been constructed.
	 */
	public static AssetManager am;
	
	public HttpLogic httpLogic;
	/**
	 * Row key passed to update when code 104 arrives.
	 */
	private static final byte myKeyId=1;
	public MyDataBaseAdapter m_MyDataBaseAdapter;
	
	
	/**
	 * Left at 0 unless Wi-Fi was enabled when the constructor ran.
	 */
	int wifiState;
	boolean isNetworkAvailable;

	/**
	 * Null when no network was found at construction; showTapjoyOffer checks this before calling
	 * Tapjoy.
	 */
	TapjoyInterface tapjoy;
	

	
	String currency_name = "";

	TextView pointsNum;
	int point_total;

	public MainLogic(MainThread gm) {
		this.gm = gm;
		Configs.setConfig(gm);
		am = gm.getAssets();
		
		WifiManager wifiManager = (WifiManager) gm
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled())
			wifiState = wifiManager.getWifiState();
		isNetworkAvailable = Util.isNetworkAvailable(gm);
		// Both tapjoy and httpLogic are created only here, so later uses of httpLogic must first
		// test isNetworkAvailable.
		if (isNetworkAvailable) {
			tapjoy = new TapjoyInterface();
			TapjoyConnect.requestTapjoyConnect(gm,
					"YOUR_TAPJOY_APP_ID",
					"YOUR_TAPJOY_SECRET_KEY");
			TapjoyLog.enableLogging(true);
			TapjoyConnect.getTapjoyConnectInstance().initVideoAd(tapjoy);
			TapjoyConnect.getTapjoyConnectInstance()
					.setEarnedPointsNotifier(tapjoy);
			
			// This object is the HttpNotify, so responses come back through notifyResult.
			httpLogic = new HttpLogic(gm,this);
			httpLogic.connectTo((byte) 100);

		}
		
		
	}

	public static InputStream getResourceAsStream(String uristr) {
		InputStream is = null;
		try {
			// Strips one leading slash because asset paths are relative: "/img/a.png" opens
			// "img/a.png".
			if (uristr.indexOf('/') == 0) {
				uristr = uristr.substring(1, uristr.length());
			}
			is = am.open(uristr);
			if(is==null)
		    {
		    	System.out.println("getResourceAsStream is null");
		    }	
		} catch (Exception e) {
			// Any failure, including am still being null, is printed and null is returned, so
			// callers must handle a null stream.
			System.out.println("am is not open  "+uristr);
		}
		return is;
	}


	/**
	 * Shows the daily ad at most once per Configs.date value by comparing the date stored under
	 * myKey and replacing it. It uses the adapter opened by code 101 and closes that adapter on
	 * both return paths.
	 */
	public void update(int myKey) {
		Cursor cur = m_MyDataBaseAdapter.fetchData(myKey);
		
		if (cur != null && cur.getCount() > 0) {
			int index = cur.getColumnIndex("data");
			String oldTime = cur.getString(index);
			// The same date as the stored one means the ad was already shown, so the pending
			// bitmap is dropped instead.
			if (Configs.date.equals(oldTime)) {
				httpLogic.returnBitmap = null;
				cur.close();
				m_MyDataBaseAdapter.close();
				return;
			}
			m_MyDataBaseAdapter.updateData(myKey, Configs.date);
		} else {
			// No row exists yet, as on first run, so one is inserted with the current date value.
			m_MyDataBaseAdapter.insertData(Configs.date);
		}
		EveryDayAD ead = new EveryDayAD(gm,this);
		ead.show();
		
		cur.close();
		m_MyDataBaseAdapter.close();
	}
	
	
	public void onDestroy(){
		// The && short-circuit keeps httpLogic, which is null without a network, from being
		// dereferenced.
		if(isNetworkAvailable&&httpLogic.isOpen((byte) 3)){
			TapjoyConnect.getTapjoyConnectInstance().sendShutDownEvent();
		}
	}
	
	public void onResume(){
		if(isNetworkAvailable&&httpLogic.isOpen((byte) 3)){
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(tapjoy);
		}		
	}
	
	public void onPause(){
		if(isNetworkAvailable&&httpLogic.isOpen((byte) 3)){
			TapjoyConnect.getTapjoyConnectInstance().enableBannerAdAutoRefresh(false);			
		}		
	}
	
	public void onStart(){
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent me) {
		int id = me.getAction();
		// Only ACTION_DOWN on the gift box image opens the web view; returning true consumes every
		// event, so the rest of the gesture still arrives here.
		if (id == MotionEvent.ACTION_DOWN) {
			id = v.getId();
			switch (id) {
			case R.id.boxImageView:
				WebNet wn = new WebNet(gm, gm.getString(R.string.url));
				wn.show();
				break;
			}
		}
		return true;
	}

	@Override
	public void notifyResult(int which, Object item) {
		// The item is ignored and only the code is forwarded; the Handler hop moves the work off
		// the request thread.
		doHandler(which);
	}

	
	
	protected void doHandler(int mode) {
		Message message = new Message();
		message.what = mode;
		handler.sendMessage(message);
	}
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * MainLogic.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handlerAction(msg.what);
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Synchronized so message codes are handled one at a time. Code 104 depends on 101 having set
	 * m_MyDataBaseAdapter first.
	 */
	protected synchronized  void handlerAction(int id) {
		switch (id) {
		case 104:
			update(myKeyId);
			break;
		case 101:
			m_MyDataBaseAdapter = new MyDataBaseAdapter(gm);
			m_MyDataBaseAdapter.open();
			break;
			
		case 102:
			initGiftBoxView();
			break;
		case 7:
			gm.appFloodIsOpen();
			System.out.println("dsaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
			break;
		}
	}
	
	public void toInitGiftBox() {
		// Routed through the handler so the views are changed on its thread.
		doHandler(102);
	}

	/**
	 * Builds the view only in the main menu and once HttpLogic has gift box data; otherwise it
	 * returns with the layout unchanged.
	 */
	public void initGiftBoxView() {
		if(gm.game_state!=Constants.STATE_MAIN_MENU){
			return;
		}
		if(httpLogic==null){
			return;
		}
		if(httpLogic.giftBoxReturnValue==null)return;
		int len = httpLogic.giftBoxReturnValue.length;
		Util.changeLayout(gm, R.id.moreGameLayout,
				R.layout.giftbox);
		ImageView moreGame = (ImageView) gm
				.findViewById(R.id.boxImageView);
		moreGame.setBackgroundResource(R.drawable.box0);
		moreGame.setOnTouchListener(this);
		// The badge and count show only for a non-empty list; for example, 3 entries set the text
		// to "3".
		if (len > 0) {
			ImageView moreGameNum = (ImageView) gm
					.findViewById(R.id.boxNewView);
			moreGameNum.setBackgroundResource(R.drawable.box4);
			TextView numText = (TextView) gm
					.findViewById(R.id.boxNumText);
			numText.setBackgroundResource(R.drawable.box2);
			numText.setText("" + len);
		}
	}
	
	
	public void showTapjoyOffer() {
		if (tapjoy != null) {
			TapjoyConnect.getTapjoyConnectInstance().showOffers();
		}
		
	}
	public boolean isShowTapjoy(){
		return httpLogic.isOpen((byte) 3);
	}
	
final Runnable mUpdateResults = new Runnable() {
		public void run() {
			
		
		}
	};
	/**
	 * Keeps the previous currency name when cn is null, always replaces the point total, then
	 * posts mUpdateResults to the handler's thread.
	 */
	public void setTapjoy(String cn,int pt,String tag){
		System.out.println(" tag   "+tag);
		if(cn!=null){currency_name = cn;}
		point_total = pt;
		handler.post(mUpdateResults);
		
	}
		/**
		 * Receives every Tapjoy callback, but only earnedTapPoints acts, handing the amount to
		 * gm.earnedHints; the other callbacks ignore their results.
		 */
		public class TapjoyInterface implements TapjoyNotifier,
				TapjoyFeaturedAppNotifier, TapjoySpendPointsNotifier,
				TapjoyDisplayAdNotifier, TapjoyAwardPointsNotifier,
				TapjoyEarnedPointsNotifier, TapjoyVideoNotifier {
			public void getUpdatePoints(String currencyName, int pointTotal) {

			}

			public void getUpdatePointsFailed(String error) {

			}

			public void getSpendPointsResponse(String currencyName, int pointTotal) {

			}

			public void getSpendPointsResponseFailed(String error) {

			}

			public void getAwardPointsResponse(String currencyName, int pointTotal) {

			}

			public void getAwardPointsResponseFailed(String error) {

			}

			public void earnedTapPoints(int amount) {
				gm.earnedHints(amount);
			}

			public void videoReady() {

			}

			public void videoError(int statusCode) {

			}

			public void videoComplete() {

			}

			public void getDisplayAdResponse(View adView) {

			}

			public void getDisplayAdResponseFailed(String error) {

			}

			public void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredApp) {

			}

			public void getFeaturedAppResponseFailed(String error) {

			}
		}

}
