/*
 * Logs a message when constructed; its background and UI-thread steps do nothing, so running it
 * adds no further effect.
 */
package com.melvinor.monsterpetshop;

import android.os.AsyncTask;
import android.util.Log;

class FiksuTask extends AsyncTask<String, Void, Void> 
{
	public FiksuTask( ) {
		Log.d("Fiksu Task", "Prompt For Rating" );
	}
	
	protected void onPreExecute() { }
	@Override
	protected Void doInBackground(String... urls) 
	{
		return null;
	}

	protected void onPostExecute(Void result) { }
}
