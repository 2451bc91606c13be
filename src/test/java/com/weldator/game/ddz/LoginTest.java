package com.weldator.game.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.sun.net.httpserver.HttpServer;
import com.weldator.game.config.GameConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.GameServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		server = new GameServer();
		GameConfig.mainHost = GameConfig.slbspHost = GameConfig.accountHost = "127.0.0.1";
		GameConfig.payPort = server.port();
		TestHost.start();
		GetNewFuncDownloadManager.isNewLogin = false;
		MainActivity.mUserType = MainActivity.UserType.GUEST;
	}

	@After
	public void tearDown() {
		server.stop();
		// Set back because newLoginKeepsThePathOnTheGivenHost changes slbspHost to an invalid
		// host.
		GameConfig.slbspHost = "127.0.0.1";
	}

	/** Runs a login on this thread and returns the Lua calls it made. */
	private static List<String> login(String url, String form, int success, int fail) {
		// LoginTask.run() does the request on this thread; the idle lets posted Lua calls arrive
		// before the calls made after before are sliced off.
		int before = TestHost.lua().size();
		new LoginTask(url, form, success, fail).run();
		TestHost.idle();
		List<String> calls = TestHost.lua();
		return calls.subList(before, calls.size());
	}

	@Test
	public void loginTaskGivesOneOutcome() throws Exception {
		String url = MainActivity.getLoginUrl();
		List<String> ok = login(url, "app_id=1&open_id=oid3", 31, 32);
		// A success gives exactly three calls: 31 with the JSON answer, then releases of both 31
		// and 32.
		assertEquals(3, ok.size());
		assertTrue(ok.get(0), ok.get(0).startsWith("31({") && ok.get(0).contains("\"player_id\":\"10001\"")
				&& ok.get(0).contains("\"open_id\":\"oid3\""));
		assertEquals("[release 31, release 32]", ok.subList(1, 3).toString());
		// a refused form: errorcode
		assertEquals("[32(server_error), release 31, release 32]", login(url, "app_id=1&open_id=", 31, 32).toString());
		// server down
		assertEquals("[32(http_failed), release 31, release 32]", login("http://127.0.0.1:1/user/login/", "open_id=oid3", 31, 32).toString());
		// an answer that is no JSON, as from a captive portal, given late: LuaLogin does not wait for it
		final CountDownLatch go = new CountDownLatch(1);
		final AtomicBoolean answered = new AtomicBoolean();
		// Port 0 picks a free port; the handler blocks on the latch for up to five seconds, so
		// answered still being false proves that LuaLogin returned before any reply came.
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", exchange -> {
			try {
				go.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			answered.set(true);
			exchange.sendResponseHeaders(200, 6);
			exchange.getResponseBody().write("<html>".getBytes());
			exchange.close();
		});
		page.start();
		try {
			GetNewFuncDownloadManager.LuaLogin("http://127.0.0.1:" + page.getAddress().getPort() + "/user/login/", "open_id=oid3", 31, 32);
			assertFalse(answered.get());
			go.countDown();
			// After the latch is released, the HTML body reaches Lua as 31(json_failed) through
			// the success number, with no call to 32 expected here.
			assertTrue(TestHost.waitLua("31(json_failed)"));
		} finally {
			page.stop(0);
		}
	}

	@Test
	public void newLoginKeepsThePathOnTheGivenHost() {
		// With isNewLogin on, the given URL is used as it stands: payPort 1 would fail any request
		// built from GameConfig's port, so a success shows that the given host and port were kept.
		GetNewFuncDownloadManager.isNewLogin = true;
		String given = "http://127.0.0.1:" + server.port();
		GameConfig.payPort = 1;
		// one login host
		assertTrue(login(given, "open_id=oid4", 41, 42).get(0).startsWith("41({"));
		// main and SLB hosts apart
		GameConfig.slbspHost = "slb.invalid";
		// An unresolvable SLB host still leaves the login on the given URL.
		assertTrue(login(given, "open_id=oid4", 41, 42).get(0).startsWith("41({"));
	}

	@Test
	public void accountLogin() {
		MainActivity.mUserType = MainActivity.UserType.WIFI;
		MainActivity.wifiLoginData = "code9";
		MainActivity.wifiLoginOpenId = "oid9";
		GetNewFuncDownloadManager.getNewLogin(false);
		// With user type WIFI, the form's open_id is the stored wifiLoginOpenId with a "|" in
		// front, so oid9 becomes |oid9.
		String form = GetNewFuncDownloadManager.getLoginStr("2.0", "wk", "7", "9");
		assertEquals("app_version=2.0&channel=wk&feature_id=7&app_id=9&open_id=|oid9", form);
		GetNewFuncDownloadManager.wifiLogin(MainActivity.getLoginUrl(), form, 2801, 2802, "code9");
		assertTrue(TestHost.waitLua("release 2801"));
		// The answer is the entry just before "release 2802": the account login reports through
		// the second number, and 2801 is only released.
		String answer = TestHost.lua().get(TestHost.lua().lastIndexOf("release 2802") - 1);
		assertTrue(answer, answer.startsWith("2802({") && answer.contains("\"open_id\":\"|oid9\"") && answer.contains("\"player_id\""));
	}

	@Test
	public void wifiKeyLoginAndAccountChecks() {
		MainActivity.writeSharedPreference("wifiLoginData", "code7");
		MainActivity.writeSharedPreference("wifiLoginOpenId", "oid7");
		// last login as a guest: the SDK's sign-in, which brings no account
		MainActivity.writeSharedPreference("loginType", "游客");
		MainActivity.wifiKeyLogin();
		TestHost.idle();
		assertFalse(TestHost.lua().contains("wifiLoginSuccess(code7)"));
		// In the guest case the kept oid7 is not taken up, so the open id reads empty.
		assertEquals("", MainActivity.getLoginOpenid());
		// last login with the WiFi key: logs in again with the kept sign-in
		MainActivity.writeSharedPreference("loginType", "WIFI钥匙");
		MainActivity.wifiKeyLogin();
		assertTrue(TestHost.waitLua("wifiLoginSuccess(code7)"));
		assertEquals("oid7", MainActivity.getLoginOpenid());

		// The first check of 10007 calls diffPlayerIDLogin and a repeat with the same id calls
		// samePlayerIDLogin, so the check compares against the last id it was given.
		MainActivity.checkLoginPlayerId("10007");
		assertTrue(TestHost.waitLua("diffPlayerIDLogin()"));
		MainActivity.checkLoginPlayerId("10007");
		assertTrue(TestHost.waitLua("samePlayerIDLogin()"));

		MainActivity.showServerMessage("server busy");
		TestHost.idle();
		// The positive button tells Lua and clears both the stored login type and the open id.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestHost.waitLua("loginErrorOrCancelAuth()"));
		assertEquals("", MainActivity.getLoginType());
		assertEquals("", MainActivity.getLoginOpenid());
	}
}
