package com.melvinor.monsterpetshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.melvinor.billing.MpsInAppgoogle3;
import com.melvinor.billing.MpsPur;
import com.melvinor.billing.SimAct;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

/** The game's network requests against a server of the test's own on 127.0.0.1, and its purchases. */
@RunWith(RobolectricTestRunner.class)
public class NetworkPurchaseTest {
	private MonsterPetshopAndroid activity;
	private HttpServer server;
	private String base;
	/**
	 * Synchronized because the server's handler threads add to it while the test thread reads it.
	 */
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1"));
			String path = exchange.getRequestURI().getPath();
			byte[] body = (path.equals("/pets") ? "three pets" : path.equals("/empty") ? "" : "no such page").getBytes();
			// A length of -1 sends no body, which is how /empty answers with zero bytes.
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		activity = Game.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void getRequestBytesReachTheGame() throws Exception {
		// Callback 5 is a plain GET whose ten bytes are handed to the game.
		CC_Android.fromNative_NewRequest("server", base + "/pets", 5);
		Game.awaitNative("NetworkTask.NewRequestServerCallback result=true bytes=three pets numBytes=10 callback=5");
	}

	@Test
	public void uploadsPostTheirFiles() throws Exception {
		CC_Android.fromNative_fileWrite("ServerData.dat", 0, 9, "map bytes".getBytes());
		// With callback 2 the request posts ServerData.dat as multipart field fnam, and with
		// callback 0 it posts adata.mkt as field adata; neither hands any bytes back.
		CC_Android.fromNative_NewRequest("server", base + "/pets", 2);
		Game.awaitNative("NetworkTask.NewRequestServerCallback result=true bytes=null numBytes=0 callback=2");
		assertTrue(received.get(0), received.get(0).startsWith("POST "));
		assertTrue(received.get(0), received.get(0).contains("name=\"fnam\"") && received.get(0).contains("map bytes"));

		CC_Android.fromNative_fileWrite("adata.mkt", 0, 10, "stats 1234".getBytes());
		CC_Android.fromNative_NewRequest("server", base + "/pets", 0);
		Game.awaitNative("NetworkTask.NewRequestServerCallback result=true bytes=null numBytes=0 callback=0");
		assertTrue(received.get(1), received.get(1).contains("name=\"adata\"") && received.get(1).contains("stats 1234"));
	}

	@Test
	public void withoutAConnectionTheGameIsToldTheRequestFailed() throws Exception {
		assertTrue(CC_Android.fromNative_IsConnected());
		// With no active network, both connection checks are false, and URLManager fails the
		// request before anything reaches the server.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(CC_Android.fromNative_IsConnected());
		assertFalse(CC_Android.fromNative_Connected());
		CC_Android.fromNative_NewRequest("server", base + "/pets", 5);
		Game.awaitNative("URLManager.NewRequestServerCallback result=false bytes=null numBytes=0 callback=5");
		assertTrue(received.isEmpty());
	}

	@Test
	public void aStatusOtherThan200IsAFailedRequestAndFreesItsConnection() throws Exception {
		// The two 404 answers report failure for callback 5, yet the third request still succeeds,
		// so failed requests do not hold up later ones.
		CC_Android.fromNative_NewRequest("server", base + "/missing", 5);
		CC_Android.fromNative_NewRequest("server", base + "/missing", 5);
		CC_Android.fromNative_NewRequest("server", base + "/pets", 7);
		Game.awaitNative("NetworkTask.NewRequestServerCallback result=true bytes=three pets numBytes=10 callback=7");
		assertTrue(Game.nativeCalls().contains("URLManager.NewRequestServerCallback result=false bytes=null numBytes=0 callback=5"));
	}

	@Test
	public void urlRequestAndBannerPageReachTheirCallbacks() throws Exception {
		CC_Android.fromNative_URLRequest(base + "/pets");
		Game.awaitNative("NewRequestCallback bytes=three pets numBytes=10");
		CC_Android.fromNative_LoadImageFromURL(base + "/pets");
		Game.awaitNative("LoadedBannerTextureCallback bytes=three pets numBytes=10");
	}

	@Test
	public void aTextDownloadPassesItsLineWithItsLength() throws Exception {
		// Mode 2 runs on the test thread and passes the body with its length; an empty body gives
		// empty text and a length of 0.
		MonsterPetshopAndroid.mURLManager.DownloadFromUrl(base + "/pets", 2, null);
		assertTrue(Game.nativeCalls(), Game.nativeCalls().contains("NewRequestCallback bytes=three pets numBytes=10"));
		MonsterPetshopAndroid.mURLManager.DownloadFromUrl(base + "/empty", 2, null);
		assertTrue(Game.nativeCalls(), Game.nativeCalls().contains("NewRequestCallback bytes= numBytes=0"));
	}

	@Test
	public void queriesEscapeSpacesAndAngleBracketsOnly() throws Exception {
		CC_Android.fromNative_NewRequest("server", base + "/pets?name=<Mr Fluffy>&age=2", 5);
		Game.awaitNative("callback=5");
		// Only space, < and > are escaped, to %20, %3c and %3e, while & and = stay as they are;
		// the GET body is empty, hence the trailing space.
		assertEquals("GET name=%3cMr%20Fluffy%3e&age=2 ", received.get(0));
	}

	@Test
	public void aPageIsLoadedIntoTheGamesBufferUpToItsLength() {
		byte[] larger = "................".getBytes();
		// Ten bytes are copied into a sixteen-byte buffer, leaving its last six dots; a five-byte
		// buffer takes only "three".
		CC_Android.fromNative_LoadFromURL(base + "/pets", larger);
		assertEquals("three pets......", new String(larger));
		byte[] smaller = new byte[5];
		CC_Android.fromNative_LoadFromURL(base + "/pets", smaller);
		assertEquals("three", new String(smaller));
	}

	@Test
	public void aMissingPageLeavesTheBufferAsItIs() {
		byte[] buffer = "........".getBytes();
		CC_Android.fromNative_LoadFromURL(base + "/missing", buffer);
		assertEquals("........", new String(buffer));
		// A 404 leaves the buffer untouched after a single request.
		assertEquals(1, received.size());
	}

	private MpsInAppgoogle3 buyTheFirstProduct() {
		// Index 0 opens the purchase screen with the single product mps_125_berries.
		CC_Android.fromNative_BuyStuff(0);
		Intent purchase = shadowOf(activity).getNextStartedActivity();
		assertEquals(MpsInAppgoogle3.class.getName(), purchase.getComponent().getClassName());
		assertEquals(1, purchase.getIntExtra("NumberOfItems", 0));
		assertEquals("mps_125_berries", purchase.getStringExtra("ItemName0"));
		return Robolectric.buildActivity(MpsInAppgoogle3.class, purchase).setup().get();
	}

	@Test
	public void anUnpaidPurchaseEndsWithNothingReported() {
		assertTrue(buyTheFirstProduct().isFinishing());
		// The second IabHelper log line records that the purchase went unpaid, and the game is
		// told of no purchase.
		assertEquals("purchase mps_125_berries: unpaid", ShadowLog.getLogsForTag("IabHelper").get(1).msg);
		assertFalse(Game.nativeCalls().contains("boughtToxin"));
	}

	@Test
	public void aTestPaidPurchaseIsConsumedAndReported() throws Exception {
		// Makes the next purchase succeed with this order id and time; after the purchase is
		// consumed, both reach boughtToxin unchanged.
		IabHelper.payNextPurchase("GPA.1234-5678", 1700000000000L);
		assertTrue(buyTheFirstProduct().isFinishing());
		assertTrue(ShadowLog.getLogsForTag("IabHelper").toString().contains("consumed mps_125_berries order GPA.1234-5678"));
		Game.awaitNative("boughtToxin sku=mps_125_berries orderId=GPA.1234-5678 purchaseTime=1700000000000");
	}

	@Test
	public void simActHandsItsLastItemToMpsPurAndClosesUnpaid() {
		Intent items = new Intent(activity, SimAct.class).putExtra("NumberOfItems", 2)
				.putExtra("ItemName0", "mps_10_coins").putExtra("ItemName1", "mps_125_berries");
		SimAct sim = Robolectric.buildActivity(SimAct.class, items).setup().get();
		// SimAct passes on only the last of its two items, ItemName1.
		ShadowActivity.IntentForResult handed = shadowOf(sim).getNextStartedActivityForResult();
		assertEquals(MpsPur.class.getName(), handed.intent.getComponent().getClassName());
		assertEquals("mps_125_berries", handed.intent.getStringExtra("ItemPur"));

		MpsPur pur = Robolectric.buildActivity(MpsPur.class, handed.intent).setup().get();
		assertTrue(pur.isFinishing());
		// Result code 0 is RESULT_CANCELED; handing it back closes SimAct and reports nothing to
		// the game.
		assertEquals(0, shadowOf(pur).getResultCode());
		shadowOf(sim).receiveResult(handed.intent, shadowOf(pur).getResultCode(), null);
		assertTrue(sim.isFinishing());
		assertFalse(Game.nativeCalls().contains("boughtToxin"));
	}
}
