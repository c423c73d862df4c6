/*
 * On its background thread, clears MonsterPetshopAndroid.mFirstTime if it is set, so after one run
 * the flag is false. The pre- and post-execute steps only log.
 */
package com.melvinor.monsterpetshop;

import android.os.AsyncTask;
import android.util.Log;

class ReloadTask extends AsyncTask<String, Void, Void> {

	public ReloadTask() { }

	protected void onPreExecute() {  Log.d("RELOAD TEXTURES TASK", "PRE EXECUTE"); }
	native void reloadTextures();

	@Override
	protected Void doInBackground(String... urls) {
		Log.d("RELOAD TEXTURES TASK", "DO IN BG");
		if ( MonsterPetshopAndroid.mFirstTime ) {
			MonsterPetshopAndroid.mFirstTime = false;
		}
		return null;
	}

	protected void onPostExecute(Void result) 
	{
		Log.d("RELOAD TEXTURES", "POST EXECUTE");
	}
}
