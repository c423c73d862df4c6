// Part of the in-app billing helper's stand-in: one paid order.
package com.example.android.trivialdrivesample.util;

public class Purchase {
	private final String mSku;
	private final String mOrderId;
	private final long mPurchaseTime;

	public Purchase(String sku, String orderId, long purchaseTime) {
		mSku = sku;
		mOrderId = orderId;
		mPurchaseTime = purchaseTime;
	}

	public String getSku() {
		return mSku;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public long getPurchaseTime() {
		return mPurchaseTime;
	}
}
