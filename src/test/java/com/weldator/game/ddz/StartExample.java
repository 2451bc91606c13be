package com.weldator.game.ddz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the host (Robolectric) creates MainActivity, then this plays the Lua side's
 * part. The log goes to the console.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		TestHost.start();
		TestHost.idle();
		System.out.println("Lua calls: " + TestHost.lua());
	}
}
