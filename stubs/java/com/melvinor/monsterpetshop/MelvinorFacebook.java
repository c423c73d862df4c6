// Stand-in for the Facebook sign-in service: no Facebook account can be reached here, so every
// request is logged and the user stays logged out.
package com.melvinor.monsterpetshop;

import android.util.Log;

class MelvinorFacebook {
	private boolean mLoggedIn = false;

	public void ExecuteFacebook(int action, String option, String path) {
		Log.d("MelvinorFacebook", "request action=" + action + " option=" + option + " path=" + path + ": no Facebook service, logged out");
	}

	public boolean IsLoggedIn() {
		return mLoggedIn;
	}
}
