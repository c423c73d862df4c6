/*
 * Writes one string preference off the main thread: the constructor captures the key and value,
 * and doInBackground opens an editor on the shared settings, stores the value and commits it
 * synchronously.
 */
package com.melvinor.monsterpetshop;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

class SharedPrefsTaskString extends AsyncTask<String, Void, Void>
{
	String mKey;
	String mValue;
	SharedPreferences.Editor prefEditor;
	
public SharedPrefsTaskString(String key, String value)
{
		mKey = key;
		mValue = value;
		Log.d("START SharedPrefsTaskString",mKey);
}


protected Void doInBackground(String... args) 
{
	Log.d("DO SharedPrefsTaskBool","Key="+mKey);
	prefEditor = MonsterPetshopAndroid.CCsettings.edit();
	prefEditor.putString(mKey, mValue);
	prefEditor.commit();
	return(null);
}

}
