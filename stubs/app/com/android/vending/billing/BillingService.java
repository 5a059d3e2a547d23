/*
 * Stand-in for the app store's billing service, which can't be had here. It takes the app's
 * public key and answers every purchase request, on the spot, as not paid.
 */
package com.android.vending.billing;

import android.content.Context;

public class BillingService {
	public interface PurchaseListener {
		void onPurchaseResult(String productId, boolean paid);
	}

	private static boolean paid = false;

	public BillingService(Context context, String publicKey) {
	}

	public void requestPurchase(String productId, PurchaseListener listener) {
		listener.onPurchaseResult(productId, paid);
	}
}
