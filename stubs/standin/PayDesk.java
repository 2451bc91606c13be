// Stand-in for the game's pay server paths and pay reports (part of GameServer): the WiFi pay
// token, the "pai" pay requests, the old WiFi-key sign parameters, coin unlock and the pay
// reports. Billing answers unpaid (no SUCCESS) unless a test's own call to
// GameServer.setPayPaid(true) sets a paid answer. Every request is kept for tests to read.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class PayDesk {
	volatile boolean paid = false;
	final List<String> requests = new ArrayList<String>();
	private final AtomicInteger next = new AtomicInteger(1);

	private String take(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String line = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
				+ (query == null ? "" : "?" + query);
		String body = GameServer.body(exchange);
		synchronized (requests) {
			requests.add(body.isEmpty() ? line : line + " " + body);
		}
		return body;
	}

	/** GET /xpay/get_wifi_platform_pay_token/?order_id= : a pay token for the order. */
	void token(HttpExchange exchange) throws IOException {
		take(exchange);
		String order = GameServer.fields(exchange.getRequestURI().getRawQuery()).get("order_id");
		JSONObject answer = new JSONObject();
		try {
			if (order == null || order.isEmpty()) {
				answer.put("error_message", "no order_id");
			} else {
				int n = next.getAndIncrement();
				answer.put("request_id", "req" + n).put("merchant_id", "merchant1").put("appid", "app1")
						.put("wk_trade_id", "wk" + n).put("order_id", order).put("pay_token", "token" + n)
						.put("sign", Integer.toHexString((order + n).hashCode()));
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		GameServer.answer(exchange, 200, answer.toString());
	}

	/** GET wifiOrderPath?order_id= : the old WiFi-key pay's sign parameters for the order. */
	void signParams(HttpExchange exchange) throws IOException {
		take(exchange);
		Map<String, String> q = GameServer.fields(exchange.getRequestURI().getRawQuery());
		String order = q.get("order_id");
		JSONObject answer = new JSONObject();
		try {
			answer.put("mAppId", "app1").put("mAppName", "game").put("mOpenId", "v2".equals(q.get("version")) ? "" : "open1")
					.put("mGoodsName", "order " + order).put("mOrderAmount", "0").put("mMerchantNo", "merchant1")
					.put("mNotifyUrl", "http://127.0.0.1/notify").put("mSign", Integer.toHexString(String.valueOf(order).hashCode()));
		} catch (Exception e) {
			throw new IOException(e);
		}
		GameServer.answer(exchange, 200, answer.toString());
	}

	/** POST /pai/...: startPaymentRequest, payOrderSubmit and coinUnLock. */
	void pai(HttpExchange exchange) throws IOException {
		String body = take(exchange);
		String path = exchange.getRequestURI().getPath();
		try {
			JSONObject in = new JSONObject(body);
			String answer;
			if (path.endsWith("/startPaymentRequest")) {
				answer = startPayment(in);
			} else if (path.endsWith("/payOrderSubmit")) {
				JSONObject msg = new JSONObject().put("status", paid ? "SUCCESS" : "UNPAID")
						.put("out_trade_id", in.optString("out_trade_id"));
				answer = new JSONObject().put("respMsg", msg.toString()).toString();
			} else if (path.endsWith("/coinUnLock")) {
				answer = new JSONObject().put("status", "OK").put("coin_unlock_sum", in.optString("coin_unlock_sum")).toString();
			} else {
				GameServer.answer(exchange, 404, "");
				return;
			}
			GameServer.answer(exchange, 200, answer);
		} catch (Exception e) {
			GameServer.answer(exchange, 400, "");
		}
	}

	private String startPayment(JSONObject in) throws Exception {
		JSONObject base = in.getJSONObject("payBaseData");
		JSONObject biz = in.getJSONObject("payBizData");
		JSONObject baseOut = new JSONObject().put("merchantid", base.optString("merchantid"))
				.put("appid", base.optString("appid")).put("guestid", base.optString("guestid"))
				.put("clientuserid", base.optString("clientuserid"));
		JSONObject bizOut = new JSONObject().put("wk_trade_id", biz.optString("transaction_id"))
				.put("out_trade_id", biz.optString("out_trade_id"));
		if (!paid) {
			bizOut.put("result_code", "UNPAID");
		} else {
			bizOut.put("result_code", "SUCCESS").put("id", String.valueOf(next.getAndIncrement()))
					.put("user_account_id", base.optString("clientuserid")).put("user_account_type", "guest")
					.put("router_list", new JSONArray().put(new JSONObject().put("alipay", "ali-" + biz.optString("transaction_id"))))
					.put("coin_balance_total", "0").put("coin_cost_total", "0").put("cash_charge_total", "0")
					.put("mixed_cost_list", new JSONObject().put("coin_cost_part", "0").put("cash_cost_part", "0"))
					.put("pay_expire", 5).put("coin_exchange_cash", "100").put("pay_type", "cash")
					.put("need_xcoin", "0").put("channel_goods_list", new JSONArray());
		}
		return new JSONObject().put("payBaseResponseData", baseOut).put("payBizResponseData", bizOut).toString();
	}

	/** GET a pay report or a failed-pay log. */
	void report(HttpExchange exchange) throws IOException {
		take(exchange);
		GameServer.answer(exchange, 200, "OK");
	}
}
