// Stand-in for the IM SDK's connection service (com.bravadex.zimsdk): login and logout of the
// one account on this device, served by ZIMServer.
package com.bravadex.zimsdk.service;

import com.bravadex.zimsdk.ZIMCallBack;
import com.bravadex.zimsdk.ZIMServer;

public class ZIMConnectionService {
	/** A login needs an account and a token; it replaces the account logged in before. */
	public static void login(String account, String token, ZIMCallBack callBack) {
		ZIMServer.login(account, token, callBack);
	}

	public static void logout(ZIMCallBack callBack) {
		ZIMServer.logout(callBack);
	}
}
