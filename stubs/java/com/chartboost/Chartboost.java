// Stand-in for the Chartboost ad service: it shows no ad and logs that none was served.
package com.chartboost;

import android.content.Context;
import android.util.Log;

public class Chartboost {
	public static void showInterstitial(Context context) {
		Log.d("Chartboost", "interstitial requested: no ad served");
	}
}
