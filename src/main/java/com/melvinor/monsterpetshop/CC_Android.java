/*
 * Static entry points that the game's native side calls into the Android activity. Each
 * fromNative_ method does one of three things: answers from static state on MonsterPetshopAndroid,
 * reads preferences, files or the network itself, or packs its arguments into a Bundle and hands
 * it with a numeric code to MonsterPetshopAndroid.runSystemThread. mActivity and glObj are static
 * fields filled only by the constructor and refreshGLObj, so an instance must be built before any
 * method that uses them. Text goes back as String.getBytes arrays in the platform default charset.
 * File names are routed between app-private storage and packaged assets or an expansion file, and
 * images are padded to power-of-two sizes before upload through glObj.
 */
package com.melvinor.monsterpetshop;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

public class CC_Android {
	/**
	 * Static, so every instance shares it; constructing a second CC_Android replaces the activity
	 * that all the static methods use.
	 */
	private static MonsterPetshopAndroid mActivity;
	public CC_Android(MonsterPetshopAndroid activity) {
		mActivity = activity;
		glObj = mActivity.getGlObj();
		Log.d("CC_Android", "Created");	
	}
	
	/**
	 * Re-reads the activity's GL object into the static glObj. Without this call, generateTexture
	 * keeps issuing calls on whatever object was cached at construction.
	 */
	public void refreshGLObj() {
		glObj = mActivity.getGlObj();
	}

	public static boolean fromNative_IsAmazon() {
		return MonsterPetshopAndroid.amazonKindle;
	}	
	
	public static boolean fromNative_IsKindle() {
		// Exact, case-sensitive comparison of the device model string; any other spelling or
		// suffix yields false.
		return Build.MODEL.equals("Kindle Fire");
	}
		
	/**
	 * which selects a field of the current local time: 0 year, 1 month, 2 day of month, 3 hour (0
	 * to 23), 4 minute, 5 second.
	 */
	public static int fromNative_GetDate(int which) {
		Calendar c = Calendar.getInstance();
		int value=99;

		switch(which)
		{
			case 0:value = c.get(Calendar.YEAR);break;
			// Calendar months are zero-based, so January returns 0 and December returns 11; the
			// caller must add one if it wants 1 to 12.
			case 1:value = c.get(Calendar.MONTH);break;
			case 2:value = c.get(Calendar.DAY_OF_MONTH);break;
			case 3:value = c.get(Calendar.HOUR_OF_DAY);break;
			case 4:value = c.get(Calendar.MINUTE);break;
			case 5:value = c.get(Calendar.SECOND);break;
		}
		// Any which outside 0 to 5 falls through the switch and returns 99.
		return value;
	}
	
	
	public static void fromNative_FiksuRecordPurchase(String product, int value, String currency) {
		
	}
	
	public static void fromNative_FiksuPromptForRating() {
		new FiksuTask().execute();
	}
	
	public static void fromNative_FiksuRecordEvent(String event) {
		Log.d("native_recorddevent", MonsterPetshopAndroid.mAndroidID);
	}
	
	public static void fromNative_ShowToast(String str)
	{
		Log.d("Show Toast Message", str);
		Bundle bundle = new Bundle();
		bundle.putString("text", str);
		// The text travels in the bundle under the key "text"; showing it is left entirely to
		// runSystemThread.
		MonsterPetshopAndroid.runSystemThread(12346,bundle);
		
		
	}
	
	
	public static void fromNative_Accelerometer(boolean what) {
 		MonsterPetshopAndroid.ToggleAccelerometer(what);	
	}

	public static void fromNative_SendNotification(int type, String msg,int notDay, int notHour) {
		MonsterPetshopAndroid.sendNotification(type, msg, notDay, notHour);
	}
	
	/**
	 * cancelAll removes every notification this app has posted, not only ones created through
	 * fromNative_SendNotification.
	 */
	public static void fromNative_DeleteNotification() {
		((NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
	public static void fromNative_SendEmail() {
		Bundle bundle = new Bundle();
		MonsterPetshopAndroid.runSystemThread(12371,bundle);
	}
	
	public static void fromNative_PaypalButton(boolean what) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("action", what);
		MonsterPetshopAndroid.runSystemThread(12369,bundle);
	}	
	
	public static void fromNative_CRAMAction(int action) {
	}	
	
	public static void fromNative_Chartboost(int type) {
		Bundle bundle = new Bundle();
		MonsterPetshopAndroid.runSystemThread(12375,bundle);
	}
	
	public static void fromNative_SaveCRAMInfo(int type, String str) {
		switch(type)
		{
		
		
		}

			
	}
	
	public static void fromNative_SaveCRAMImage(byte[] data, int len) {
		
	}
	
	public static void fromNative_UpdateWidget(int type, String str)
	{
	}
	
    public static byte[] fromNative_GetDateString(int daysoffset)
    {
		// daysoffset is passed straight to the activity's getDate, which builds the string; a null
		// result would throw at the log call below.
		String mystr = mActivity.getDate(daysoffset);
		Log.d("fromnative_GetDateString", mystr);
		return mystr.getBytes();
    }

    public static long fromNative_CCSecondsSince1970()
    {
    	// Integer division drops the milliseconds, so 5999 ms after the epoch reports 5 seconds.
    	return System.currentTimeMillis()/1000;
    }
    
    public static int fromNative_GetGraphicSet()
    {
    	return mActivity.mDeviceType.getGraphicSet();
    }

    public static int fromNative_GetAndroidDevice()
    {
    	return mActivity.mDeviceType.getAndroidDevice();
    }
    
    
    public static void fromNative_ProgressBar(int max)
    {
    	mActivity.ListFiles();
    }
    public static void fromNative_BuyStuff(int whichone)
    {
    	mActivity.BuyToxin(whichone);
    }
    
    public static void fromNative_LaunchCameraManager(String name)
    {
    	mActivity.LaunchCameraManager(name);
    }
    
    
    public static void fromNative_Facebook2(int code,String option,String path)
    {
    	Log.d("fromNative_Facebook", option);
    	Bundle bundle = new Bundle();
		bundle.putInt("action", code);
		bundle.putString("option", option);
		bundle.putString("path", path);
		MonsterPetshopAndroid.runSystemThread(12361,bundle);
    }

    public static boolean fromNative_LoggedIn()
    {
    	return mActivity.IsLoggedIn();
    }
    
    public static boolean fromNative_Connected()
    {
    	return MonsterPetshopAndroid.CONNECTED;
    }
    
    public static void fromNative_VanityKeyboard(String str)
    {
    	Log.e("Fromnative_vanitykeyboard", str);
    	mActivity.showKeyboard(str);		
    }

	public static byte[] fromNative_GetDeviceID()
	{
		return MonsterPetshopAndroid.mDeviceId.getBytes();
	}
	
	public static byte[] fromNative_GetAndroidID()
	{
		return MonsterPetshopAndroid.mAndroidID.getBytes();
	}	
	
	public static byte[] fromNative_GetProductID()
	{
		return MonsterPetshopAndroid.mProductID.getBytes();
	}	
		
	public static byte[] fromNative_GetCountryCode()
	{
		return MonsterPetshopAndroid.mCountryCode.getBytes();
	}	
	
	public static byte[] fromNative_EncodeURL(String msg)
	{
		String encoded="";
		//Encode the message
		try {
			// Form-style encoding: a space becomes '+' and reserved characters are
			// percent-escaped, so "a b&c" becomes "a+b%26c".
			encoded = URLEncoder.encode(msg, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Log.d("Input URL", msg);
		Log.d("Encoded Out", encoded);
		// If encoding failed, encoded is still the empty string and an empty array is returned.
		return encoded.getBytes();
	}
		
	//Md5
    public static byte[] fromNative_MD5String(String msg)
    {
		return mActivity.md5String(msg).getBytes();
    } 

    public static byte[] fromNative_MD5Data(byte[] loc,int len)
    {
		return mActivity.md5Data(loc,len).getBytes();
    } 
    
	public static void fromNative_Screenshot(String filename) {
		mActivity.TakeScreenshot(filename);
	}

	public static void fromNative_ShowWebView(int what) {
		Bundle bdl = new Bundle();
		bdl.putInt("which", what);
		MonsterPetshopAndroid.runSystemThread(12353,bdl);
	}
	 
	public static void fromNative_HideWebView() {
		Bundle bdl = new Bundle();
		MonsterPetshopAndroid.runSystemThread(12354,bdl);
	}
	
	public static void fromNative_LaunchURL(String url)
	{
		Bundle bundle = new Bundle();
        bundle.putString("url", url);
        MonsterPetshopAndroid.runSystemThread(12355,bundle);
	}
	
	public static void fromNative_LaunchURL2(String url)
	{
		Bundle bundle = new Bundle();
        bundle.putString("url", url);
        MonsterPetshopAndroid.runSystemThread(12356,bundle);
	}

	
	public static boolean fromNative_URLRequest(String inurl)
	{
		Log.d("fromNative", "URLRequest");
		Bundle bundle = new Bundle();
		bundle.putString("url", inurl);
		MonsterPetshopAndroid.runSystemThread(12357,bundle);
		// Returns true as soon as the request is posted; the outcome of the fetch is not reported
		// through this return value.
		return true;
	}

    public static boolean fromNative_IsConnected() 
	{
    	return MonsterPetshopAndroid.isConnected();
	}
	
	public static void fromNative_NewRequest(String inurl,String query,int callback)
    {
        Log.d("fromNative_NewRequest",query);
		// The callback value is not used here; it is handed to the task unchanged so the result
		// can be routed back.
		NewRequestTask nt = new NewRequestTask(inurl,query,callback);
		if (nt != null)
		{
			Log.d("NewRequest", "About To Execute");
			nt.execute();
		}
		else
		{
			Log.d("NewRequest", "Failed!!!");				
		}
    }
    
    /**
     * Reads the response body straight into the caller's outdata array, so the array's length caps
     * how much is read and nothing is returned.
     */
    public static void fromNative_LoadFromURL(String inurl,byte[] outdata)
    {
		Log.d("fromNative", "LoadFromURL->"+inurl);
		Log.d("fromNative", "LoadToLoc  ->"+outdata);
		
	    try
	    {
	    	// OpenHttpConnection yields null for any status other than 200, and then outdata is
	    	// left exactly as it was.
	    	InputStream in = OpenHttpConnection(inurl);
	    	if (in != null)
	    	{
	    		int total = 0, count;
	    		// Loops because one read may return fewer bytes than asked. It stops when the
	    		// buffer is full or the stream ends, so a 600-byte body in a 1000-byte buffer
	    		// leaves bytes 600 to 999 unchanged.
	    		while (total < outdata.length && (count = in.read(outdata, total, outdata.length - total)) != -1)
	    			total += count;
	    		in.close();
	    	}
	    }
	    catch (IOException e)
	    {
	    	Log.d("fromNative", "LoadFromURL failed: "+e);
	    }
    }

	public static void fromNative_LoadImageFromURL(String inurl) {
		Log.d("fromNative", "LoadImageFromURL - but really just a webpage");
		
		Bundle bundle = new Bundle();
        bundle.putString("url", inurl);
        MonsterPetshopAndroid.runSystemThread(12360,bundle);

	}

    /**
     * Opens a GET connection and returns its body stream only on HTTP 200, otherwise null. The
     * caller owns the returned stream and must close it.
     */
    private static InputStream OpenHttpConnection(String urlString) 
    throws IOException
    {
        InputStream in = null;
        int response = -1;
               
        URL url = new URL(urlString); 
        URLConnection conn = url.openConnection();
                 
        // A URL whose scheme does not give an HttpURLConnection, such as a file URL, is rejected
        // before any network work.
        if (!(conn instanceof HttpURLConnection))                     
            throw new IOException("Not an HTTP connection");
        
        try{
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            // Redirects are followed, so a redirect answer is replaced by the final response and
            // its status is what gets checked.
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect(); 
            response = httpConn.getResponseCode();                 
            if (response == HttpURLConnection.HTTP_OK)
                in = httpConn.getInputStream();
                                    
        }
        catch (Exception ex){

            // Any failure while connecting or reading the status is rethrown as a plain
            // IOException, so the original exception's message does not reach the caller.
            throw new IOException("Error connecting");
        }
		Log.d("Return OpenConnection", "="+in);
        return in;     
    }
    
    
    public static void fromNative_initDialog(int type,String title, String message, String cancelButtonTitle, String okButtonTitle)
    {
		Log.d("Dialog", "Title="+title);
		
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("title", title);
		bundle.putString("message", message);
		// Two-button dialog: the cancel title goes under "button1" and the OK title under
		// "button2", alongside the type value the handler uses for its callback.
		bundle.putString("button1", cancelButtonTitle);
		bundle.putString("button2", okButtonTitle);
		MonsterPetshopAndroid.runSystemThread(12359,bundle);
    }
    
	public static void fromNative_initDialogNoCallBack(String title, String message, String okButtonTitle) 
	{
		Log.d("DialogCallback", "Title="+title);
		
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		// Single-button dialog; it uses the key "button" and carries no type, unlike
		// fromNative_initDialog.
		bundle.putString("button", okButtonTitle);
		MonsterPetshopAndroid.runSystemThread(12358,bundle);
    }
    
    public static void fromNative_freeDialog()
    {
		Log.d("FreeDialog", "???");
    }
    
    public static void fromNative_showDialog()
    {
		Log.d("ShowDialog", "????");
    }
    
    public static void fromNative_dismissDialogNoClick()
    {
		Log.d("DismissDialog", "????");
    }
    
    
    public static void fromNative_CCOptionsInit(String filename)
    {
		Log.d("CCOptionsInit", "File="+filename);
    }
    
    /**
     * The int, bool, string and uint setters do not edit CCsettings here; they post the key and
     * value to runSystemThread, while the getters read CCsettings directly.
     */
    public static void fromNative_CCOptionsSetInt(String key,int data)
    {
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		bundle.putInt("data", data);
		MonsterPetshopAndroid.runSystemThread(12349,bundle);
	
    }
    
    public static int fromNative_CCOptionsGetInt(String key,int data)
    {
    	// Returns data as the default when key has never been stored.
    	return MonsterPetshopAndroid.CCsettings.getInt(key, data);
    }

    public static void fromNative_CCOptionsSetBool(String key,boolean data)
    {
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		bundle.putBoolean("data", data);
		MonsterPetshopAndroid.runSystemThread(12348,bundle);
    }
    
    public static boolean fromNative_CCOptionsGetBool(String key,boolean data)
    {
    	return MonsterPetshopAndroid.CCsettings.getBoolean(key, data);
    }

    public static void fromNative_CCOptionsSetFloat(String key,float data)
    {
		// Unlike the int, bool and string setters, this writes and commits on the calling thread.
		SharedPreferences.Editor prefEditor = MonsterPetshopAndroid.CCsettings.edit();
		prefEditor.putFloat(key, data);
		prefEditor.commit();
    }
    
    public static float fromNative_CCOptionsGetFloat(String key,float data)
    {
    	return MonsterPetshopAndroid.CCsettings.getFloat(key, data);
    }

    public static void fromNative_CCOptionsSetString(String key,String data)
    {
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		bundle.putString("data", data);
		MonsterPetshopAndroid.runSystemThread(12351,bundle);
    }
    
    public static byte[] fromNative_CCOptionsGetString(String key,String data)
    {
        String returndata;
    	returndata = MonsterPetshopAndroid.CCsettings.getString(key, data);
		// A missing key with a null default yields a one-element array holding a single zero byte,
		// so the caller still receives a usable empty string.
		if (returndata == null)
		{
	    	return new byte[1];
		}
		else
		{
	    	return returndata.getBytes();
		}
    }

    public static String fromNative_CCOptionsGetStringJava(String key,String data)
    {
    	// Same lookup as fromNative_CCOptionsGetString, but returns the String itself, which may
    	// be null.
    	return MonsterPetshopAndroid.CCsettings.getString(key, data);
    }
    
    public static void fromNative_CCOptionsSetUInt(String key,long data)
    {
		Log.d("CCOptionsSetUInt="+key, "Data="+data);
		
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		// The low 32 bits are stored in the int; fromNative_CCOptionsGetUInt reads them back unsigned.
		bundle.putInt("data", (int)data);
		MonsterPetshopAndroid.runSystemThread(12350,bundle);
    }
    
    public static long fromNative_CCOptionsGetUInt(String key,long data)
    {
        long returndata;
    	// The default is narrowed to int; the stored int is widened back to long without sign
    	// extension, as the unsigned value it was stored from.
    	returndata = MonsterPetshopAndroid.CCsettings.getInt(key, (int)data) & 0xFFFFFFFFL;
		// For a stored int of -1 the value returned is 4294967295.
		Log.d("CCOptionsGetInt="+key, "Data="+returndata);
    	return returndata;
    }
    
    
    public static void fromNative_CCOptionsSetUInt64(String key,double data)
    {
		Log.d("CCOptionsSetUInt="+key, "Data="+data);
		SharedPreferences.Editor prefEditor = MonsterPetshopAndroid.CCsettings.edit();
		// The double is narrowed to long: fractions are truncated toward zero (2.9 becomes 2),
		// values above Long.MAX_VALUE clamp to it, and NaN becomes 0.
		prefEditor.putLong(key, (long) data);
		prefEditor.commit();
    }
    
    public static double fromNative_CCOptionsGetUInt64(String key,double data)
    {
        long returndata;
    	returndata = MonsterPetshopAndroid.CCsettings.getLong(key, (long)data);
		Log.d("CCOptionsGetInt="+key, "Data="+returndata);
    	// The long widens back to double, so stored values above 2^53 may not come back exact.
    	return returndata;
    }
    
    // Save files live in app storage; everything else is read from the assets or the expansion file.
    public static boolean fromNative_doesFileExist(String filename)
    {			
    	try
    	{
    		int size = -1;
    		// Names containing any of these substrings anywhere are looked up in app-private
    		// storage; every other name goes to the packaged files. Because the test is contains,
    		// "level2012.png" is treated as a save-storage file.
    		if (filename.contains(".smurfmap")||filename.contains(".smurfsmap")||filename.contains("myGifts")||filename.contains(".jpg")||filename.contains("GameSave")||filename.contains("2011")||filename.contains("2012")||filename.contains("2013")||filename.contains(".mkt")||filename.contains(".crmhvr"))
    		{
    			Log.e("DoesFileExist OUR RESOURCES", filename);
    			FileInputStream fis = mActivity.openFileInput(filename);
    			size = fis.available();
    			fis.close();
    		}
    		else
    		{
    			Log.e("DoesFileExist ANDROID ASSETS", filename);
        		Log.i("load1234", "3 "+ filename);
        		// useAssets chooses between the APK assets and the activity's expansion-file
        		// descriptor; both give an AssetFileDescriptor whose length is the file size.
        		AssetFileDescriptor openFd = MonsterPetshopAndroid.useAssets ? mActivity.getAssets().openFd(filename) : mActivity.GetExpansionAssetFd(filename);
        		size = (int)openFd.getLength();
        		Log.d("NATIVEFILEEXIST="+filename, "Length="+size);
        		openFd.close();
    		}

    		// Opening succeeded on either path, so size holds a real length here; an empty file
    		// reports 0 and still counts as existing.
    		if (size==-1)
    		{
        		Log.d("CC_Android::fromNative_doesFileExist No", filename);
    			return false;
    		}
    		else
    		{
        		Log.d("CC_Android::fromNative_doesFileExist Yes", filename);
    			return true;
    		}
		} catch (Exception e1)
		{
			// A missing file shows up as an exception from openFileInput or openFd, which is how
			// the not-found case reaches false.
			Log.d("CC_Android::fromNative_doesFileExist Exception No", filename);
		}
   	
    	return false;	
    }
    
    public static int fromNative_fileGetSize(String filename)
    {
		try
    	{
    		int size = 0;
    		
    		// Same name routing as fromNative_doesFileExist, so both calls agree on where a given
    		// file lives.
    		if (filename.contains(".smurfmap")||filename.contains(".smurfsmap")||filename.contains("myGifts")||filename.contains(".jpg")||filename.contains("GameSave")||filename.contains("2011")||filename.contains("2012")||filename.contains("2013")||filename.contains(".mkt")||filename.contains(".crmhvr"))
    		{
    			Log.v("This is not an asset", "but a regular file, try open");
    			FileInputStream fis = mActivity.openFileInput(filename);
        		size = fis.available();
        		fis.close();
    		}
    		else
    		{
        		Log.i("load1234", "4 "+ filename);
        		AssetFileDescriptor openFd = MonsterPetshopAndroid.useAssets ? mActivity.getAssets().openFd(filename) : mActivity.GetExpansionAssetFd(filename);
        		size = (int)openFd.getLength();
        		openFd.close();
    		}
    		
    		// For storage files the size is available() taken right after opening, before anything
    		// has been read.
    		return size;
		} catch (Exception e1)
		{
		}
   	
    	// -1 signals that the file could not be opened on its chosen path.
    	return -1;	
    }
    
    public static byte[] fromNative_fileRead(String filename)
    {
    	try
    	{
    		byte[] tempBuffer;

        	if (filename.contains(".smurfmap")||filename.contains(".smurfsmap")||filename.contains("myGifts")||filename.contains(".jpg")||filename.contains("GameSave")||filename.contains("2011")||filename.contains("2012")||filename.contains("2013")||filename.contains(".mkt")||filename.contains(".crmhvr"))
    		{
        		Log.v("fromNative_fileRead 11", filename);
    			FileInputStream fis = mActivity.openFileInput(filename);
    			// The buffer is sized from available() taken right after opening, before any read.
    			int filesize = fis.available();

        		tempBuffer = new byte[filesize];
        		if (tempBuffer == null)
        		{
        			Log.v("FILE READ ERROR", "NO MEMORY");
        			tempBuffer = null;
        		}
        		else
        		{
        			// A single read call fills the buffer; the stream is closed only on this path.
        			fis.read(tempBuffer);
        			fis.close();
        		}
    		}
    		else
    		{
    			Log.v("fromNative_fileRead 22", filename);

        		Log.i("load1234", "5 "+ filename);
        		// The descriptor is opened first in both modes to learn the byte count used to
        		// size the buffer.
        		AssetFileDescriptor openFd = MonsterPetshopAndroid.useAssets ? mActivity.getAssets().openFd(filename) : mActivity.GetExpansionAssetFd(filename);
        		int size = (int)openFd.getLength();

        		Log.i("load1234", "6 "+ filename);
        		// With assets the data is read through a separate stream from AssetManager.open;
        		// with the expansion file it is read from the same descriptor via
        		// createInputStream.
        		InputStream is = MonsterPetshopAndroid.useAssets ? mActivity.getAssets().open(filename) : openFd.createInputStream();
        		tempBuffer = new byte[size];
                if (tempBuffer==null)
                {
        			Log.v("FILE READ ERROR2", "NO MEMORY");
                	tempBuffer = null;
                }
                else
                {
                	is.read(tempBuffer);
            		is.close();
            		openFd.close();
                }
    		}
			return  tempBuffer;
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}
		// Any failure to open or read returns null, so callers must check for null rather than an
		// empty array.
		return null;

    }
    
    public static boolean fromNative_fileWrite(String filename,int offset, int size,byte[] data)
    {
		boolean result = false;
    	try
    	{
    		// MODE_PRIVATE without MODE_APPEND replaces any existing file, so earlier contents are
    		// discarded before the write.
    		FileOutputStream fos = mActivity.openFileOutput(filename, Context.MODE_PRIVATE);
    		// Moves the write position to offset within the newly opened file before writing.
    		fos.getChannel().position(offset);
    		// Writes the first size bytes of data; size larger than data.length throws, and false
    		// is returned.
    		fos.write(data,0,size);
    		fos.close();
			result = true;
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}
        return result;
    }
    
    public static boolean fromNative_fileAppend(String filename,int offset, int size,byte[] data)
    {
		boolean result = false;
    	try
    	{
    		// MODE_APPEND keeps the file's existing contents instead of truncating them as
    		// fromNative_fileWrite does.
    		FileOutputStream fos = mActivity.openFileOutput(filename, Context.MODE_PRIVATE | Context.MODE_APPEND);
    		fos.getChannel().position(offset);
    		fos.write(data,0,size);
    		fos.close();
			result = true;
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}
        return result;
    }
    

    
    public static boolean fromNative_fileDelete(String filename)
    {
    	try
    	{
		 // Resolved against getFilesDir, the same directory that openFileInput and openFileOutput
		 // use.
		 File file = new File(mActivity.getFilesDir(), filename);
		 if (file.exists())
		 {
		     if (file.delete())
		     {
		    	 // true only when the file existed and was removed; a missing file returns false.
		    	 return true;
		     }
		 }
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}
        return false;
    }    

    public static void fromNative_fileRename(String filename,String filenameDest)
    {
    	try
    	{

    	    Log.d("RENAME:"+filename,"TO"+filenameDest);
    	    File from = new File(mActivity.getFilesDir(), filename);
    	    File to = new File(mActivity.getFilesDir(), filenameDest);
    	    // The rename result is only logged; the caller gets no indication of failure.
    	    if(from.renameTo(to))
    	    {
    	    	Log.d("SUCCESS!","FILE RENAMED");
    	    }
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}
     }
    
    
	// Rounds n up to the next power of two.
	private static int CCNextPO2( int n ) {
		// Subtracting one first keeps exact powers unchanged. The shifts then copy the highest set
		// bit into every lower bit: 100 gives 99, which smears to 127, plus one is 128, while 64
		// gives 63, then 64, and 1 gives 1.
		int p=n-1;
		p|=(p>> 1);
		p|=(p>> 2);
		p|=(p>> 4);
		p|=(p>> 8);
		return(p|(p>>16))+1;
	}

	/**
	 * Static GL handle, set by the constructor and refreshGLObj and used by generateTexture; it
	 * must belong to the context that is current on the thread making the calls.
	 */
	public static GL10 glObj;
	
	/**
	 * Creates one texture name, binds it and uploads bitmap as mip level 0 of the bound 2D
	 * texture, then returns the name. It must run on the thread where glObj's context is current.
	 */
	public static int generateTexture(Bitmap bitmap) {
		int[] texName = new int[1];
		
		Log.d("generateTexture", "0");
		glObj.glGenTextures(1, texName, 0);
		Log.d("generateTexture", "1");
		glObj.glBindTexture(GL10.GL_TEXTURE_2D, texName[0]);
		Log.d("generateTexture", "2");
		// Nearest filtering on both minify and magnify, so pixels are sampled without blending.
		glObj.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_NEAREST);

		glObj.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_NEAREST);

		Log.d("generateTexture", "3");
		// Repeat wrapping on S and T, so coordinates outside 0 to 1 tile the texture.
		glObj.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_REPEAT);

		glObj.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_REPEAT);

		Log.d("generateTexture", "4");
		// Uploads to whatever texture is bound, which is why the bind above must come first.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		Log.d("generateTexture", "5");		
		return texName[0];
	}
	
	/**
	 * Returns six ints: padded width, padded height, a flag set to 1 once the bitmap is decoded,
	 * the GL texture name, then the source width and height. If opening or decoding fails before
	 * sizes are read, all six stay 0.
	 */
	public static int[] fromNative_loadTexture(String filename,boolean force32bit) {
		Log.d("fromNative_loadTexture", "function called");
		FileInputStream fis=null;
		int[] ret = new int[6];
	
		for (int i=0;i<6;i++)
		{
			ret[i] = 0;
		}
		
		try {
			fis = mActivity.openFileInput(filename);		
			
			// Copy the bitmap into a power-of-two sized one before uploading it
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			
			// A 100x60 image gives w 128 and h 64, so ret becomes 128, 64, 1, texture name, 100,
			// 60.
			int w = CCNextPO2( bitmap.getWidth());
			int h = CCNextPO2( bitmap.getHeight());
			Log.d("fromNative_loadTexture", "1");
	
			ret[0] = w;
			ret[1] = h;
			ret[2] = 1;
			ret[4] = bitmap.getWidth();
			ret[5] = bitmap.getHeight();
			
			Log.d("fromNative_loadTexture", "2: w:"+ret[0]+" h:"+ret[1]+" bitmapWidth:"+ret[4]+" bitmapHeight:"+ret[5]);
			
                Bitmap finalBitmap;

                // force32bit picks ARGB_8888; otherwise ARGB_4444 is used, which halves memory at
                // the cost of colour depth.
                if (force32bit) {
                    finalBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                } else {
                    finalBitmap = Bitmap. createBitmap(w, h, Bitmap.Config.ARGB_4444);
                }
                Log.d("fromNative_loadTexture", "3");
                 
                Canvas mCanvas = new Canvas(finalBitmap);
                Log.d("fromNative_loadTexture", "3.5");
               // The source is drawn at the top-left corner, so the caller uses ret[4] and ret[5]
               // against ret[0] and ret[1] to find the image inside the padded texture.
               mCanvas.drawBitmap(bitmap, 0, 0, new Paint());

			Log.d("fromNative_loadTexture", "4");
			ret[3] = generateTexture(finalBitmap);
			Log.d("fromNative_loadTexture", "5:"+ret[3]);
			// Once texImage2D has copied the pixels into GL, both bitmaps can be released.
			finalBitmap.recycle();
			Log.d("fromNative_loadTexture", "6");
			bitmap.recycle();
			Log.d("fromNative_loadTexture", "7");
		}
			catch (Exception e) {
				e.printStackTrace();
				Log.d("fromNative_loadTexture", "Exception occured");
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d("fromNative_loadTexture", "done");
		}

		for (int i=0;i<6;i++)
		{
			Log.d("fromNative_loadTexture","ret["+i+"] == "+ret[i]);
		}
		
		return ret;
	}

	public static void fromNative_startEffect(String file, float vol) {
        // Each sound call is a no-op while the sound manager has not been created.
        if (MonsterPetshopAndroid.mSoundManager != null) {
            MonsterPetshopAndroid.mSoundManager.playSound(file, vol);
        }
	}

	public static void fromNative_stopEffect(String file) {
        if (MonsterPetshopAndroid.mSoundManager != null) {
            MonsterPetshopAndroid.mSoundManager.stopSound(file);
        }
	}
	
	public static void fromNative_pauseEffect(String file) {
        if (MonsterPetshopAndroid.mSoundManager != null) {
            MonsterPetshopAndroid.mSoundManager.pauseSound(file);
        }
	}
	
	public static void fromNative_setVolume(String file,float vol) {
        if (MonsterPetshopAndroid.mSoundManager != null) {
            MonsterPetshopAndroid.mSoundManager.setVolume(file,vol);
        }
	}	

	static boolean flag = false;
	public static boolean fromNative_isEffectPlaying(String file) {
        if (MonsterPetshopAndroid.mSoundManager != null) {
        	return MonsterPetshopAndroid.mSoundManager.isPlaying(file);
        }
        
        // Without a sound manager every effect is reported as not playing.
        return(false);
	}
	
	public static void fromNative_startLoopEffect(String file, float vol) {
        if (MonsterPetshopAndroid.mSoundManager != null) {
            MonsterPetshopAndroid.mSoundManager.playLoopSound(file, vol);
        }
	}

	public static void fromNative_stopLoopEffect(String file) {
        if (MonsterPetshopAndroid.mSoundManager != null) {
            MonsterPetshopAndroid.mSoundManager.stopLoopSound(file);
        }
	}
	
	public static void fromNative_pauseLoopEffect(String file) {
        if (MonsterPetshopAndroid.mSoundManager != null) {
            MonsterPetshopAndroid.mSoundManager.pauseLoopSound(file);
        }
	}
	
	public static void fromNative_setLoopVolume(String file,float vol) {
            if (MonsterPetshopAndroid.mSoundManager != null) {
                MonsterPetshopAndroid.mSoundManager.setLoopVolume(file,vol);
            }
	}	
	

	
}
