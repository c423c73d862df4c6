/*
 * Runs one mMelvinorFacebook.ExecuteFacebook call on an AsyncTask background thread, using the
 * option, text and path given to the constructor; execute arguments are ignored. Afterwards, on
 * the UI thread, it sets MonsterPetshopAndroid.mAllowLogin back to true.
 */
package com.melvinor.monsterpetshop;

import android.os.AsyncTask;
import android.util.Log;

class FacebookTask extends AsyncTask<String, Void, Void> 
{
	int mOption;
	String mText = "";
	String mPath;

	public FacebookTask( int o, String t, String p )
	{
		super();
		Log.d("EnterFacebook Asynchronously=" + o, "String=" + t);
		mOption = o;
		mText = t;
		mPath = p;
	}
	
	protected void onPreExecute() 
    {
    }
	
	@Override
	protected Void doInBackground(String... urls) 
	{
		Log.d("ASYNCH FACEBOOK", "INSIDE BG THREAD");
		MonsterPetshopAndroid.mMelvinorFacebook.ExecuteFacebook( mOption, mText, mPath );
		return null;
	}
	
	protected void onPostExecute(Void result) 
	{
		Log.v("FB POST EXECUTE", "Allow user to login again" );
		MonsterPetshopAndroid.mAllowLogin = true;
	}
	
}
