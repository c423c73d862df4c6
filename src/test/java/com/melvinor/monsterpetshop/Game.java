package com.melvinor.monsterpetshop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import host.GL10StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/** Plays the host's part: a device with an ANDROID_ID, shared storage and a media decoder, and the GL thread. */
final class Game {
	static GL10 gl;

	static MonsterPetshopAndroid start() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c1b7d3e5a60");
		ShadowEnvironment.addExternalDir("sdcard");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MonsterPetshopAndroid activity = Robolectric.buildActivity(MonsterPetshopAndroid.class).setup().get();
		gl = GL10StandIn.create();
		MelvinorRenderer renderer = activity.mGLView.mRenderer;
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, MonsterPetshopAndroid.mScreenWidth, MonsterPetshopAndroid.mScreenHeight);
		renderer.onDrawFrame(gl);
		return activity;
	}

	/** The native game's calls so far, as its stand-in logged them. */
	static String nativeCalls() {
		StringBuilder calls = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeGame"))
			calls.append(item.msg).append('\n');
		return calls.toString();
	}

	/** Runs the main looper until the native game has been called with text, for at most 10 s. */
	static String awaitNative(String text) throws InterruptedException {
		until(() -> nativeCalls().contains(text));
		for (String call : nativeCalls().split("\n"))
			if (call.contains(text))
				return call;
		return null;
	}

	/** Runs the main looper, as the app's background tasks post to it, until done holds (10 s at most). */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		if (!done.getAsBoolean())
			throw new AssertionError("timed out; the native calls were:\n" + nativeCalls());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
