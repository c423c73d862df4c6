/*
 * Checks that Game.start creates the native game with the bridge class and screen size and renders
 * frames, and that a touch on the GL view reaches the game as native mouse calls.
 */
package com.melvinor.monsterpetshop;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startCreatesTheGameWithTheScreenSizeAndRendersFrames() throws Exception {
		Game.start();
		String calls = Game.nativeCalls();
		// The bridge is passed by the CC_Android class name, and the screen is 320 by 470.
		assertTrue(calls, calls.contains("CreateGame bridge=com.melvinor.monsterpetshop.CC_Android width=320 height=470"));
		assertTrue(calls, calls.contains("render frameTime="));
	}

	@Test
	public void aTouchReachesTheGame() throws Exception {
		MonsterPetshopAndroid activity = Game.start();
		long t = SystemClock.uptimeMillis();
		// All three events share downTime t; the test waits only for mouseUp, the last one, then
		// looks up the down and move calls already recorded.
		activity.mGLView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
		activity.mGLView.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 15f, 25f, 0));
		activity.mGLView.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 15f, 25f, 0));
		Game.awaitNative("mouseUp x=15.0 y=25.0 eventCode=0");
		String calls = Game.nativeCalls();
		assertTrue(calls, calls.contains("mouseDown x=10.0 y=20.0 eventCode=0"));
		// The move is reported at its new position, 15 by 25, with dx and dy of 0.0 and pointer
		// index 0.
		assertTrue(calls, calls.contains("mouseMoves x=15.0 y=25.0 dx=0.0 dy=0.0 index=0"));
	}
}
