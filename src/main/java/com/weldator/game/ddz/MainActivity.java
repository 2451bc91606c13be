package com.weldator.game.ddz;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.weldator.game.common.util.Util;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity {
	private static final String TAG = "cocos2d-x debug: MainActivity";

	public static Activity actInstance = null;
	public static Activity mActivity = null;
	public static Context mContext = null;
	static Handler mHandler = null;
	static String mPlayerId = "";

	// ---- IM: friends, chat rooms and groups ----

	// ---- IM media over OSS ----

	// ---- downloads ----

	// ---- login ----

	// ---- pay ----
	static String WELDATOR_PAY_URL = com.weldator.game.config.GameConfig.mainHost;
	static PayObject mPo_w = null;
	static PayCallLuaFuncObject tp_payfuncdata = new PayCallLuaFuncObject();
	static String payType_CydeNo = "";
	static boolean isCancelQuickPay = false;
	static com.lantern.sdk.openapi.WkAPI mApi = null;
	static int mLuaFunctionIdClickEnable = -1;
	static int mLuaFunctionIdFAILED = -1;
	private MainActivity$85 mPayResultReceive = null;

	/** The order being paid. */
	static class PayObject {
		int waresid;
		int mBackupWaresid;
		String mBackupPayCode;
		String weipaitype;
		String mPayCode;
		String exorderno;
		String payname;
		String isretryalipay;
		float price;
	}

	/** The Lua callbacks of the pay being made; -1 = none. */
	static class PayCallLuaFuncObject {
		int enableid_func = -1;
		int successCallback_func = -1;
		int failedCallback_func = -1;
		int giftSuccessId_func = -1;
	}

	/** status: 0 paid, 1 failed, 2 waiting, 3 pay config got. */
	static class PayResultObject {
		int status;
		String reason;

		PayResultObject(int status, String reason) {
			this.status = status;
			this.reason = reason;
		}
	}

	// ---- background service and analytics ----

	// ---- share, web and scene bridges, ads ----

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actInstance = this;
		mActivity = this;
		mContext = this;
		mHandler = new Handler(Looper.getMainLooper());
		Util.logd(TAG, "onCreate");
		// IM

		// IM media

		// downloads

		// pay
		registerPayResultReceiver();

		// background service

		// share, web and scene bridges, ads

	}

	@Override
	protected void onDestroy() {
		// pay
		if (mPayResultReceive != null) {
			unregisterReceiver(mPayResultReceive);
			mPayResultReceive = null;
		}

		super.onDestroy();
	}

	public static void showToast(final String msg) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static String readSharedPreference(String key) {
		return mContext.getSharedPreferences("userstate", 0).getString(key, "");
	}

	static void writeSharedPreference(String key, String text) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("userstate", 0).edit();
		editor.putString(key, text);
		editor.commit();
	}

	/** The external storage folder with a trailing "/", or "" when it is not mounted. */
	static String getSDCardDirectory() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "";
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	// ---- IM: friends, chat rooms and groups: methods ----

	// ---- IM media over OSS: methods ----

	// ---- downloads: methods ----

	// ---- login: methods ----

	/** Login's (issue 8) to write; here only so that pay ($80, $128) builds alone: a guest. */
	static String getLoginOpenid() {
		return "";
	}

	// ---- pay: methods ----

	private void registerPayResultReceiver() {
		mApi = new com.lantern.sdk.openapi.WkAPI(this);
		mPayResultReceive = new MainActivity$85(this);
		android.content.IntentFilter filter = new android.content.IntentFilter("com.payeco.broadcast");
		String[] actions = {"thirdpay.oursms.success", "thirdpay.alipay.success", "payfail", "paypadclose",
				"paystatus.wait", "timeout", "sms_error", "weipai.error", "weipai.other.error",
				"paystatus.getconfok", "newplayer.gift"};
		for (String action : actions) {
			filter.addAction("com.weldator.game.ddz." + action);
		}
		// Not exported: the receiver takes "success" only from this app
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			registerReceiver(mPayResultReceive, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mPayResultReceive, filter);
		}
	}

	private static PayObject newPayOrder(String exorderno, String payname, float price,
			int enableId, int successId, int failedId, int giftId) {
		mPo_w = new PayObject();
		mPo_w.exorderno = exorderno;
		mPo_w.payname = payname;
		mPo_w.price = price;
		tp_payfuncdata = new PayCallLuaFuncObject();
		tp_payfuncdata.enableid_func = enableId;
		tp_payfuncdata.successCallback_func = successId;
		tp_payfuncdata.failedCallback_func = failedId;
		tp_payfuncdata.giftSuccessId_func = giftId;
		mLuaFunctionIdClickEnable = enableId;
		mLuaFunctionIdFAILED = failedId;
		return mPo_w;
	}

	/** Lua: the new WiFi pay. $128 gets the pay token and opens Lua's pay layer. */
	public static void WifipayNew(String exorderno, String payname, float price,
			int enableId, int successId, int failedId, int giftId) {
		PayObject po = newPayOrder(exorderno, payname, price, enableId, successId, failedId, giftId);
		PayUtils.initPay_wifi(po, tp_payfuncdata);
		new Thread(new MainActivity$128(po)).start();
	}

	/** Lua: the old WiFi-key pay. $80 gets the sign parameters and sends the request to the WiFi-key app. */
	public static void WifipayByGuest(String exorderno, String payname, float price,
			int enableId, int successId, int failedId, int giftId) {
		newPayOrder(exorderno, payname, price, enableId, successId, failedId, giftId);
		new Thread(new MainActivity$80()).start();
	}

	/** Lua: the CydeNo pay with the pay type Lua chose; the result comes to $84. */
	public static void ChoosepaymethordByID(final String payType, String exorderno, String payname, float price,
			int enableId, int successId, int failedId, int giftId) {
		payType_CydeNo = payType;
		final PayObject po = newPayOrder(exorderno, payname, price, enableId, successId, failedId, giftId);
		// The request's Handler needs a Looper: the UI thread's
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				new com.cydeno.pay.CAPayRequest(mContext, new MainActivity$83()).pay(payType, po.exorderno,
						String.valueOf(po.price), new MainActivity$84());
			}
		});
	}

	/** Lua: its pay wait ran out; Lua's buttons are enabled again and the failure callback told. */
	public static void PayTimeOut() {
		((MainActivity) actInstance).runOnGLThread(new MainActivity$14((MainActivity) actInstance));
	}

	/** Lua: quick pay is cancelled, so a failure releases the failure callback. */
	public static void setCancelQuickPay(boolean cancel) {
		isCancelQuickPay = cancel;
	}

	/** Lua: reports a failed pay (event, name) to the report server. */
	public static void postFailLog(String failEvent, String failName) {
		new Thread(new MainActivity$86(failEvent, failName)).start();
	}

	/** Hands a pay result to the Lua callbacks on the GL thread. */
	static void sendpaystatusmsg(PayCallLuaFuncObject payfuncdata, PayResultObject result) {
		Util.logd(TAG, "sendpaystatusmsg status " + result.status + " " + result.reason);
		MainActivity act = (MainActivity) actInstance;
		if (result.status == 0) {
			act.runOnGLThread(new MainActivity$17(act, payfuncdata.successCallback_func));
		} else if (result.status == 1) {
			act.runOnGLThread(new MainActivity$16(act, result.reason, payfuncdata.failedCallback_func));
		} else {
			act.runOnGLThread(new MainActivity$15(act, payfuncdata.failedCallback_func, result.reason));
		}
	}

	static void setLastPayType(int payType) {
		writeSharedPreference("lastPayType", String.valueOf(payType));
	}

	/** The server took the new WiFi pay (PayUtils.PostWifiPayUpLoad). */
	static void paySuccess_wifiNew() {
		sendpaystatusmsg(PayUtils.PayCallObject, new PayResultObject(0, "wifipay_success"));
	}

	/** The new WiFi pay failed before Lua's pay layer opened: Lua closes its loading view. */
	static void payFailedCallback() {
		((MainActivity) actInstance).runOnGLThread(new MainActivity$129());
	}

	static void reportWifiData(String orderId, String payType, byte[] data) {
		new Thread(new MainActivity$81(data, orderId, payType)).start();
	}

	/** Blocking: reports a failed pay to the report server. */
	static void postfaillogforctpay(String failEvent, String failName) {
		String url = com.weldator.game.config.GameConfig.infoUrl + com.weldator.game.config.GameConfig.reportPath + "order_id="
				+ (mPo_w == null ? "" : android.net.Uri.encode(mPo_w.exorderno)) + "&pay_type=ctpay&fail_event="
				+ android.net.Uri.encode(failEvent) + "&fail_name=" + android.net.Uri.encode(failName);
		byte[] data = Util.getDataFromServer(url, false);
		Util.logv(TAG, "postfaillogforctpay result " + (data == null ? "null" : new String(data)));
	}

	// ---- background service and analytics: methods ----

	static void umengOnEvent(String eventId, String label) {
		if (label != null && !label.equals("")) {
			AnalyticsHelper.trackEventWithLabel(mContext, eventId, label);
		} else {
			AnalyticsHelper.trackEvent(mContext, eventId);
		}
	}

	// ---- share, web and scene bridges, ads: methods ----

}
