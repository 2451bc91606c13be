/*
 * Turns pay broadcasts into one status for Lua: each known action maps to a PayResultObject handed
 * to MainActivity.sendpaystatusmsg together with the shared callbacks in
 * MainActivity.tp_payfuncdata. Status 0 marks success, 1 failure, 2 waiting and 3 the config-ok
 * step, with a reason string naming the route or the error. The payeco broadcast carries a JSON
 * reply whose respCode decides success, and that outcome is also reported to analytics under the
 * "exorderno" extra. An unknown action only logs, reports an analytics error and shows a toast,
 * sending nothing to Lua.
 */
package com.weldator.game.ddz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.weldator.game.common.util.Util;
import com.wifi.analytics.WkAnalyticsAgent;

import org.json.JSONException;
import org.json.JSONObject;

class PayResultReceiver extends BroadcastReceiver {
	final MainActivity activity;

	PayResultReceiver(MainActivity activity) {
		super();
		this.activity = activity;
	}

	public void onReceive(Context ctx, Intent intent) {
		JSONObject jsonobj_resp;
		String respCode;
		// Default status 0 with an empty reason; the wait, config-ok, gift and payeco-success
		// branches reuse it, changing only the status or the reason.
		MainActivity.PayResultObject status = new MainActivity.PayResultObject(0, "");
		if (intent.getAction().equals("com.weldator.game.ddz.thirdpay.oursms.success")) {
			Util.logd("cocos2d-x debug: MainActivity", "mPayResultReceive--SUCCESS");
			MainActivity.sendpaystatusmsg(MainActivity.tp_payfuncdata, new MainActivity.PayResultObject(
					0, "oursms_success"));
		} else if (intent.getAction().equals("com.weldator.game.ddz.thirdpay.alipay.success")) {
			Util.logd("cocos2d-x debug: MainActivity", "mPayResultReceive--SUCCESS");
			MainActivity.sendpaystatusmsg(MainActivity.tp_payfuncdata, new MainActivity.PayResultObject(
					0, "aliapy_success"));
		} else if (intent.getAction().equals("com.weldator.game.ddz.payfail")) {
			Util.logd("cocos2d-x debug: MainActivity", "mPayResultReceive--FAIL");
			MainActivity.sendpaystatusmsg(MainActivity.tp_payfuncdata, new MainActivity.PayResultObject(
					1, "thirdpay_error"));
		} else if (intent.getAction().equals("com.weldator.game.ddz.paypadclose")) {
			Util.logd("cocos2d-x debug: MainActivity", "mPayResultReceive--CLOSE");
			MainActivity.sendpaystatusmsg(MainActivity.tp_payfuncdata, new MainActivity.PayResultObject(
					1, "thirdpay_close"));
		} else if (intent.getAction().equals("com.weldator.game.ddz.paystatus.wait")) {
			Util.logd("cocos2d-x debug: MainActivity", "mPayResultReceive--PAY_STATUS_WAIT");
			status.status = 2;
			MainActivity.sendpaystatusmsg(MainActivity.tp_payfuncdata, status);
		} else if (intent.getAction().equals("com.weldator.game.ddz.timeout")) {
			Util.logd("cocos2d-x debug: MainActivity", "mPayResultReceive--THIRD_PAY_TIMEOUT");
			MainActivity.sendpaystatusmsg(MainActivity.tp_payfuncdata, new MainActivity.PayResultObject(
					1, "sms_timeout_failed"));
		} else if (intent.getAction().equals("com.weldator.game.ddz.sms_error")) {
			Util.logd("cocos2d-x debug: MainActivity", "mPayResultReceive--THIRD_PAY_SMS_ERROR");
			MainActivity.sendpaystatusmsg(MainActivity.tp_payfuncdata, new MainActivity.PayResultObject(
					1, "sms_error"));
		} else if (intent.getAction().equals("com.weldator.game.ddz.weipai.error")) {
			Util.logd("cocos2d-x debug: MainActivity", "mPayResultReceive--THIRD_PAY_WEIPAI_FAIL");
			MainActivity.sendpaystatusmsg(MainActivity.tp_payfuncdata, new MainActivity.PayResultObject(
					1, "weipai_error"));
		} else if (intent.getAction()
				.equals("com.weldator.game.ddz.weipai.other.error")) {
			Util.logd("cocos2d-x debug: MainActivity", "mPayResultReceive--THIRD_PAY_WEIPAI_FAIL");
			MainActivity.sendpaystatusmsg(MainActivity.tp_payfuncdata, new MainActivity.PayResultObject(
					1, "weipai_other_error"));
		} else if (intent.getAction().equals(
				"com.weldator.game.ddz.paystatus.getconfok")) {
			Util.logd("cocos2d-x debug: MainActivity", "mPayResultReceive--THIRD_PAY_STATUS_GETCONFOK");
			status.status = 3;
			MainActivity.sendpaystatusmsg(MainActivity.tp_payfuncdata, status);
		} else if (intent.getAction().equals("com.weldator.game.ddz.newplayer.gift")) {
			((MainActivity) MainActivity.actInstance)
					.runOnGLThread(new NewPlayerGiftTask(this));
			// The gift function is queued for the GL thread, and this default status 0 with an
			// empty reason is sent at once, without waiting for it.
			MainActivity.sendpaystatusmsg(MainActivity.tp_payfuncdata, status);
		} else if ("com.payeco.broadcast".equals(intent.getAction())) {
			String rsp = intent.getExtras().getString("upPay.Rsp");
			Util.logv("cocos2d-x debug: MainActivity", "upPay.Rsp = " + rsp);
			try {
				// respCode stays null only when the reply has "0000"; otherwise it holds whatever
				// Util.getJSONString returns for that key.
				jsonobj_resp = new JSONObject(rsp);
				// Anything but a "0000" response code counts as a failure
				if (!jsonobj_resp.has("respCode")
						|| !"0000".equals(jsonobj_resp.getString("respCode")))
					respCode = Util.getJSONString(jsonobj_resp, "respCode");
				else
					respCode = null;
			} catch (JSONException e) {
				// A reply that is not valid JSON fails the pay with "yilian_error" and the
				// analytics tag "unipay_filed_analysis", and the return skips the respCode check.
				status = new MainActivity.PayResultObject(1, "yilian_error");
				MainActivity.sendpaystatusmsg(MainActivity.tp_payfuncdata, status);
				WkAnalyticsAgent.onPayError(intent.getExtras().getString(
						"exorderno"), "unipay_filed_analysis");
				Util.loge("cocos2d-x debug: MainActivity", "解析处理失败！", e);
				e.printStackTrace();
				return;
			} catch (Exception e){
				// Any other exception takes the same failure path, tagged "unipay_filed_info"
				// instead.
				status = new MainActivity.PayResultObject(1, "yilian_error");
				MainActivity.sendpaystatusmsg(MainActivity.tp_payfuncdata, status);
				WkAnalyticsAgent.onPayError(intent.getExtras().getString(
						"exorderno"), "unipay_filed_info");
				Util.loge("cocos2d-x debug: MainActivity", "通知失败，通讯发生异常", e);
				e.printStackTrace();
				return;
			}
			// A non-null respCode fails the pay and goes into the analytics tag, e.g. respCode
			// "0001" gives "unipay_0001".
			if (respCode != null) {
				status = new MainActivity.PayResultObject(1, "yilian_error");
				WkAnalyticsAgent.onPayError(intent.getExtras().getString(
						"exorderno"), "unipay_" + respCode);
				MainActivity.sendpaystatusmsg(MainActivity.tp_payfuncdata, status);
			} else {
				// Success reuses the default status 0 and records pay type 3 only after the status
				// was sent.
				status.reason = "yilian_success";
				WkAnalyticsAgent.onPaySuccess(intent.getExtras().getString(
						"exorderno"));
				MainActivity.sendpaystatusmsg(MainActivity.tp_payfuncdata, status);
				MainActivity.setLastPayType(3);
			}
		} else {
			// Any other action sends no status to Lua; the user only sees the toast.
			Util.logd("cocos2d-x debug: MainActivity", "none of intent.getAction()" + intent.getAction());
			WkAnalyticsAgent.onPayError(intent.getExtras().getString(
					"exorderno"), "unipay_error");
			Toast.makeText(MainActivity.mActivity, "返回结果出错", Toast.LENGTH_LONG)
					.show();
		}
	}
}
