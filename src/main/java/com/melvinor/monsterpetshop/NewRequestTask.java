/*
 * Runs one MonsterPetshopAndroid.mURLManager.NewRequest call on a background thread, with the URL
 * key, query and callback id given to the constructor. The pre- and post-execute steps do nothing.
 */
package com.melvinor.monsterpetshop;

import android.os.AsyncTask;

class NewRequestTask extends AsyncTask<String, Void, Void> 
{
	String mWhichURL;
	String mQuery = "";
	int mCallback;

	public NewRequestTask( String whichURL, String Query, int Callback )
	{
		super();
		mWhichURL = whichURL;
		mQuery = Query;
		mCallback = Callback;
	}
	
	protected void onPreExecute() 
    {
    }
	
	@Override
	protected Void doInBackground(String... urls) 
	{
		MonsterPetshopAndroid.mURLManager.NewRequest( mWhichURL, mQuery, mCallback );
		return null;
	}
	
	protected void onPostExecute(Void result) 
	{
	}
	
}
