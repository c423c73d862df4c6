/*
 * Hands a server response to native code from a background thread. The constructor keeps the
 * result flag, buffer and byte count, and doInBackground calls the native NewRequestServerCallback
 * with them.
 */
package com.melvinor.monsterpetshop;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

class NetworkTaskPost extends AsyncTask<String, Void, Void> 
{
	boolean mResult;
	byte [] mBuffer;
	int mBytes;
	/**
	 * Built while the task is constructed, so MonsterPetshopAndroid.getContext() must already
	 * return a context.
	 */
	private final ProgressDialog dialog = new ProgressDialog(MonsterPetshopAndroid.getContext());
	

	
	public NetworkTaskPost( boolean Result, byte [] Buffer, int Bytes, int Callback )
	{
		super();
		Log.d("Run Long Task With", "Passed Data");
		mResult = Result;
		mBuffer = Buffer;
		mBytes = Bytes;

	}
	
    @Override
    protected Void doInBackground(String... urls) 
    {
    	Log.d("ASYNCH POST TASK", "INSIDE BG THREAD");
    	// The callback id is always 2 here, whatever Callback the constructor received.
    	NewRequestServerCallback( mResult, mBuffer, mBytes, 2 );
    	return null;
    }
    protected void onPreExecute() 
    {
    }
    
 
    protected void onPostExecute(Void result) 
    {
    }
    
    
    
    public static native void NewRequestServerCallback ( boolean Result, byte [] Buffer, int Bytes, int Callback );

  
}
