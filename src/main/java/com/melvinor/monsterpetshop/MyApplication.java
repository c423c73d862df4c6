/*
 * Logs once at startup, before super.onCreate, inside a try that only prints the imported
 * integration error. It also logs a message whenever the system reports low memory.
 */
package com.melvinor.monsterpetshop;

import android.app.Application;
import android.util.Log;

import com.fiksu.asotracking.FiksuIntegrationError;

public class MyApplication extends Application {
	@Override
	public void onCreate(){
	try {
	    Log.d("FIKSU", "INITIALIZED");
    	} catch ( FiksuIntegrationError fe ) {
    		fe.printStackTrace();
    	}
	    super.onCreate();
	}

	public void onLowMemory()
	{
		Log.d("OH OH!", "WE GOT A LOW MEMORY WARNING!!!"); 
	}
}
