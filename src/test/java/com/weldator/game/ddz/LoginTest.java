package com.weldator.game.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void wifiKeyLoginAndAccountChecks() {
		TestHost.start();
		MainActivity.mUserType = MainActivity.UserType.GUEST;
		MainActivity.writeSharedPreference("wifiLoginData", "code7");
		MainActivity.writeSharedPreference("wifiLoginOpenId", "oid7");
		// last login as a guest: the SDK's sign-in, which brings no account
		MainActivity.writeSharedPreference("loginType", "游客");
		MainActivity.wifiKeyLogin();
		TestHost.idle();
		assertFalse(TestHost.lua().contains("wifiLoginSuccess(code7)"));
		assertEquals("", MainActivity.getLoginOpenid());
		// last login with the WiFi key: logs in again with the kept sign-in
		MainActivity.writeSharedPreference("loginType", "WIFI钥匙");
		MainActivity.wifiKeyLogin();
		assertTrue(TestHost.waitLua("wifiLoginSuccess(code7)"));
		assertEquals("oid7", MainActivity.getLoginOpenid());

		MainActivity.checkLoginPlayerId("10007");
		assertTrue(TestHost.waitLua("diffPlayerIDLogin()"));
		MainActivity.checkLoginPlayerId("10007");
		assertTrue(TestHost.waitLua("samePlayerIDLogin()"));

		MainActivity.showServerMessage("server busy");
		TestHost.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestHost.waitLua("loginErrorOrCancelAuth()"));
		assertEquals("", MainActivity.getLoginType());
		assertEquals("", MainActivity.getLoginOpenid());
	}
}
