// Stand-in for the PayPal payment service: no payment can be made here, so every checkout answers
// unpaid and says so in a Toast.
package com.paypal;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class PayPal {
	public static boolean checkout(Context context) {
		Log.d("PayPal", "checkout: unpaid");
		Toast.makeText(context, "PayPal: payment not made", Toast.LENGTH_SHORT).show();
		return false;
	}
}
