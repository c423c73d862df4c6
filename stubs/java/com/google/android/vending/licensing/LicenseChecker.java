// Stand-in for the licence server, which can't be reached here: it always refuses.
package com.google.android.vending.licensing;

import android.content.Context;
import android.util.Log;

public class LicenseChecker {
	private final String mPackageName;

	public LicenseChecker(Context context, String publicKey, byte[] salt) {
		mPackageName = context.getPackageName();
	}

	public boolean checkAccess() {
		Log.e("LicenseChecker", mPackageName + ": licence refused");
		return false;
	}
}
