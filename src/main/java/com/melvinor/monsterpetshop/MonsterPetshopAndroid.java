/*
 * Runs the game as one activity. onCreate fills the static fields that the game's calls read:
 * context, display, settings, device facts, sound, network and Facebook. It starts the expansion
 * download when the main expansion file is missing, then puts the GL view under three hidden
 * overlays. The game reaches the Android side in two ways: it calls some methods directly, and it
 * posts others through runSystemThread as a request code and a Bundle to a main-looper Handler,
 * which runRequest switches on. Results go back to the game through the native methods, such as
 * KeyboardCallback, DialogCallback and AccelerometerCallback. Once opened, the expansion zip is
 * kept until onDestroy closes it.
 */
package com.melvinor.monsterpetshop;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.Chartboost;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.melvinor.billing.MpsInAppgoogle3;
import com.paypal.PayPal;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.http.client.HttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

/**
 * The game's activity: it starts the native game behind a GL view and serves the game's requests
 * to the Android side, which CC_Android hands on.
 */
public class MonsterPetshopAndroid extends Activity implements SensorEventListener
{
	static { System.loadLibrary("monsterpetshop"); }

	// Google Play build: game data comes from the expansion file, which DownloadService fetches
	public static boolean useAssets = false;
	public static boolean amazonKindle = false;

	/**
	 * CONTEXT and mActivity point at the most recently created activity; hideKeyboard,
	 * sendNotification, ToggleAccelerometer and isConnected read them, so they work only after
	 * onCreate has run.
	 */
	public static Context CONTEXT;
	public static MonsterPetshopAndroid mActivity;
	public static Display mDisplay;
	public static SharedPreferences CCsettings;
	public static String mDeviceId;
	public static String mAndroidID;
	public static String mCountryCode;
	public static String mProductID;
	public static int mScreenWidth;
	public static int mScreenHeight;
	public static SoundManager mSoundManager;
	public static URLManager mURLManager;
	public static HttpClient mHttpClient2;
	public static boolean CONNECTED = false;
	public static boolean mFirstTime = true;
	public static MelvinorFacebook mMelvinorFacebook;
	public static boolean mAllowLogin = true;
	public static int notificationNumber = 1;

	public static float[] touchVectors = new float[4];
	public static int numTouches = 0;
	public static boolean mTouchBusy = false;
	public static int mTouchTime = 0;

	public static EditText mEditText;
	public static boolean keyboardShowing = false;
	static WebView mWebView;
	static Button mPaypalButton;

	// The products the game sells, by the index that fromNative_BuyStuff passes
	static final String[] mProducts = { "mps_125_berries" };
	static final int CAMERA_REQUEST = 1888;

	DeviceType mDeviceType;
	CC_Android mBridge;
	SmurfsGLSurfaceView mGLView;
	/**
	 * Set by LaunchCameraManager and kept until the camera returns, so onActivityResult knows
	 * where to save the picture; a second launch before the first returns overwrites it.
	 */
	private String mCameraFile;
	private File mExpansionFile;
	private ZipFile mExpansionZip;

	/**
	 * Bound to the main looper in onCreate and null before that, so runSystemThread must not be
	 * called earlier.
	 */
	private static Handler mHandler;

	/**
	 * Implemented in the monsterpetshop library, which the static block loads when the class is
	 * initialised, before any of these can be called.
	 */
	public static native void mouseDown(float x, float y, int eventCode);
	public static native void mouseUp(float x, float y, int eventCode);
	public static native void mouseMoves(float x, float y, float dx, float dy, int index);
	public static native void DialogCallback(int type, int button);
	public static native void KeyboardCallback(String text);
	public static native void AccelerometerCallback(float x, float y, float z);
	public static native void boughtToxin(String sku, String orderId, long purchaseTime);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CONTEXT = this;
		mActivity = this;
		// Created before everything else below, so a request the game posts early already has a
		// handler; each message's what is the request code and its data is the Bundle.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				runRequest(msg.what, msg.getData());
			}
		};
		mDisplay = getWindowManager().getDefaultDisplay();
		CCsettings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		DeviceType.getDeviceID();
		mCountryCode = Locale.getDefault().getCountry();
		mProductID = Build.PRODUCT;
		mDeviceType = new DeviceType();
		mDeviceType.getDeviceType(Build.MANUFACTURER, Build.MODEL, mDisplay.getWidth(), mDisplay.getHeight());

		mSoundManager = new SoundManager(this);
		// Registers every raw resource with the sound manager under its field name, so the game
		// can play one such as doorchimes by that name; begin runs only after all of them are
		// added.
		for (Field f : R.raw.class.getFields()) {
			try {
				mSoundManager.addSound(f.getName(), f.getInt(null));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		mSoundManager.begin();

		mURLManager = new URLManager(this);
		mURLManager.GetHttpConnection();
		mMelvinorFacebook = new MelvinorFacebook();

		// When useAssets is true the data is read from the APK, so the download is tried only when
		// it is false and the file from getExpansionFile is not on disk; a failed package lookup
		// is printed and the activity carries on.
		if (!useAssets && !getExpansionFile().exists()) {
			try {
				DownloaderClientMarshaller.startDownloadServiceIfRequired(this, getIntent(), DownloadService.class);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		mBridge = new CC_Android(this);
		mGLView = new SmurfsGLSurfaceView(this);
		// The GL view is set first because addContentView layers each view over the current
		// content; overlays added later draw on top, with the PayPal button uppermost.
		setContentView(mGLView);
		addOverlays();
	}

	// The views that the game shows over itself: the web view, the name entry and the PayPal button
	private void addOverlays()
	{
		// Each overlay starts GONE and is shown only by a request: the web view by code 12353 or
		// 12356, the text field by showKeyboard, the button by code 12369.
		mWebView = new WebView(this);
		mWebView.setVisibility(View.GONE);
		addContentView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mEditText = new EditText(this);
		mEditText.setSingleLine(true);
		mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mEditText.setVisibility(View.GONE);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Some keyboards send Enter as a key event rather than the Done action, and event
				// may be null for editor actions, hence the null check before reading the key
				// code.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// The game gets the text before the field is hidden; returning true consumes
					// the action.
					KeyboardCallback(v.getText().toString());
					hideKeyboard();
					return true;
				}
				return false;
			}
		});
		addContentView(mEditText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

		mPaypalButton = new Button(this);
		mPaypalButton.setText("PayPal");
		mPaypalButton.setVisibility(View.GONE);
		mPaypalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayPal.checkout(MonsterPetshopAndroid.this);
			}
		});
		addContentView(mPaypalButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mGLView.onResume();
		// A new ReloadTask runs on every resume, including the first one, which comes right after
		// onCreate.
		new ReloadTask().execute();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mGLView.onPause();
	}

	@Override
	protected void onDestroy()
	{
		mSoundManager.end();
		// Null when no expansion entry was ever opened; a failed close is only printed.
		if (mExpansionZip != null) {
			try {
				mExpansionZip.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	public static Context getContext()
	{
		return CONTEXT;
	}

	public GL10 getGlObj()
	{
		return MelvinorRenderer.glObj;
	}

	public static boolean isConnected()
	{
		return mURLManager.haveInternet(CONTEXT);
	}

	// The game calls from its GL thread: its requests run on the main thread
	public static void runSystemThread(int code, Bundle bundle)
	{
		// obtainMessage sets what to code; the bundle travels as the message data and is read back
		// on the main thread in runRequest.
		Message msg = mHandler.obtainMessage(code);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private void runRequest(int code, final Bundle b)
	{
		// A code with no case does nothing. Each case reads its own Bundle keys, and a missing key
		// gives the Bundle default of null, false or 0.
		switch (code)
		{
		case 12346:
			Toast.makeText(this, b.getString("text"), Toast.LENGTH_SHORT).show();
			break;
		case 12348:
			new SharedPrefsTaskBool(b.getString("key"), b.getBoolean("data")).execute();
			break;
		case 12349:
		// Both codes store an int under the given key.
		case 12350:
			new SharedPrefsTaskInt(b.getString("key"), b.getInt("data")).execute();
			break;
		case 12351:
			new SharedPrefsTaskString(b.getString("key"), b.getString("data")).execute();
			break;
		case 12353:
			// A which of 0 shows the about page; any other value shows the help page.
			String page = b.getInt("which") == 0 ? "about_en" : "help_en";
			mWebView.loadUrl("file:///android_res/drawable/" + page + ".png");
			mWebView.setVisibility(View.VISIBLE);
			break;
		case 12354:
			mWebView.setVisibility(View.GONE);
			break;
		case 12355:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(b.getString("url"))));
			break;
		case 12356:
			mWebView.loadUrl(b.getString("url"));
			mWebView.setVisibility(View.VISIBLE);
			break;
		case 12358:
			new AlertDialog.Builder(this).setTitle(b.getString("title")).setMessage(b.getString("message"))
				.setPositiveButton(b.getString("button"), null).show();
			break;
		case 12359:
			// Declared final so the two button listeners can capture it; the game learns from type
			// which dialog was answered, and from 0 (button1) or 1 (button2) which button was
			// pressed.
			final int type = b.getInt("type");
			new AlertDialog.Builder(this).setTitle(b.getString("title")).setMessage(b.getString("message"))
				.setNegativeButton(b.getString("button1"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { DialogCallback(type, 0); }
				})
				.setPositiveButton(b.getString("button2"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { DialogCallback(type, 1); }
				}).show();
			break;
		case 12357: // the page's bytes, through NewRequestCallback
		case 12360: // the page's text, through LoadedBannerTextureCallback
			// Code 12357 downloads in mode 1 and code 12360 in mode 0; the download runs on a new
			// thread because network I/O on the main thread throws NetworkOnMainThreadException.
			final int doWhat = code == 12357 ? 1 : 0;
			new Thread(new Runnable() {
				public void run() { mURLManager.DownloadFromUrl(b.getString("url"), doWhat, null); }
			}).start();
			break;
		case 12361:
			// Only one Facebook request runs at a time: the flag is cleared before the task
			// starts, and nothing here sets it back, so later requests are logged and dropped
			// until something else restores it.
			if (mAllowLogin) {
				mAllowLogin = false;
				new FacebookTask(b.getInt("action"), b.getString("option"), b.getString("path")).execute();
			} else {
				Log.d("Facebook", "busy, request dropped");
			}
			break;
		case 12369:
			mPaypalButton.setVisibility(b.getBoolean("action") ? View.VISIBLE : View.GONE);
			break;
		case 12371:
			Intent mail = new Intent(Intent.ACTION_SEND);
			mail.setType("message/rfc822");
			mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			startActivity(Intent.createChooser(mail, getString(R.string.app_name)));
			break;
		case 12375:
			Chartboost.showInterstitial(this);
			break;
		}
	}

	public void showKeyboard(final String str)
	{
		// Posted to the UI thread because the game may call this from its GL thread, and views may
		// only be touched on the main thread.
		runOnUiThread(new Runnable() {
			public void run() {
				mEditText.setText(str);
				mEditText.setVisibility(View.VISIBLE);
				mEditText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
				keyboardShowing = true;
			}
		});
	}

	public static void hideKeyboard()
	{
		// Unlike showKeyboard, this touches the view directly, so it must run on the main thread,
		// as it does when called from the editor listener.
		InputMethodManager imm = (InputMethodManager) CONTEXT.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		mEditText.setVisibility(View.GONE);
		keyboardShowing = false;
	}

	public static void ToggleAccelerometer(boolean on)
	{
		SensorManager sm = (SensorManager) CONTEXT.getSystemService(Context.SENSOR_SERVICE);
		// Turning it on registers this activity for the accelerometer at game rate; turning it off
		// removes the activity from every sensor it listens to.
		if (on)
			sm.registerListener(mActivity, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		else
			sm.unregisterListener(mActivity);
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		AccelerometerCallback(event.values[0], event.values[1], event.values[2]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }

	public static void sendNotification(int type, String msg, int notDay, int notHour)
	{
		// Fires notDay days plus notHour hours from now; for example, 1 and 3 gives 27 hours
		// ahead.
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_YEAR, notDay);
		when.add(Calendar.HOUR_OF_DAY, notHour);
		Intent intent = new Intent(CONTEXT, AlarmReceiver.class);
		intent.putExtra("alarm_message", msg);
		intent.putExtra("type", type);
		// type is the request code, so alarms of one type share a PendingIntent: with
		// FLAG_UPDATE_CURRENT a new call replaces the message and, through AlarmManager.set, the
		// earlier alarm of that type, while alarms of different types run side by side.
		PendingIntent sender = PendingIntent.getBroadcast(CONTEXT, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) CONTEXT.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), sender);
	}

	public boolean IsLoggedIn()
	{
		return mMelvinorFacebook.IsLoggedIn();
	}

	public void BuyToxin(int whichone)
	{
		// whichone indexes mProducts, which holds one product, so only 0 is in range; the purchase
		// screen receives the item count and each name as ItemName0, ItemName1 and so on.
		Intent intent = new Intent(this, MpsInAppgoogle3.class);
		intent.putExtra("NumberOfItems", 1);
		intent.putExtra("ItemName0", mProducts[whichone]);
		startActivity(intent);
	}

	public void LaunchCameraManager(String name)
	{
		mCameraFile = name;
		// The intent carries no output location, so the camera app returns only a small bitmap in
		// the data extra, which onActivityResult then saves.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled captures, other request codes and results without extras are ignored and leave
		// no file.
		if (requestCode != CAMERA_REQUEST || resultCode != RESULT_OK || data == null || data.getExtras() == null)
			return;
		Bitmap picture = (Bitmap) data.getExtras().get("data");
		if (picture != null)
			saveJpeg(picture, mCameraFile);
	}

	private void saveJpeg(Bitmap bitmap, String filename)
	{
		try {
			// MODE_PRIVATE replaces any file of that name in the app's files directory; the JPEG
			// quality is 90 out of 100.
			FileOutputStream out = openFileOutput(filename, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Called by the game on the GL thread
	public void TakeScreenshot(String filename)
	{
		int w = mScreenWidth, h = mScreenHeight;
		int[] rgba = new int[w * h];
		CC_Android.glObj.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, IntBuffer.wrap(rgba));
		// GL rows run bottom up and hold RGBA bytes; a Bitmap's run top down and hold ARGB ints
		int[] argb = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row y of the bitmap comes from GL row h-1-y, so with h = 470 bitmap row 0 is GL
				// row 469.
				int p = rgba[(h - 1 - y) * w + x];
				// Keeps alpha and green and swaps the lowest and third bytes, so p = 0x80302010
				// becomes 0x80102030; & 0xff cuts off the sign bits that >> shifts in.
				argb[y * w + x] = (p & 0xff00ff00) | ((p << 16) & 0x00ff0000) | ((p >> 16) & 0xff);
			}
		}
		saveJpeg(Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888), filename);
	}

	public void ListFiles()
	{
		for (File f : getFilesDir().listFiles())
			Log.d("ListFiles", f.getName() + " size=" + f.length());
	}

	File getExpansionFile()
	{
		// Stays 0 if the package lookup fails, which gives the name main.0 followed by the package
		// and .obb.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The file lives in the app's OBB directory; with version code 1 its name is
		// main.1.com.melvinor.monsterpetshop.obb.
		return new File(getObbDir(), "main." + versionCode + "." + getPackageName() + ".obb");
	}

	// The entry's bytes inside the main expansion file, a zip whose entries are stored uncompressed
	// Its index is read once, when the file is first there, and kept for every later look-up.
	public synchronized AssetFileDescriptor GetExpansionAssetFd(String name) throws IOException
	{
		// If the open fails, the IOException passes to the caller and mExpansionZip stays null, so
		// a later call tries again, for example after the download has finished.
		if (mExpansionZip == null) {
			mExpansionFile = getExpansionFile();
			mExpansionZip = new ZipFile(mExpansionFile);
		}
		ZipArchiveEntry entry = mExpansionZip.getEntry(name);
		if (entry == null)
			throw new FileNotFoundException(name);
		// The offset and size point at the entry's raw bytes, which equal its content only because
		// the entries are stored. Each call opens a new file descriptor that the returned
		// AssetFileDescriptor owns, so the caller must close it.
		return new AssetFileDescriptor(ParcelFileDescriptor.open(mExpansionFile, ParcelFileDescriptor.MODE_READ_ONLY),
				entry.getDataOffset(), entry.getSize());
	}

	public String getDate(int daysoffset)
	{
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, daysoffset);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	public String md5String(String str)
	{
		// getBytes uses the platform's default charset, so non-ASCII text is hashed in that
		// encoding.
		byte[] bytes = str.getBytes();
		return md5Data(bytes, bytes.length);
	}

	public String md5Data(byte[] data, int len)
	{
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Only the first len bytes are hashed; a len beyond the array throws, and the catch
			// returns an empty string.
			md.update(data, 0, len);
			StringBuilder hex = new StringBuilder();
			for (byte b : md.digest())
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
