/*
 * Lets tests stand in for the host and for Lua: start builds MainActivity through Robolectric,
 * idle drains the main looper and then waits for the GL thread to reach a latch posted behind
 * earlier work, and lua reads the calls the Lua bridge recorded. waitLua repeats idle until a
 * given call appears in that list or ten seconds pass.
 */
package com.weldator.game.ddz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Plays the host's and Lua's part in tests: starts MainActivity and reads what Java sent to Lua. */
public class TestHost {

	public static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Runs what is pending on the UI thread, then waits until the GL thread has run what was posted to it. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		final CountDownLatch latch = new CountDownLatch(1);
		((MainActivity) MainActivity.actInstance).runOnGLThread(latch::countDown);
		try {
			// await gives up after five seconds without failing; idle then carries on regardless.
			latch.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// A second drain runs whatever the GL thread's work posted back to the UI thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static List<String> lua() {
		return Cocos2dxLuaJavaBridge.calls();
	}

	/** Waits up to ten seconds for Java to send this call to Lua, idling both threads meanwhile. */
	public static boolean waitLua(String call) {
		// Each pass calls idle and then sleeps 20 ms, so a call that is queued on either thread is
		// found before the deadline.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (lua().contains(call)) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return false;
	}
}
