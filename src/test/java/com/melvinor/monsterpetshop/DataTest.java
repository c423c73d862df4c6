/*
 * Checks through Robolectric the CC_Android calls the game makes for files, APK assets, the
 * expansion file, textures, screenshots, sounds and device facts. Before each test, Game.start
 * builds the activity and renders one frame. Files go to the app's private storage, which
 * Robolectric gives each test fresh. The expansion file in the OBB directory is deleted after
 * every test, and the static useAssets flag is restored in a finally block.
 */
package com.melvinor.monsterpetshop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The game's data: save files, assets, the expansion file, textures, screenshots, sounds, device facts. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
	private MonsterPetshopAndroid activity;

	@Before
	public void start() {
		activity = Game.start();
	}

	@After
	public void removeExpansionFile() {
		// Without this, an expansion file written by one test would stop the next test's activity
		// from starting the download.
		activity.getExpansionFile().delete();
	}

	private static String read(String name) {
		byte[] bytes = CC_Android.fromNative_fileRead(name);
		// null is how fromNative_fileRead reports a missing name.
		return bytes == null ? null : new String(bytes);
	}

	@Test
	public void saveFileIsWrittenAppendedReadSizedRenamedAndDeleted() {
		// Length 5 writes only "hello" of the six bytes; the append adds six more, for 11 in all.
		assertTrue(CC_Android.fromNative_fileWrite("GameSave.dat", 0, 5, "hello!".getBytes()));
		assertTrue(CC_Android.fromNative_fileAppend("GameSave.dat", 0, 6, " world".getBytes()));
		assertTrue(CC_Android.fromNative_doesFileExist("GameSave.dat"));
		assertEquals("hello world", read("GameSave.dat"));
		assertEquals(11, CC_Android.fromNative_fileGetSize("GameSave.dat"));
		// fromNative_ProgressBar(100) is expected to log the files directory, where GameSave.dat
		// is then the first entry at 11 bytes.
		CC_Android.fromNative_ProgressBar(100);
		assertEquals("GameSave.dat size=11", ShadowLog.getLogsForTag("ListFiles").get(0).msg);

		CC_Android.fromNative_fileRename("GameSave.dat", "GameSave.bak");
		assertFalse(CC_Android.fromNative_doesFileExist("GameSave.dat"));
		assertEquals("hello world", read("GameSave.bak"));
		assertTrue(CC_Android.fromNative_fileDelete("GameSave.bak"));
		assertFalse(CC_Android.fromNative_doesFileExist("GameSave.bak"));
		// Deleting a file that is already gone reports false.
		assertFalse(CC_Android.fromNative_fileDelete("GameSave.bak"));
	}

	@Test
	public void fileWriteReplacesTheFileAndWritesAtItsOffset() {
		CC_Android.fromNative_fileWrite("myGifts", 0, 6, "abcdef".getBytes());
		// The second write replaces the file: two zero bytes fill the offset and only two of the
		// three bytes are taken, giving 0, 0, X, Y.
		CC_Android.fromNative_fileWrite("myGifts", 2, 2, "XYZ".getBytes());
		assertArrayEquals(new byte[] { 0, 0, 'X', 'Y' }, CC_Android.fromNative_fileRead("myGifts"));
	}

	@Test
	public void onlyNamesOnThePrivateListAreReadFromPrivateFiles() throws Exception {
		// Names of these forms are kept. notes.txt matches none of them, so its write leaves
		// nothing: its size is -1 and reading it gives null.
		for (String name : new String[] { "a.smurfmap", "b.smurfsmap", "myGifts", "c.jpg", "GameSave", "x2011", "x2012", "x2013", "d.mkt", "e.crmhvr" }) {
			CC_Android.fromNative_fileWrite(name, 0, 2, "ok".getBytes());
			assertEquals(name, "ok", read(name));
		}
		CC_Android.fromNative_fileWrite("notes.txt", 0, 2, "ok".getBytes());
		assertFalse(CC_Android.fromNative_doesFileExist("notes.txt"));
		assertEquals(-1, CC_Android.fromNative_fileGetSize("notes.txt"));
		assertNull(read("notes.txt"));
	}

	@Test
	public void assetsAreFoundSizedAndReadWhenUsed() {
		// The flag is static, so the finally block restores it even when an assertion fails, which
		// keeps other tests on the expansion path.
		MonsterPetshopAndroid.useAssets = true;
		try {
			assertTrue(CC_Android.fromNative_doesFileExist("level1.dat"));
			// level1.dat holds the 13 bytes of "stored asset" plus a newline.
			assertEquals(13, CC_Android.fromNative_fileGetSize("level1.dat"));
			assertEquals("stored asset\n", read("level1.dat"));
			assertFalse(CC_Android.fromNative_doesFileExist("level9.dat"));
		} finally {
			MonsterPetshopAndroid.useAssets = false;
		}
	}

	private File writeExpansionFile(String name, byte[] data) throws Exception {
		File obb = activity.getExpansionFile();
		obb.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			ZipEntry entry = new ZipEntry(name);
			CRC32 crc = new CRC32();
			crc.update(data);
			// STORED keeps the entry's bytes unpacked at the place GetExpansionAssetFd points to;
			// ZipOutputStream needs the size and CRC of a stored entry before putNextEntry.
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(data.length);
			entry.setCrc(crc.getValue());
			zip.putNextEntry(entry);
			zip.write(data);
		}
		return obb;
	}

	@Test
	public void expansionEntriesAreFoundSizedAndReadAndMissingOnesReported() throws Exception {
		// Checked before the file exists, so a missing expansion file must read as absent and must
		// not stop a file written later from being found.
		assertFalse(CC_Android.fromNative_doesFileExist("maps/shop.map"));
		File obb = writeExpansionFile("maps/shop.map", "shop map data".getBytes());
		// The name carries version code 1 and the package name.
		assertEquals("main.1.com.melvinor.monsterpetshop.obb", obb.getName());
		assertTrue(CC_Android.fromNative_doesFileExist("maps/shop.map"));
		assertEquals(13, CC_Android.fromNative_fileGetSize("maps/shop.map"));
		assertEquals("shop map data", read("maps/shop.map"));
		assertFalse(CC_Android.fromNative_doesFileExist("maps/park.map"));
		// A missing entry gives -1 and null, just as a missing private file does.
		assertEquals(-1, CC_Android.fromNative_fileGetSize("maps/park.map"));
		assertNull(read("maps/park.map"));
	}

	@Test
	public void downloadReachesTheRefusingLicenceServerOnlyWhenTheExpansionFileIsMissing() throws Exception {
		// Game.start found no expansion file, so onCreate queued DownloadService; running its
		// start command ends with a refused licence.
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
		assertTrue(ShadowLog.getLogsForTag("Downloader").toString().contains("download ended: NOT_LICENSED"));
		assertEquals("com.melvinor.monsterpetshop: licence refused", ShadowLog.getLogsForTag("LicenseChecker").get(0).msg);

		ShadowLog.clear();
		writeExpansionFile("maps/shop.map", "shop map data".getBytes());
		// With the file in place, the test expects no further download to be queued.
		Robolectric.buildActivity(MonsterPetshopAndroid.class).setup();
		assertNull(shadowOf(activity).getNextStartedService());
	}

	@Test
	public void textureIsLoadedPaddedToPowersOfTwo() throws Exception {
		try (FileOutputStream out = activity.openFileOutput("egg.jpg", 0)) {
			Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The renderer calls in Game.start are expected to have handed their GL object to
		// CC_Android, which the texture load uses.
		assertSame(Game.gl, CC_Android.glObj);
		int[] texture = CC_Android.fromNative_loadTexture("egg.jpg", true);
		// A 100 by 60 picture becomes 128 by 64, the next powers of two; indices 4 and 5 keep the
		// source size, and a missing file gives 0 at index 3.
		assertEquals(128, texture[0]);
		assertEquals(64, texture[1]);
		assertEquals(1, texture[2]);
		assertTrue(texture[3] > 0);
		assertEquals(100, texture[4]);
		assertEquals(60, texture[5]);
		assertEquals(0, CC_Android.fromNative_loadTexture("missing.jpg", false)[3]);
	}

	@Test
	public void screenshotIsSavedWithTheFrameSize() {
		CC_Android.fromNative_Screenshot("shot2012.jpg");
		Bitmap shot = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "shot2012.jpg").getPath());
		// The screenshot has the screen size that Game.start passed to onSurfaceChanged.
		assertEquals(320, shot.getWidth());
		assertEquals(470, shot.getHeight());
	}

	@Test
	public void effectsAndLoopsPlaySetPauseAndStop() {
		CC_Android.fromNative_startEffect("doorchimes", 0.5f);
		assertTrue(CC_Android.fromNative_isEffectPlaying("doorchimes"));
		CC_Android.fromNative_setVolume("doorchimes", 0.2f);
		CC_Android.fromNative_pauseEffect("doorchimes");
		// A paused effect no longer counts as playing; loops are paused and stopped through their
		// own calls.
		assertFalse(CC_Android.fromNative_isEffectPlaying("doorchimes"));
		CC_Android.fromNative_stopEffect("doorchimes");

		CC_Android.fromNative_startLoopEffect("doorchimes", 1f);
		assertTrue(CC_Android.fromNative_isEffectPlaying("doorchimes"));
		CC_Android.fromNative_setLoopVolume("doorchimes", 0.3f);
		CC_Android.fromNative_pauseLoopEffect("doorchimes");
		assertFalse(CC_Android.fromNative_isEffectPlaying("doorchimes"));
		CC_Android.fromNative_startLoopEffect("doorchimes", 1f);
		CC_Android.fromNative_stopLoopEffect("doorchimes");
		assertFalse(CC_Android.fromNative_isEffectPlaying("doorchimes"));
		// An unknown sound name neither plays nor throws.
		CC_Android.fromNative_startEffect("not_a_sound", 1f);
		assertFalse(CC_Android.fromNative_isEffectPlaying("not_a_sound"));
	}

	@Test
	public void deviceFactsDatesAndDigests() {
		assertEquals(MonsterPetshopAndroid.mDeviceId, new String(CC_Android.fromNative_GetDeviceID()));
		// 36 characters is the length of a UUID in text form, and the ID stays 36 long when
		// ANDROID_ID is absent.
		assertEquals(36, MonsterPetshopAndroid.mDeviceId.length());
		assertEquals("4f2a9c1b7d3e5a60", new String(CC_Android.fromNative_GetAndroidID()));
		assertEquals(Build.PRODUCT, new String(CC_Android.fromNative_GetProductID()));
		assertEquals(Locale.getDefault().getCountry(), new String(CC_Android.fromNative_GetCountryCode()));
		assertEquals(DeviceType.UseIPhone4, CC_Android.fromNative_GetGraphicSet());
		assertEquals(2, CC_Android.fromNative_GetAndroidDevice());
		// With no ANDROID_ID, the call returns the text "null"; getDeviceID runs again so it picks
		// up the change.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		DeviceType.getDeviceID();
		assertEquals("null", new String(CC_Android.fromNative_GetAndroidID()));
		assertEquals(36, MonsterPetshopAndroid.mDeviceId.length());

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime()), new String(CC_Android.fromNative_GetDateString(1)));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", new String(CC_Android.fromNative_MD5String("abc")));
		// MD5Data hashes only the first 3 bytes, "abc", so both calls give the same digest.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", new String(CC_Android.fromNative_MD5Data("abcdef".getBytes(), 3)));
	}

	@Test
	public void deviceLookupMatchesExactlyAndFallsBackBySize() {
		DeviceType devices = new DeviceType();
		// An exact maker and model match gives 17 for both results. "Motorola" with a capital M at
		// 1280 by 800 finds no match and falls back by screen size, as the unknown Acme devices
		// do: 1280 by 600 gives Android device 0, and 800 by 480 gives 2.
		assertEquals(17, devices.getDeviceType("motorola", "DROIDX", 854, 480));
		assertEquals(17, devices.getAndroidDevice());
		assertEquals(0, devices.getDeviceType("Motorola", "DROIDX", 1280, 800));
		assertEquals(2, devices.getAndroidDevice());
		devices.getDeviceType("Acme", "Tab", 1280, 600);
		assertEquals(0, devices.getAndroidDevice());
		devices.getDeviceType("Acme", "Phone", 800, 480);
		assertEquals(2, devices.getAndroidDevice());
	}
}
