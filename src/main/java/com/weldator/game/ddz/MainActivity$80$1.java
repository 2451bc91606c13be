package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.lantern.sdk.openapi.WkSDKParams;

class MainActivity$80$1 implements Runnable {
	final MainActivity$80 this$0;
	final byte[] val$data;
	final WkSDKParams val$req;

	MainActivity$80$1(MainActivity$80 outer, byte[] data, WkSDKParams req) {
		super();
		this.this$0 = outer;
		this.val$data = data;
		this.val$req = req;
	}

	public void run() {
		Util.logv("cocos2d-x debug: MainActivity", "test mApi.sendReq(req);");
		MainActivity.reportWifiData(MainActivity.mPo_w.exorderno,
				"wifipay", this.val$data);
		MainActivity.mApi.sendReq(this.val$req);
	}
}
