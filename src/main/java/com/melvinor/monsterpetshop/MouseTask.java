/*
 * Sends one touch-release point from a background thread. doInBackground calls
 * MonsterPetshopAndroid.mouseUp with the stored x and y and event code 0, then isConnected.
 * onPostExecute clears MonsterPetshopAndroid.mTouchBusy on the UI thread.
 */
package com.melvinor.monsterpetshop;

import android.os.AsyncTask;
import android.util.Log;

class MouseTask extends AsyncTask<String, Void, Void> 
{
	float mX;
	float mY;

	public MouseTask( float x, float y )
	{
		super();
		mX = x;
		mY = y;
	}
	
	protected void onPreExecute() 
    {
    }
	
	@Override
	protected Void doInBackground(String... urls) 
	{
		Log.d("ASYNCH MOUSE TASK", "INSIDE BG THREAD");
		MonsterPetshopAndroid.mouseUp( mX, mY, 0 );
		MonsterPetshopAndroid.isConnected( );
		return null;
	}
	
	protected void onPostExecute(Void result) 
	{
		MonsterPetshopAndroid.mTouchBusy = false;
	}
	
	public static native void mouseUp (float x, float y, int eventCode);
}
