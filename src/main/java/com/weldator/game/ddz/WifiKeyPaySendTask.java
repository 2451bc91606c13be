/*
 * Runs on MainActivity.mHandler once WifiKeyPayTask has built a pay request. It first reports the
 * signing response for the current order, then sends the request through MainActivity.mApi.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.lantern.sdk.openapi.WkSDKParams;

class WifiKeyPaySendTask implements Runnable {
	final WifiKeyPayTask task;
	final byte[] data;
	final WkSDKParams req;

	WifiKeyPaySendTask(WifiKeyPayTask task, byte[] data, WkSDKParams req) {
		super();
		this.task = task;
		this.data = data;
		this.req = req;
	}

	public void run() {
		Util.logv("cocos2d-x debug: MainActivity", "test mApi.sendReq(req);");
		MainActivity.reportWifiData(MainActivity.mPo_w.exorderno,
				"wifipay", this.data);
		MainActivity.mApi.sendReq(this.req);
	}
}
