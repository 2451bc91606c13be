// Stand-in for the CydeNo pay service ("CAPay"; its request is started by
// MainActivity.ChoosepaymethordByID), a billing service that can't be had here. There is no pay
// service on this machine, so every request answers unpaid: the result text goes to the
// request's Handler (CydeNoPayHandler) and the result map to its CAPayResultCallback
// (CydeNoPayResultCallback), on the Handler's thread. "resultCode" is "0" only for a paid order.
package com.cydeno.pay;

import android.content.Context;
import android.os.Handler;

import com.cydeno.callback.CAPayResultCallback;

import java.util.HashMap;
import java.util.Map;

public class CAPayRequest {
	private final Handler handler;

	public CAPayRequest(Context context, Handler handler) {
		this.handler = handler;
	}

	public void pay(String payType, String orderId, String price, final CAPayResultCallback callback) {
		final Map<String, String> result = new HashMap<String, String>();
		result.put("resultCode", "1");
		result.put("resultMsg", "no pay service");
		result.put("payType", payType);
		result.put("orderId", orderId);
		result.put("price", price);
		handler.sendMessage(handler.obtainMessage(0, result.toString()));
		handler.post(new Runnable() {
			public void run() {
				callback.OnPayResult(result);
			}
		});
	}
}
