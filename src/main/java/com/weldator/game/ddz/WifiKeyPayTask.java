/*
 * Fetches signing parameters for the current order, MainActivity.mPo_w.exorderno, from the pay
 * server and copies them into a WkPay request. It then posts a WifiKeyPaySendTask to
 * MainActivity.mHandler, which sends the request. If the fetch fails, it reports the order with no
 * data, records an event and calls payFailedCallback instead. The raw response bytes go along to
 * the send task, which reports them before sending.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.weldator.game.config.GameConfig;
import com.lantern.sdk.openapi.WkPay;
import com.lantern.sdk.openapi.WkSDKParams;

import java.net.URLEncoder;
import java.util.HashMap;

final class WifiKeyPayTask implements Runnable {
	WifiKeyPayTask() {
	}

	public final void run() {
		String url;
		Util.logv("cocos2d-x debug: MainActivity", "WifipayByGuest getSignParams to get ");
		// Guests without a login openid use the v2 order endpoint
		if (MainActivity.getLoginOpenid().equals("")) {
			url = "http://" + MainActivity.WELDATOR_PAY_URL + ":"
					+ GameConfig.payPort + GameConfig.wifiOrderPath
					+ "?order_id=" + MainActivity.mPo_w.exorderno
					+ "&version=v2";
		} else {
			url = "http://" + MainActivity.WELDATOR_PAY_URL + ":"
					+ GameConfig.payPort + GameConfig.wifiOrderPath
					+ "?order_id=" + MainActivity.mPo_w.exorderno;
		}
		Util.logv("cocos2d-x debug: MainActivity", "WifipayByGuest getSignParams url : " + url);
		// A null result means the fetch failed; every other result goes on to build the request.
		byte[] data = Util.getDataFromServer(url, false);
		if (data == null) {
			MainActivity.reportWifiData(MainActivity.mPo_w.exorderno,
					"wifipay", null);
			MainActivity.umengOnEvent("WifiPayAction_start",
					"get_wifi_sign_failed");
			MainActivity.payFailedCallback();
			return;
		}
		String result = new String(data);
		Util.logv("cocos2d-x debug: MainActivity", "WifipayByGuest getSignParams result : " + result);
		// Each value is cast straight to String, so a key holding another type throws
		// ClassCastException, and a missing key leaves its field null.
		HashMap<String, Object> map = new JsonMapParser().parse(result);
		WkSDKParams req = WkPay.createPayRequest();
		req.mAppId = (String) map.get("mAppId");
		req.mAppName = (String) map.get("mAppName");
		req.mOpenId = (String) map.get("mOpenId");
		Util.logv("cocos2d-x debug: MainActivity", "WifipayByGuest req.mOpenId" + req.mOpenId);
		req.mPackageName = MainActivity.mContext.getPackageName();
		req.mGoodsName = (String) map.get("mGoodsName");
		req.mOrderAmount = (String) map.get("mOrderAmount");
		req.mMerchantNo = (String) map.get("mMerchantNo");
		// The merchant order number comes from the local order, not from the response.
		req.mMerchantOrderNo = MainActivity.mPo_w.exorderno;
		Util.logv("cocos2d-x debug: MainActivity", "WifipayByGuest req.mMerchantOrderNo"
				+ req.mMerchantOrderNo);
		req.mNotifyUrl = (String) map.get("mNotifyUrl");
		String mSign = (String) map.get("mSign");
		// If encoding throws, the unencoded value is kept and still sent.
		try {
			mSign = URLEncoder.encode(mSign, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		req.mSign = mSign;
		Util.logv("cocos2d-x debug: MainActivity", "req.mSign : " + req.mSign);
		// A missing app is only recorded as an event, and the request is still posted.
		if (!MainActivity.mApi.isWkAppInstalled()) {
			MainActivity.umengOnEvent("hasWIFIApp", "no");
		}
		// Sending goes through mHandler, so mApi.sendReq runs on that handler's thread and not
		// here.
		MainActivity.mHandler.post(new WifiKeyPaySendTask(this, data, req));
	}
}
