package com.galvelor.logic;

import android.graphics.Bitmap;

import com.galvelor.roomescape.MainThread;

/**
 * Talks to the game server. The switch string comes first, one digit a switch: 0 AppFlood, 1 the
 * daily ad, 2 the gift box, 3 Tapjoy. Each open switch then starts its own request; every result
 * goes on to notify with the message code MainLogic handles. A failed request delivers nothing.
 */
public class HttpLogic implements HttpNotify {
	static final byte SWITCH = 100;
	static final byte AD_IMAGE = 103;
	static final byte GIFT_LIST = 105;

	MainThread main;
	HttpNotify notify;
	private String switches = "";
	public Bitmap returnBitmap;
	public int[] giftBoxReturnValue;

	public HttpLogic(MainThread main, HttpNotify notify) {
		this.main = main;
		this.notify = notify;
	}

	public void connectTo(byte which) {
		String path = which == SWITCH ? "switch" : which == AD_IMAGE ? "ad.png" : "gift";
		MyRequest request = new MyRequest(this, which, Configs.server + path, "", "GET",
				(byte) (which == AD_IMAGE ? 1 : 0));
		new Thread(request).start();
	}

	public boolean isOpen(byte index) {
		return index < switches.length() && Util.getByteByChar(switches.charAt(index)) == 1;
	}

	@Override
	public void notifyResult(int which, Object item) {
		switch (which) {
		case SWITCH:
			switches = ((String) item).trim();
			if (isOpen((byte) 0)) {
				notify.notifyResult(7, null);
			}
			if (isOpen((byte) 1)) {
				connectTo(AD_IMAGE);
			}
			if (isOpen((byte) 2)) {
				connectTo(GIFT_LIST);
			}
			break;
		case AD_IMAGE:
			returnBitmap = (Bitmap) item;
			if (returnBitmap != null) {
				notify.notifyResult(101, null);
				notify.notifyResult(104, null);
			}
			break;
		case GIFT_LIST:
			giftBoxReturnValue = Util.getArrayJson((String) item);
			notify.notifyResult(102, null);
			break;
		}
	}
}
