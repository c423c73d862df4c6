/*
 * Writes one boolean under the given key into MonsterPetshopAndroid.CCsettings from a background
 * thread. It takes a fresh editor on each run and saves with the synchronous commit(), so the disk
 * write stays off the calling thread.
 */
package com.melvinor.monsterpetshop;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

class SharedPrefsTaskBool extends AsyncTask<String, Void, Void> 
{
	
	String mKey;
	boolean mValue;
	SharedPreferences.Editor prefEditor;  
	
	public SharedPrefsTaskBool( String key, boolean value )
	{
		super();
		mKey = key;
		mValue = value;
		Log.d("START SharedPrefsTaskBool", mKey );
	}
	
	@Override
	protected Void doInBackground(String... urls) 
	{
		Log.d("DO SharedPrefsTaskBool", "Key=" + mKey );
		prefEditor = MonsterPetshopAndroid.CCsettings.edit();  
		prefEditor.putBoolean( mKey, mValue);  
		prefEditor.commit();
		return null;
	}
	
	
}
