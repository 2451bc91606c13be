/*
 * Packs a pending purchase into a shared static Bundle, then, once a payment route is chosen,
 * submits the order described by the JSON in wifiPayInfo to the pay server and reports back to Lua
 * on the GL thread, while PayResultTask is queued on the UI thread. wifiPayInfo must hold JSON
 * with payBizResponseData and payBaseResponseData objects before StartPayReal, PostWifiPayUpLoad
 * or coinUnLock run. initPay_wifi must run before a submit reply arrives, since that path reads
 * payObject. coinUnLock builds a separate unlock request from the same stored JSON.
 */
package com.weldator.game.ddz;

import android.os.Bundle;

import com.weldator.game.config.GameConfig;
import com.weldator.game.common.util.Util;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayUtils {
	 public static final String TAG = "cocos2d-x debug:" + PayUtils.class.getSimpleName();
	 /**
	  * One Bundle is shared by every purchase, and each initPay_wifi call overwrites the same keys
	  * rather than starting from an empty one.
	  */
	 static Bundle bundle = new Bundle();
	 static MainActivity.PayObject payObject = null;
	 /**
	  * Set by initPay_wifi; its three function ids are also copied into bundle below.
	  */
	 static MainActivity.PayCallLuaFuncObject PayCallObject = null;
	    
	    public static  void initPay_wifi(MainActivity.PayObject payObject ,MainActivity.PayCallLuaFuncObject payCallLisneter){
	    	Util.logd(TAG, "initPay_wifi");
	    	PayCallObject = payCallLisneter;
	    	PayUtils.payObject = payObject;
	    	// The wares id is stored as an int under two keys here and as text under "waresid"
	    	// further down.
	    	bundle.putInt("static_waresid", payObject.waresid);
	    	bundle.putInt("mBackupWaresid", payObject.mBackupWaresid);
	    	bundle.putInt("mwaresid", payObject.waresid);
	    	bundle.putString("mBackupPayCode", payObject.mBackupPayCode);
	    	bundle.putString("weipaitype", payObject.weipaitype);
			// Locale.CHINA gives exactly two decimals with a dot separator whatever the device
			// locale, e.g. a price of 6 becomes "6.00" and 0.1 becomes "0.10".
			bundle.putString("price", String.format(Locale.CHINA, "%.2f", payObject.price));
	    	bundle.putString("chargepointid", payObject.mPayCode);
	    	bundle.putString("userid", MainActivity.mPlayerId);
	    	bundle.putString("waresid", payObject.waresid + "");
	    	bundle.putString("exorderno", payObject.exorderno);
	    	bundle.putString("channel", Util.getChannelName(MainActivity.mContext));
	    	bundle.putString("name", payObject.payname);
	    	bundle.putString("mPayCode", payObject.mPayCode);
	    	bundle.putString("isretryalipay", payObject.isretryalipay);
	    	// transid repeats exorderno, just as chargepointid above repeats mPayCode.
	    	bundle.putString("transid", payObject.exorderno);

	    	// The enable id is stored under two names.
	    	bundle.putInt("mLuaFunctionIdClickEnable", payCallLisneter.enableid_func);
	    	bundle.putInt("enableid_func", payCallLisneter.enableid_func);
	    	bundle.putInt("failedCallback_func", payCallLisneter.failedCallback_func);
	    	bundle.putInt("giftSuccessId_func", payCallLisneter.giftSuccessId_func);
	    }

		 /**
		  * JSON text assigned outside this class; every reader parses it afresh, so it must be set
		  * before the pay calls below.
		  */
		 public static String wifiPayInfo = null;
		 //选完支付方式后，up数据到wifi后台
		 public static void StartPayReal(String route_method,String pay_type,String price,int actionId)	{
			 // The upload runs on the caller's thread first; PayResultTask is queued on the UI
			 // thread only for pay types other than "coin", and the price argument is used only
			 // for that task.
			 PostWifiPayUpLoad(pay_type,route_method,actionId);
			 if(!pay_type.equals("coin")){
				 MainActivity.actInstance.runOnUiThread(new PayResultTask(route_method,price));
			 }
		 }


		 /**
		  * A missing key or non-JSON text throws JSONException, which is caught and logged, so
		  * nothing is posted and Lua gets no callback.
		  */
		 public static void PostWifiPayUpLoad(String pay_type,String route_method,int actionId)	{
			 	Util.logd("WifipayByGuest PayUtils PostWifiPayUpLoad wifiPayInfo", PayUtils.wifiPayInfo); 
			    try {
			    	Util.logd("WifipayByGuest PayUtils PostWifiPayUpLoad", "111");
					JSONObject  paySuccessResult = new JSONObject(PayUtils.wifiPayInfo);
					JSONObject baseResponseData = paySuccessResult.getJSONObject("payBizResponseData");
					JSONObject payBaseResponseData = paySuccessResult.getJSONObject("payBaseResponseData");
 							
					///////数据上行到服务器
					JSONObject upFO = new JSONObject();
					upFO.put("id", baseResponseData.getString("id"));
					upFO.put("user_account_id", baseResponseData.getString("user_account_id"));
					upFO.put("user_account_type", baseResponseData.getString("user_account_type"));
					upFO.put("wk_trade_id", baseResponseData.getString("wk_trade_id"));
					upFO.put("merchant_id", payBaseResponseData.getString("merchantid"));
					upFO.put("out_trade_id", baseResponseData.getString("out_trade_id"));
					upFO.put("appid", payBaseResponseData.getString("appid"));
					// pay_expire is read and sent as a number, unlike the other fields, which are
					// copied as strings.
					upFO.put("pay_expire",baseResponseData.getInt("pay_expire"));//int
					upFO.put("coin_cost_total", baseResponseData.getString("coin_cost_total"));
					upFO.put("cash_charge_total", baseResponseData.getString("cash_charge_total"));

					JSONArray channel_goods_list = baseResponseData.getJSONArray("channel_goods_list");
					upFO.put("channel_goods_list", channel_goods_list);
					JSONObject mixedCost_list = baseResponseData.getJSONObject("mixed_cost_list");
					upFO.put("mixed_cost_list", mixedCost_list);
					upFO.put("pay_type", pay_type);
					
					///////route_method为空字符串时不取router_list
					JSONObject router_method_ = new JSONObject();
					// pay_router gets a single key named after route_method; for route "r" it
					// holds router_list[0].r, and for "" it becomes {"": ""} without touching
					// router_list.
					router_method_.put(route_method, route_method.equals("")?"":baseResponseData.getJSONArray("router_list").getJSONObject(0).getString(route_method));
	
					upFO.put("pay_router",router_method_);
					// A null reply is only logged, and Lua is not told.
					String rsp_data = Util.post(upFO, GameConfig.paiPayUrl + "pai/payOrderSubmit", -1, -1);
		    		if (rsp_data == null) {
		                Util.logv("cocos2d-x debug:PayUtils", "WifipayByGuest PayUtils PostWifiPayUpLoad rsp_data null: ");

		            }else{
			        	Util.logd("WifipayByGuest PayUtils PostWifiPayUpLoad rsp_data", rsp_data); 
						// name is added after the post, so the server never receives it but the
						// copy handed to Lua does.
						upFO.put("name", payObject.payname);
						// The reply is parsed before the Lua callback is queued, so a non-JSON
						// reply throws and skips the callback.
						JSONObject result = new JSONObject(rsp_data);
						String upFOS = String.valueOf(upFO);
						((MainActivity)MainActivity.actInstance).runOnGLThread(new LuaIntStringCallback(actionId, upFOS));
						//route_method为空字符串时，状态为SUCCESS则直接走支付成功流程
						if (route_method.equals("")) {
							// respMsg holds JSON as a string and is parsed a second time; any
							// status other than SUCCESS is only logged.
							JSONObject result1 = new JSONObject(result.getString("respMsg"));
							String code = result1.getString("status");
							if(code.equals("SUCCESS")){
								// Loading is closed before the success flow starts.
								closePayLoading();
								MainActivity.paySuccess_wifiNew();
							}
							Util.logv("cocos2d-x debug:PayUtils", "WifipayByGuest PayUtils PostWifiPayUpLoad code:" + code);
						}
		            }
				} catch (JSONException e) {
					Util.logd("WifipayByGuest PayUtils PostWifiPayUpLoad", e.toString());
					e.printStackTrace();
				}
	   }
		 
		 public static String getPayTypeCydeno(){
			 return MainActivity.payType_CydeNo;
		 }
		 
		 //关闭支付的loading界面
		 public static void closePayLoading(){
			 ((MainActivity)MainActivity.actInstance).runOnGLThread(new ClosePayLoadingTask());
		 }

		 //给wifi服务器发送解锁请求
		 public static void coinUnLock(){
			 // Parse failures or missing keys end in the catch, and no unlock request is sent.
			 try {
				 JSONObject paySuccessResult = new JSONObject(PayUtils.wifiPayInfo);
				 JSONObject baseResponseData = paySuccessResult.getJSONObject("payBizResponseData");
				 JSONObject payBaseResponseData = paySuccessResult.getJSONObject("payBaseResponseData");
				 JSONObject upload = new JSONObject();
				 upload.put("guest_id", payBaseResponseData.getString("guestid"));
				 upload.put("client_user_id", payBaseResponseData.getString("clientuserid"));
				 upload.put("wk_trade_id", baseResponseData.getString("wk_trade_id"));
				 upload.put("merchant_id", payBaseResponseData.getString("merchantid"));
				 upload.put("out_trade_id", baseResponseData.getString("out_trade_id"));
				 upload.put("appid", payBaseResponseData.getString("appid"));
				 upload.put("action", "coinUnLock");
				 JSONObject mixedCost_list = baseResponseData.getJSONObject("mixed_cost_list");
				 // Only the exact string "0" selects the total: coin_cost_part "0" unlocks
				 // coin_cost_total, while "30" unlocks 30.
				 if (mixedCost_list.getString("coin_cost_part").equals("0")){
					 upload.put("coin_unlock_sum",baseResponseData.getString("coin_cost_total"));
				 }else{
					 upload.put("coin_unlock_sum",mixedCost_list.getString("coin_cost_part"));
				 }
				 Util.logd("pxl WifipayByGuest coinUnLock UpLoadWifiInfo:",
						 upload.toString());
				 String rsp_data = Util.post(upload, GameConfig.paiPayUrl + "pai/coinUnLock", -1, -1);
				 // The reply is only logged; callers get no result back.
				 Util.logd("WifipayByGuest PayUtils coinUnLock rsp_data", rsp_data);

			 } catch (JSONException e) {
				 e.printStackTrace();
			 }
		 }
		 
		 private static final int PAY_STATUS_FAILED  = 1;
		 private static final int PAY_MODE_WEIXIN= 0;
		 private static final int PAY_MODE_ALIPAY= 1;
		 private static final int PAY_MODE_UNION = 2;
}
