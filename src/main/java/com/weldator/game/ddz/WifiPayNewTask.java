/*
 * Runs the newer WiFi pay flow for one PayObject in three steps. It gets a pay token for the
 * current order from the pay server. It builds a paymentAccessRequest from base data and business
 * data and posts it to GameConfig.paiPayUrl. It then turns the reply into one JSON string for the
 * Lua function openWifiPayLayer on the GL thread. A failed fetch, an error_message, a result other
 * than SUCCESS or a JSON error all end in MainActivity.payFailedCallback. The raw reply is also
 * kept in PayUtils.wifiPayInfo.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.weldator.game.config.GameConfig;

import java.util.Date;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

final class WifiPayNewTask implements Runnable {
    /**
     * Supplies the goods name and price shown in the pay layer; the order id comes from
     * MainActivity.mPo_w instead.
     */
    final MainActivity.PayObject payObject;

    WifiPayNewTask(MainActivity.PayObject payObject) {
        this.payObject = payObject;
    }

    public final void run() {
        Util.logv("cocos2d-x debug: MainActivity", "WifipayByGuest getSignParams to get ");
        // Read once up front; an empty open id is replaced by GUESTER when the base data is built.
        String loginOpenid = MainActivity.getLoginOpenid();
        String url = "http://" + MainActivity.WELDATOR_PAY_URL + ":" + GameConfig.payPort + "/xpay/get_wifi_platform_pay_token/?order_id=" + MainActivity.mPo_w.exorderno;
        Util.logv("cocos2d-x debug: MainActivity", "WifipayByGuest getSignParams url : " + url);
        byte[] result = Util.getDataFromServer(url, false);
        // On a failed fetch the order is reported with null data before the failure callback, as
        // WifiKeyPayTask also does.
        if (result == null) {
            MainActivity.reportWifiData(MainActivity.mPo_w.exorderno, "wifipay", null);
            MainActivity.umengOnEvent("WifiPayAction_start", "get_wifi_sign_failed");
            Util.logv("cocos2d-x debug: MainActivity", "WifipayByGuest getSignParams result null: ");
            MainActivity.payFailedCallback();
            return;
        }
        String respData = new String(result);
        Util.logv("cocos2d-x debug: MainActivity", "WifipayByGuest getSignParams result : " + respData);
        HashMap<String, Object> rspMap = new JsonMapParser().parse(respData);
        // Any error_message key in the token reply stops the flow, and its text is not passed on.
        if (rspMap.get("error_message") != null) {
            MainActivity.payFailedCallback();
            return;
        }
        JSONObject payinfo;
        JSONObject payBizData;
        // Fields are copied from the token reply; a missing key gives null, and JSONObject.put
        // with null removes the name, so that key is simply absent.
        try {
            JSONObject payBaseData = new JSONObject();
            payBaseData.put("version", "1");
            payBaseData.put("platform", "Native");
            payBaseData.put("requestid", (String) rspMap.get("request_id"));
            if (loginOpenid.equals("")) {
                loginOpenid = "GUESTER";
            }
            Util.logd("cocos2d-x debug: MainActivity", "WifipayByGuest id:" + loginOpenid);
            payBaseData.put("guestid", loginOpenid);
            payBaseData.put("clientuserid", MainActivity.mPlayerId);
            payBaseData.put("service_name", "paymentAccessRequest");
            payBaseData.put("language", 0);
            payBaseData.put("merchantid", (String) rspMap.get("merchant_id"));
            payBaseData.put("appid", (String) rspMap.get("appid"));
            // time_stamp is the current time in milliseconds since the epoch.
            payBaseData.put("time_stamp", new Date().getTime());
            payBaseData.put("compress_type", "0");
            JSONObject bizData = new JSONObject();
            bizData.put("transaction_id", (String) rspMap.get("wk_trade_id"));
            bizData.put("out_trade_id", (String) rspMap.get("order_id"));
            bizData.put("pay_token", (String) rspMap.get("pay_token"));
            bizData.put("security_type", "RSA");
            bizData.put("sign", (String) rspMap.get("sign"));
            payinfo = payBaseData;
            payBizData = bizData;
        } catch (Exception e) {
            payinfo = null;
            payBizData = null;
        }
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("payBaseData", payinfo);
            jobj.put("payBizData", payBizData);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The path is appended directly, so paiPayUrl must already end with a slash.
        String reqUrl = GameConfig.paiPayUrl + "pai/startPaymentRequest";
        Util.logv("cocos2d-x debug: MainActivity", "WifipayByGuest getPayData payinfo: " + jobj);
        String rsp_data = Util.post(jobj, reqUrl, -1, -1);
        if (rsp_data == null) {
            Util.logv("cocos2d-x debug: MainActivity", "WifipayByGuest getPayData rsp_data null: ");
            MainActivity.payFailedCallback();
            return;
        }
        // Stored before the reply is checked, so a failing reply is also kept in wifiPayInfo.
        PayUtils.wifiPayInfo = rsp_data;
        Util.logv("cocos2d-x debug: MainActivity", "WifipayByGuest getPayData rsp_data : " + rsp_data);
        try {
            JSONObject resp_json = new JSONObject(rsp_data);
            Util.logv("cocos2d-x debug: MainActivity", "WifipayByGuest getPayData resp_json.payBizResponseData : " + resp_json.getJSONObject("payBizResponseData"));
            JSONObject PayBizResponseData = resp_json.getJSONObject("payBizResponseData");
            // Any result_code other than SUCCESS is recorded as an event carrying that code and
            // fails the payment.
            if (!PayBizResponseData.getString("result_code").equals("SUCCESS")) {
                Util.logv("cocos2d-x debug: MainActivity", "WifipayByGuest getPayData rsp_data null: ");
                MainActivity.umengOnEvent("WifiPayActionNew_error", PayBizResponseData.getString("result_code"));
                MainActivity.payFailedCallback();
                return;
            }
            // Only the first router_list entry is used; an empty list throws JSONException and so
            // fails the payment.
            JSONObject payTypeList = PayBizResponseData.getJSONArray("router_list").getJSONObject(0);
            Util.logv("cocos2d-x debug: MainActivity", "WifipayByGuest getPayData payTypeList : " + payTypeList);
            String coin_balance_total = PayBizResponseData.getString("coin_balance_total");
            String coin_cost_total = PayBizResponseData.getString("coin_cost_total");
            String cash_charge_total = PayBizResponseData.getString("cash_charge_total");
            JSONObject mixed_cost_list = PayBizResponseData.getJSONObject("mixed_cost_list");
            // pay_expire is multiplied by 60, so 5 gives 300, which is sent as time_paytimeout.
            int time_paytimeout = PayBizResponseData.getInt("pay_expire") * 60;
            String coin_exchange_cash = PayBizResponseData.getString("coin_exchange_cash");
            String pay_type = PayBizResponseData.getString("pay_type");
            String need_coin = PayBizResponseData.getString("need_xcoin");
            // Most keys keep their reply names, but coin_balance_total goes out as coin_total and
            // payTypeList is the string form of the first route. goodsName and price come from the
            // PayObject.
            HashMap<String, Object> jsonMap = new HashMap<>();
            jsonMap.put("mixed_cost_list", mixed_cost_list);
            jsonMap.put("time_paytimeout", Integer.valueOf(time_paytimeout));
            jsonMap.put("coin_exchange_cash", coin_exchange_cash);
            jsonMap.put("cash_charge_total", cash_charge_total);
            jsonMap.put("coin_cost_total", coin_cost_total);
            jsonMap.put("coin_total", coin_balance_total);
            jsonMap.put("payTypeList", String.valueOf(payTypeList));
            jsonMap.put("goodsName", this.payObject.payname);
            jsonMap.put("price", this.payObject.price);
            jsonMap.put("pay_type", pay_type);
            jsonMap.put("need_xcoin", need_coin);
            // Built as a final local so the GL-thread runnable can capture it.
            final String payData = String.valueOf(new JSONObject(jsonMap));
            ((MainActivity) MainActivity.actInstance).runOnGLThread(new Runnable() {
                public final void run() {
                    // The pay layer opens through runOnGLThread rather than on this task's thread,
                    // and the whole map arrives as one JSON string.
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("openWifiPayLayer", payData);
                }
            });
        } catch (JSONException e2) {
            // A missing field or a wrong type anywhere in the reply fails the payment here.
            e2.printStackTrace();
            MainActivity.payFailedCallback();
        }
    }
}
