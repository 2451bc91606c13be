package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.weldator.game.config.GameConfig;
import com.cydeno.util.Base64;

final class MainActivity$81 implements Runnable {
	final byte[] val$data;
	final String val$orderId;
	final String val$payType;

	MainActivity$81(byte[] data, String orderId, String payType) {
		super();
		this.val$data = data;
		this.val$orderId = orderId;
		this.val$payType = payType;
	}

	public final void run() {
		String param = "";
		if (this.val$data != null) {
			param = Base64.encode(this.val$data);
			Util.logv("cocos2d-x debug: MainActivity", "dana test reportWifiData =" + param);
		}
		String url = new StringBuilder().append(GameConfig.infoUrl)
				.append(GameConfig.reportPath).append("order_id=")
				.append(this.val$orderId).append("&pay_type=")
				.append(this.val$payType).append("&data=").append(param)
				.toString();
		byte[] data = Util.getDataFromServer(url, false);
		if (data != null) {
			Util.logv("cocos2d-x debug: MainActivity", "dana test reportWifiData result " + data);
		} else {
			Util.logv("cocos2d-x debug: MainActivity", "dana test reportWifiData result is null");
		}
	}
}
