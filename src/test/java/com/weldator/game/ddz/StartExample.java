package com.weldator.game.ddz;

import com.weldator.game.config.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

/**
 * The README's start: the host (Robolectric) creates MainActivity, then this plays the Lua side's
 * part: an account login, the IM login and a text to a friend. The log goes to the console.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		GameServer server = new GameServer();
		GameConfig.payPort = server.port();
		TestHost.start();

		GetNewFuncDownloadManager.LuaLogin(MainActivity.getLoginUrl(),
				"app_version=1.0&channel=vivo&feature_id=1&app_id=1&open_id=|start", 2, 1);
		// The result of waitLua is not asserted here, so a call that never arrives only costs ten
		// seconds and shows up as missing in the printed list.
		TestHost.waitLua("release 2");

		MainActivity.IM_regBottomRedPointCallback(3);
		MainActivity.IM_login("10001", "token");
		TestHost.waitLua("3()");
		Zim.sendFriendtextMessage("10002", "Ann", "hello", 4, 5, 6);
		TestHost.waitLua("release 5");

		server.stop();
		System.out.println("Lua calls: " + TestHost.lua());
	}
}
