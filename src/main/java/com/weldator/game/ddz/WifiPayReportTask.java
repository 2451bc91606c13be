/*
 * Reports one pay step for an order to the info server. The response bytes, if any, are Base64
 * encoded and sent with the order id and pay type in the URL query. The server's answer is only
 * logged.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.weldator.game.config.GameConfig;
import com.cydeno.util.Base64;

final class WifiPayReportTask implements Runnable {
	final byte[] data;
	final String orderId;
	final String payType;

	WifiPayReportTask(byte[] data, String orderId, String payType) {
		super();
		this.data = data;
		this.orderId = orderId;
		this.payType = payType;
	}

	public final void run() {
		// With null data the data parameter is sent empty, as in the failed-fetch reports.
		String param = "";
		if (this.data != null) {
			param = Base64.encode(this.data);
			Util.logv("cocos2d-x debug: MainActivity", "dana test reportWifiData =" + param);
		}
		// order_id is appended right after reportPath, so that path must already end where query
		// parameters can follow.
		String url = GameConfig.infoUrl + GameConfig.reportPath + "order_id="
				+ this.orderId + "&pay_type=" + this.payType + "&data=" + param;
		byte[] data = Util.getDataFromServer(url, false);
		if (data != null) {
			Util.logv("cocos2d-x debug: MainActivity", "dana test reportWifiData result " + data);
		} else {
			Util.logv("cocos2d-x debug: MainActivity", "dana test reportWifiData result is null");
		}
	}
}
