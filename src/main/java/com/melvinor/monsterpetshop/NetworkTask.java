/*
 * Carries a server response from the constructor to a background thread. doInBackground passes the
 * result flag, buffer, byte count and callback id unchanged to the native
 * NewRequestServerCallback. The pre- and post-execute steps do nothing, so the task only moves
 * that native call off the calling thread.
 */
package com.melvinor.monsterpetshop;

import android.os.AsyncTask;
import android.util.Log;

class NetworkTask extends AsyncTask<String, Void, Void> 
{
	boolean mResult;
	byte [] mBuffer;
	int mBytes;
	int mCallback;
	
	public NetworkTask( boolean Result, byte [] Buffer, int Bytes, int Callback )
	{
		super();
		Log.d("Run Long NetworkTask With", "Passed Data");
		mResult = Result;
		mBuffer = Buffer;
		mBytes = Bytes;
		mCallback = Callback;
	}
	
	protected void onPreExecute() 
    {
    }
    
    @Override
    protected Void doInBackground(String... urls) 
    {
    	Log.d("ASYNCH TASK", "INSIDE BG THREAD");
    	NewRequestServerCallback( mResult, mBuffer, mBytes, mCallback );
    	return null;
    }
    
    protected void onPostExecute(Void result) 
    {
    }
    
    public static native void NewRequestServerCallback ( boolean Result, byte [] Buffer, int Bytes, int Callback );

  
}
