// Stand-in for the in-app billing helper, whose store service can't be reached here. Setup
// succeeds and every purchase flow ends unpaid; only a test's own call to payNextPurchase makes
// the next flow pay.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper {
	private static final String TAG = "IabHelper";
	private static Purchase sPaid;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the next purchase flow pays with this order. */
	public static void payNextPurchase(String orderId, long purchaseTime) {
		sPaid = new Purchase(null, orderId, purchaseTime);
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void RestorePurchased() {
		Log.d(TAG, "restore: no purchases");
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		Purchase paid = sPaid;
		sPaid = null;
		if (paid == null) {
			Log.d(TAG, "purchase " + sku + ": unpaid");
			listener.onIabPurchaseFinished(new IabResult(1, "Purchase not paid"), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku, paid.getOrderId(), paid.getPurchaseTime()));
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		Log.d(TAG, "consumed " + purchase.getSku() + " order " + purchase.getOrderId());
		if (listener != null)
			listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume"));
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
