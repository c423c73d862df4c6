/*
 * Writes one int under the given key into MonsterPetshopAndroid.CCsettings from a background
 * thread. It takes a fresh editor on each run and saves with the synchronous commit(), so the disk
 * write stays off the calling thread.
 */
package com.melvinor.monsterpetshop;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

class SharedPrefsTaskInt extends AsyncTask<String, Void, Void> 
{
	
	String mKey;
	int mValue;
	SharedPreferences.Editor prefEditor;  
	
	public SharedPrefsTaskInt( String key, int value )
	{
		super();
		mKey = key;
		mValue = value;
		Log.d("START SharedPrefsTaskInt", mKey );
	}
	
	@Override
	protected Void doInBackground(String... urls) 
	{
		Log.d("DO SharedPrefsTaskInt or Uint", "Key=" + mKey );
		prefEditor = MonsterPetshopAndroid.CCsettings.edit();  
		prefEditor.putInt( mKey, mValue);  
		prefEditor.commit();
		return null;
	}
	
	
}
