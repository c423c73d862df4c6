/*
 * Keeps a fixed table of known Android models as parallel arrays indexed by entry number, and
 * answers lookups against it. The constructor fills the table through addDevice and logs it with
 * listDevices. getDeviceType and getGraphicSet search by exact manufacturer and model strings, and
 * getDeviceType records the chosen index in actualDevice for getAndroidDevice. The static
 * getDeviceID is separate: it builds an identifier from telephony and ANDROID_ID values and stores
 * it in MonsterPetshopAndroid fields.
 */
package com.melvinor.monsterpetshop;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

class DeviceType {

	/**
	 * Capacity of every per-device array; the arrays are sized from it when an instance is
	 * created, and addDevice refuses entries beyond it.
	 */
	public static int maxDevices = 32;
	/**
	 * Graphics-set codes stored per entry and returned by getGraphicSet; UseIPhone4 is also its
	 * fallback.
	 */
	public static int UseIPhone4 = 5;
	public static int UseIPhone3 = 6;
	public static int UseIPad = 7;

	/**
	 * numDevices is both the count of filled entries and the next free index; actualDevice is the
	 * index last chosen by getDeviceType, 0 until then.
	 */
	public int numDevices = 0;
	public int actualDevice = 0;
	/**
	 * Entry n is manufacturer[n], model[n], brand[n] and the same n in each array below, all
	 * written together by addDevice.
	 */
	public String manufacturer[] = new String [ maxDevices ];
	public String model[] = new String [ maxDevices ];
	public String brand[] = new String [ maxDevices ];
	public int screenW[] = new int [ maxDevices ];
	public int screenH[] = new int [ maxDevices ];
	public int mouseX[] = new int [ maxDevices ];
	public int mouseY[] = new int [ maxDevices ];
	public int graphics[] = new int [ maxDevices ];
	public boolean multiTouch[] = new boolean [ maxDevices ];

	// store valid Android devices inside the program
	DeviceType( ) {
		Log.e("Adding Valid Android Devices", "to overall list");

		// Order matters: lookups return the first match, and the fallback in getDeviceType picks
		// index 0 or 2, so inserting rows before the third one changes those fallbacks. The 21
		// rows here fit under maxDevices.
		addDevice("samsung",	"SCH-I800",		"Galaxy Tab",					0,  -150, 1024, 600, UseIPhone4, true );
		addDevice("Motorola",	"Xoom",			"The Zoom",						0,  -272, 1280, 752, UseIPhone4, true );
		addDevice("Samsung",	"SCH-I500",		"Fascination",					0,     0,  854, 400, UseIPhone4, true );
		addDevice("Samsung",	"SCH-I400",		"Continuum",					0,     0,  800, 480, UseIPhone4, true );
		addDevice("Samsung",	"SPH-D700",		"Epic 4G",						0,     0,  800, 480, UseIPhone4, true );
		addDevice("samsung",	"SC-02B",		"NT DOCOMO",					0,     0,  800, 480, UseIPhone4, true );
		addDevice("samsung",	"GT-P7100",		"Galaxy Tab 10.1",				0,  -275, 1280, 800, UseIPhone4, true ); 	
		addDevice("LGE",		"Vortex",		"Vortex",						0,   175,  480, 320, UseIPhone4, true );
		addDevice("LGE",		"Ally",			"LG Ally",						0,     0,  800, 480, UseIPhone4, true );
		addDevice("LGE",		"LS670",		"Sprint - LG Optimus S",		0,   175,  480, 320, UseIPhone4, true  );
	
		addDevice("HTC",		"PG06100",		"EVO Shift 4G",					0,     0,  800, 480, UseIPhone4, true );
		addDevice("HTC",		"ADR6300",		"Droid Incredible",				0,     0,  800, 480, UseIPhone4, true );
		addDevice("HTC",		"ADR6400L",		"Thunderbolt",					0,     0,  800, 480, UseIPhone4, true );

		addDevice("KYOCERA",	"Zio",			"Sanyo Zio",					0,     0,  800, 480, UseIPhone4, false );
	
		addDevice("Motorola",	"Droid",		"Droid",						0,   0,  854, 400, UseIPhone4, true);
		addDevice("motorola",	"DROID2 GLOBAL","DROID 2 GLOBAL",				0,   0,  854, 400, UseIPhone4, true);
		addDevice("motorola",	"DROID PRO",	"DROID PRO",					0,   175,  480, 320, UseIPhone4, true);
		addDevice("motorola",	"DROIDX",		"DROID X",						0,   0,  854, 480, UseIPhone4, true);

		addDevice("Samsung",	"SPH-M920",		"Transform",					0,   150,  480, 320, UseIPhone4, true);
		addDevice("Samsung",	"SPH-M910",		"Intercept",					0,   240,  400, 240, UseIPhone4, true);
		addDevice("motorola",	"WX445",		"CITRUS",						0,   240,  320, 240, UseIPhone3, true);  // uses iPhone3 graphics
		listDevices();
	}
	
	void addDevice ( String Manufacturer, String Model, String Brand, 
				     int MouseX, int MouseY, int ScreenW, int ScreenH, int Graphics, boolean MultiTouch )
	{
		// A full table logs and drops the new entry; existing entries are never overwritten.
		if ( numDevices == maxDevices ) {
		   Log.e("ANDROID ERROR!", "TOO MANY DEVICES!");
		   return;
		}
		manufacturer[numDevices] = Manufacturer;   
		model[numDevices] = Model;  
		brand[numDevices] = Brand;  
		screenW[numDevices] = ScreenW;
		screenH[numDevices] = ScreenH;	
		mouseX[numDevices] = MouseX;
		mouseY[numDevices] = MouseY;
		graphics[numDevices] = Graphics;
		multiTouch[numDevices] = MultiTouch;
		++numDevices;
	}
	
	public int getDeviceType ( String Manufacturer, String Model, int w, int h ) {
		for ( int n = 0 ; n < numDevices; n++ ) {
			// Matching is exact and case-sensitive, so lower- and upper-case manufacturer
			// spellings in the table are distinct keys; a null argument never matches.
			if ( manufacturer[n].equals(Manufacturer) ) {
				if ( model[n].equals(Model) ) {
					Log.d("Found Device #" + n, Manufacturer + "-" + Model + "-" + brand[n] );
					actualDevice = n;
					return n;
				}
			}

		}
		// No match, so actualDevice is picked from the screen size: w=1280,h=800 gives 2;
		// w=1280,h=600 gives 0; w=400 gives 2; w=800,h=480 gives 2.
		Log.e("ERROR!!!","COULD NOT FIND DEVICE TYPE!!");
		if ( w > 1000 && h > 700 ) {
			Log.e("Ugly Square Device", "Assume Galaxy Tab S, #0");
			actualDevice = 2;
		} else if ( w > 1000 ) {
			Log.e("Very Wide Device","Assume Galaxy Tab S, #0");
			actualDevice = 0;
		} else if ( w < 480 ) {
			Log.e("Problematic Small Device","Might Not work due to bad mouse offset, #2");
			actualDevice = 2;
		} else {
			Log.e("Typical Devies (840x400)","Assume Samsung Fascination, #2");
			actualDevice = 2;  // default to fascination if have any problems
		}
		// Every fallback returns 0 whatever actualDevice was set to above, so callers wanting the
		// size-based choice must read getAndroidDevice.
		return 0;  // default to galaxy-tab
	}

	/**
	 * ANDROID_ID's string hash becomes the high 64 bits of a UUID, and the telephony device id and
	 * SIM serial hashes make up the low 64 bits (device hash shifted up 32, serial hash OR'd in).
	 * The result goes to MonsterPetshopAndroid.mDeviceId. MonsterPetshopAndroid.getContext() and
	 * CONTEXT must be set beforehand.
	 */
	public static void getDeviceID(){

		Log.v("GET DEVICE ID", "GET DEVICE ID" );
		  UUID deviceUuid = null, androidUuid = null;
		  String tmDevice, tmSerial;

		  final TelephonyManager tm = (TelephonyManager) MonsterPetshopAndroid.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		  Log.v("GET DEVICE ID", "RETURNED FROM TELEPHONY MANAGER" );
		  // Without a telephony service, fixed strings are used so the hash step below still has
		  // non-null input.
		  if ( tm == null ) {
			  Log.e("TELEPHONY MANAGER", "DOES NOT EXIST" );
			  tmDevice = "badtm";
			  tmSerial = "12345";
		  }
		  else {
			  Log.e("TELEPHONY MANAGER", "DOES EXIST" );
			  // String concatenation turns a null id or serial into the text "null", so hashCode
			  // below never meets a null; mAndroidID is built the same way.
			  tmDevice = "" + tm.getDeviceId();
			  Log.e("TELEPHONY MANAGER", "Got device" );
			  tmSerial = "" + tm.getSimSerialNumber();
			  Log.e("TELEPHONY MANAGER", "Got serial" );
		  }
		  Log.v("GET DEVICE ID", "GET DEVICE ID 1" );
		  MonsterPetshopAndroid.mAndroidID = "" + android.provider.Settings.Secure.getString(MonsterPetshopAndroid.getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		  Log.v("GET DEVICE ID", "GET DEVICE ID 2" );
		  deviceUuid = new UUID(MonsterPetshopAndroid.mAndroidID.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode()); 
		  Log.v("GET DEVICE ID", "GET DEVICE ID 3" );
		  MonsterPetshopAndroid.mDeviceId = ( deviceUuid.toString() );
		  Log.d("This Android Has a Device ID of length=" + MonsterPetshopAndroid.mDeviceId.length(), MonsterPetshopAndroid.mDeviceId );

		  Log.d("The Simple Telephony Manage Device ID is", tmDevice);

		  // Read again only to choose which message to log; unlike mAndroidID this value may be
		  // null.
		  String androidID = Settings.Secure.getString( MonsterPetshopAndroid.CONTEXT.getContentResolver(), Settings.Secure.ANDROID_ID );
		  Log.d("The ANDROID_ID Device ID is", "" + androidID);

		  // A missing ANDROID_ID counts as bad, like the known bad one. androidUuid is only
		  // logged, never stored.
		  if ( androidID != null && "9774d56d682e549c".equals(androidID) == false ) {
			  try {
				  androidUuid = UUID.nameUUIDFromBytes(androidID.getBytes("utf8"));
			  } catch (UnsupportedEncodingException e) {
				  e.printStackTrace();
			  }
			  Log.v("THIS ANDROID_ID IS GOOD! Length=" + androidUuid.toString().length(), androidUuid.toString() );
		  } else {
			  Log.v("THIS ANDROID_ID IS BAD!!!", "USE THE TELEPHONY DEVICE ID");
		  }
	}
	
	/**
	 * Same exact manufacturer/model search as getDeviceType, but it uses this device's Build
	 * values and returns the entry's graphics code; actualDevice is left unchanged.
	 */
	public int getGraphicSet() {
		String Manufacturer = Build.MANUFACTURER;
		String Model = Build.MODEL;
		
		Log.d( "Game::Get Graphic Set For" , Manufacturer + "-" + Model );
		for ( int n = 0 ; n < numDevices; n++ ) {
			if ( manufacturer[n].equals(Manufacturer) ) {
				if ( model[n].equals(Model) ) {
					Log.d("Found Device #" + n, "graphics =" + graphics[n] );
					return graphics[n];
				}
			}
		}
		Log.e("ERROR!!!","COULD NOT FIND GRAPHIC SET");
		// Unknown devices get UseIPhone4 (5).
		return UseIPhone4; // default to IPHONE-4 
	}
	
	public int getAndroidDevice() {
		return actualDevice;
	}

	public void listDevices( ) {
		Log.d("COMPLETE LIST", "ANDROID DEVICES" );
		Log.d("=============", "===============");
		for ( int n = 0 ; n < numDevices; n++ ) {
			Log.d("[" + manufacturer[n] + "-" + model[n] + "]", brand[n] + "[" +graphics[n]+ "]" );
		}
		Log.d("", "");
	}

}
