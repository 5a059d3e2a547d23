package com.galvelor.logic;

/**
 * Receives the result of a request; which is the request's id, item its String or Bitmap.
 */
public interface HttpNotify {
	void notifyResult(int which, Object item);
}
