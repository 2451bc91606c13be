package com.weldator.game.ddz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import com.weldator.game.config.GameConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import standin.GameServer;
import standin.OssServer;

/** IM pictures, voice and avatar over OSS (J16 to J20), against the OSS and game-server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ImMediaTest {
	private GameServer game;
	private OssServer oss;

	@Before
	public void startServers() throws Exception {
		game = new GameServer();
		oss = new OssServer();
		GameConfig.mainHost = "127.0.0.1";
		GameConfig.payPort = game.port();
		GameConfig.avatarEndpoint = oss.endpoint();
		GameConfig.imEndpoint = oss.endpoint();
		TestHost.start();
	}

	@After
	public void stopServers() {
		game.stop();
		oss.stop();
	}

	/** Waits for a Lua call that starts with this text and returns it. */
	private static String waitLuaStarting(String prefix) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			TestHost.idle();
			for (String call : TestHost.lua()) {
				if (call.startsWith(prefix)) {
					return call;
				}
			}
		}
		return null;
	}

	private static File file(String name, byte[] bytes) throws Exception {
		File file = new File(MainActivity.mContext.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}

	@Test
	public void j20AvatarUploadStoresTheFileAndGivesLuaItsName() throws Exception {
		byte[] png = "avatar bytes".getBytes("UTF-8");
		AvatarUploader.setUploadDir("u1");
		AvatarUploader.setSuccessCallback(2001);
		AvatarUploader.upload(file("head.png", png).getPath());
		String call = waitLuaStarting("2001(v1/u1/");
		assertNotNull(call);
		String key = call.substring("2001(".length(), call.length() - 1);
		assertArrayEquals(png, oss.object("ddz-avatar", key));
	}
}
