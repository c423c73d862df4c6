package com.melvinor.monsterpetshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game's outward requests, made through its fromNative_ calls. */
@RunWith(RobolectricTestRunner.class)
public class OutwardTest {
	/**
	 * The activity started for the current test; the browser, mail and camera checks read the
	 * intents it started from its shadow.
	 */
	private MonsterPetshopAndroid activity;

	@Before
	public void start() {
		// Runs before each test, so every test begins with its own freshly started game.
		activity = Game.start();
	}

	@Test
	public void webViewShowsThePagesAndHides() {
		// Both drawables must exist, so the file URLs checked below name pages the web view can
		// load: page 0 is about_en and page 1 is help_en.
		assertNotNull(activity.getResources().getDrawable(R.drawable.about_en, null));
		assertNotNull(activity.getResources().getDrawable(R.drawable.help_en, null));
		CC_Android.fromNative_ShowWebView(0);
		Game.idle();
		// Page index 0 becomes the about_en.png file URL under android_res/drawable, and the view
		// is made visible.
		assertEquals("file:///android_res/drawable/about_en.png", shadowOf(MonsterPetshopAndroid.mWebView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, MonsterPetshopAndroid.mWebView.getVisibility());
		CC_Android.fromNative_ShowWebView(1);
		Game.idle();
		assertEquals("file:///android_res/drawable/help_en.png", shadowOf(MonsterPetshopAndroid.mWebView).getLastLoadedUrl());
		// Hiding sets GONE rather than INVISIBLE, so the view also gives up its layout space.
		CC_Android.fromNative_HideWebView();
		Game.idle();
		assertEquals(View.GONE, MonsterPetshopAndroid.mWebView.getVisibility());
		// LaunchURL2 loads any URL into this same web view and shows it again, whereas LaunchURL
		// below leaves the app through a browser intent.
		CC_Android.fromNative_LaunchURL2("https://shop.example/news");
		Game.idle();
		assertEquals("https://shop.example/news", shadowOf(MonsterPetshopAndroid.mWebView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, MonsterPetshopAndroid.mWebView.getVisibility());
	}

	@Test
	public void linksOpenInTheBrowserAndMailOpensThroughAChooser() {
		CC_Android.fromNative_LaunchURL("https://shop.example/pets");
		Game.idle();
		// getNextStartedActivity takes each started intent off the shadow's queue, so the second
		// call below sees the mail chooser and not the browser intent again.
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://shop.example/pets"), browser.getData());

		CC_Android.fromNative_SendEmail();
		Game.idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail itself travels inside the chooser as its EXTRA_INTENT, and its subject is the
		// game's name.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Monster Pet Shop", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void facebookRequestLeavesTheUserLoggedOutAndDropsOneMadeMeanwhile() throws Exception {
		// Both requests are made before Game.idle, so the second arrives while the first is still
		// under way.
		CC_Android.fromNative_Facebook2(1, "Look at my shop", "/me/feed");
		CC_Android.fromNative_Facebook2(2, "second", "/me");
		Game.idle();
		// Waits for mAllowLogin to turn true before the log is counted.
		Game.until(() -> MonsterPetshopAndroid.mAllowLogin);
		// A single log line means the second request, made meanwhile, was dropped rather than
		// queued; the line kept is the first one, with action 1.
		assertEquals(1, ShadowLog.getLogsForTag("MelvinorFacebook").size());
		assertTrue(ShadowLog.getLogsForTag("MelvinorFacebook").get(0).msg.contains("action=1 option=Look at my shop path=/me/feed"));
		assertFalse(CC_Android.fromNative_LoggedIn());
	}

	@Test
	public void payPalButtonShowsPaysNothingAndHides() {
		CC_Android.fromNative_PaypalButton(true);
		Game.idle();
		assertEquals(View.VISIBLE, MonsterPetshopAndroid.mPaypalButton.getVisibility());
		assertEquals("PayPal", MonsterPetshopAndroid.mPaypalButton.getText().toString());
		MonsterPetshopAndroid.mPaypalButton.performClick();
		assertEquals("PayPal: payment not made", ShadowToast.getTextOfLatestToast());
		CC_Android.fromNative_PaypalButton(false);
		Game.idle();
		assertEquals(View.GONE, MonsterPetshopAndroid.mPaypalButton.getVisibility());
	}

	@Test
	public void adRequestServesNoAdAndRatingPromptRuns() throws Exception {
		CC_Android.fromNative_Chartboost(1);
		Game.idle();
		assertEquals("interstitial requested: no ad served", ShadowLog.getLogsForTag("Chartboost").get(0).msg);
		// No Game.idle here, so the rating prompt's log line is expected as soon as the call
		// returns.
		CC_Android.fromNative_FiksuPromptForRating();
		assertEquals("Prompt For Rating", ShadowLog.getLogsForTag("Fiksu Task").get(0).msg);
	}

	@Test
	public void cameraPictureIsSavedAndACancelledOneIsNot() {
		ShadowActivity shadow = shadowOf(activity);
		CC_Android.fromNative_LaunchCameraManager("petphoto.jpg");
		// The camera is started for a result, so the test answers it through receiveResult on the
		// same shadow.
		ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// A RESULT_OK answer carries the picture as the "data" extra, here a 40 by 30 bitmap, and
		// the game stores it under the name given to LaunchCameraManager.
		shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		byte[] saved = CC_Android.fromNative_fileRead("petphoto.jpg");
		// Decoding the stored bytes checks that they form an image of the same 40 by 30 size.
		Bitmap read = BitmapFactory.decodeByteArray(saved, 0, saved.length);
		assertEquals(40, read.getWidth());
		assertEquals(30, read.getHeight());

		CC_Android.fromNative_LaunchCameraManager("cancelled.jpg");
		capture = shadow.getNextStartedActivityForResult();
		// A cancelled capture comes back with no data intent, and no file may appear under its
		// name.
		shadow.receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
		assertFalse(CC_Android.fromNative_doesFileExist("cancelled.jpg"));
	}
}
