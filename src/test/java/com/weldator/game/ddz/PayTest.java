/*
 * Tests the pay flows that answer Lua: the new and old WiFi pays against a local GameServer, the
 * pay submit through PayUtils, the pay-result broadcasts, PayFailureTask's quick-pay rules, and
 * the choice of pay by id. Setup points the pay URLs and port at the GameServer, turns quick pay
 * off, starts the activity and sets mark to the current count of Lua calls, so lua() returns only
 * what comes after. waitLua() and waitServer() poll the Lua calls or the server's recorded pay
 * requests and fail with the full list seen so far; expect() and runPayFailure() move mark forward
 * themselves before each case.
 */
package com.weldator.game.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cydeno.util.Base64;
import com.sun.net.httpserver.HttpServer;
import com.weldator.game.config.GameConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private GameServer server;
	private MainActivity act;
	/**
	 * Index into TestHost.lua() from which this test's calls count.
	 */
	private int mark;

	@Before
	public void setUp() throws Exception {
		server = new GameServer();
		String host = "http://127.0.0.1:" + server.port();
		GameConfig.payPort = server.port();
		GameConfig.paiPayUrl = host + "/";
		GameConfig.infoUrl = host;
		GameConfig.quickPayEnabled = false;
		MainActivity.isCancelQuickPay = false;
		act = TestHost.start();
		mark = TestHost.lua().size();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** What reached Lua since the mark. */
	private List<String> lua() {
		List<String> all = TestHost.lua();
		return all.subList(mark, all.size());
	}

	private String waitLua(String prefix) throws Exception {
		// About ten seconds in all: 500 rounds of an idle followed by a 20 ms sleep; it returns
		// the first matching call since mark, not necessarily the newest one.
		for (int i = 0; i < 500; i++) {
			TestHost.idle();
			for (String call : lua()) {
				if (call.startsWith(prefix)) {
					return call;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + prefix + " in " + lua());
	}

	private String waitServer(String part) throws Exception {
		for (int i = 0; i < 500; i++) {
			TestHost.idle();
			for (String request : server.payRequests()) {
				if (request.contains(part)) {
					return request;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + part + " in " + server.payRequests());
	}

	private static String has(String call, String part) {
		assertTrue(call, call.contains(part));
		return call;
	}

	// New WiFi pay: the pay server does not take the order, so Lua only closes its loading view
	@Test
	public void newWifiPayUnpaidClosesLoading() throws Exception {
		// When the pay server does not take the order, none of 301, 302 or 303 is called or
		// released; closePayLoadingView is the only call.
		MainActivity.WifipayNew("o30", "gold", 6f, 301, 302, 303, -1);
		waitLua("closePayLoadingView()");
		waitServer("GET /xpay/get_wifi_platform_pay_token/?order_id=o30");
		has(waitServer("POST /pai/startPaymentRequest"), "\"out_trade_id\":\"o30\"");
		TestHost.idle();
		assertEquals(Arrays.asList("closePayLoadingView()"), lua());
	}

	// New WiFi pay: a taken order whose answer lacks a field is a failed pay too
	@Test
	public void newWifiPayAnswerMissingAFieldClosesLoading() throws Exception {
		// A port-0 server, set as paiPayUrl below, answers every path with result_code SUCCESS and
		// an empty router_list and nothing else.
		HttpServer pai = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pai.createContext("/", exchange -> {
			byte[] body = "{\"payBizResponseData\":{\"result_code\":\"SUCCESS\",\"router_list\":[]}}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		pai.start();
		GameConfig.paiPayUrl = "http://127.0.0.1:" + pai.getAddress().getPort() + "/";
		MainActivity.WifipayNew("o30", "gold", 6f, 301, 302, 303, -1);
		waitLua("closePayLoadingView()");
		pai.stop(0);
	}

	// Pay submit (after the new WiFi pay's paid branch): the submit reaches Lua; only a paid answer closes and succeeds
	@Test
	public void payOrderSubmitSucceedsOnlyWhenPaid() throws Exception {
		// With paid on, the order is taken and Lua opens the pay layer with the goods name and a
		// pay timeout of 300.
		server.setPayPaid(true);
		MainActivity.WifipayNew("o31", "gold", 6f, 311, 312, 313, -1);
		String layer = waitLua("openWifiPayLayer(");
		has(has(layer, "\"goodsName\":\"gold\""), "\"time_paytimeout\":300");

		// While unpaid, each submit still reaches its own callback with the order details, but
		// neither 312 nor closePayLoadingView follows.
		server.setPayPaid(false);
		PayUtils.StartPayReal("", "coin", "6", 314);
		has(has(waitLua("314("), "\"name\":\"gold\""), "\"pay_type\":\"coin\"");
		PayUtils.StartPayReal("alipay", "cash", "6", 315);
		// An alipay submit carries a pay_router entry keyed alipay.
		has(waitLua("315("), "\"pay_router\":{\"alipay\":\"ali-wk");
		TestHost.idle();
		assertFalse(lua().toString(), lua().contains("312()") || lua().contains("closePayLoadingView()"));

		server.setPayPaid(true);
		PayUtils.StartPayReal("", "coin", "6", 316);
		waitLua("release 312");
		// The last five calls come in a fixed order: 316 with its answer, its release, then the
		// close, the success call 312 and its release.
		List<String> tail = lua().subList(lua().size() - 5, lua().size());
		assertTrue(tail.get(0).startsWith("316("));
		assertEquals(Arrays.asList("release 316", "closePayLoadingView()", "312()", "release 312"), tail.subList(1, 5));

		// coinUnLock posts coin_unlock_sum "0" to the pay server.
		PayUtils.coinUnLock();
		has(waitServer("POST /pai/coinUnLock"), "\"coin_unlock_sum\":\"0\"");
	}

	// The old WiFi-key pay reports the sign answer and sends a request that pays nothing
	@Test
	public void oldWifiPayReportsAndPaysNothing() throws Exception {
		MainActivity.WifipayByGuest("o32", "gold", 6f, 321, 322, 323, -1);
		waitServer("GET /xpay/get_wifi_sign_params/?order_id=o32&version=v2");
		String report = waitServer("GET /xpay/report_wifi_pay/?order_id=o32&pay_type=wifipay&data=");
		// The report's data parameter is Base64 of the sign answer; flag 0 is Base64.DEFAULT.
		String sign = new String(android.util.Base64.decode(report.substring(report.indexOf("data=") + 5), 0));
		has(sign, "\"mGoodsName\":\"order o32\"");
		MainActivity.postFailLog("ctpay_fail", "sms pay");
		// Spaces in fail_name arrive URL-encoded, so "sms pay" becomes sms%20pay.
		waitServer("pay_type=ctpay&fail_event=ctpay_fail&fail_name=sms%20pay");
		TestHost.idle();
		assertEquals("[]", lua().toString());
		// Port 1 refuses the connection, and only then does the old pay reach Lua, with
		// closePayLoadingView.
		GameConfig.payPort = 1;
		MainActivity.WifipayByGuest("o32", "gold", 6f, 321, 322, 323, -1);
		waitLua("closePayLoadingView()");
	}

	private void payIds(int base) {
		// The click-enable id and the FAILED id match base+1 and base+3, and tp_payfuncdata gets
		// base+1 for enable, base+2 for success, base+3 for failed and base+4 for gift.
		MainActivity.mLuaFunctionIdClickEnable = base + 1;
		MainActivity.mLuaFunctionIdFAILED = base + 3;
		MainActivity.tp_payfuncdata.enableid_func = base + 1;
		MainActivity.tp_payfuncdata.successCallback_func = base + 2;
		MainActivity.tp_payfuncdata.failedCallback_func = base + 3;
		MainActivity.tp_payfuncdata.giftSuccessId_func = base + 4;
	}

	/** The calls Lua gets after an Intent (or a pay timeout); E/S/F/G stand for the ids base+1..4. */
	private void expect(int base, Intent intent, String... calls) throws Exception {
		payIds(base);
		mark = TestHost.lua().size();
		if (intent != null) {
			act.sendBroadcast(intent);
		} else {
			MainActivity.PayTimeOut();
		}
		// The letters are replaced one after another, so with base 4000 "release S" becomes
		// "release 4002"; a capital E, S, F or G anywhere else in an expected call would be
		// replaced as well.
		String want = String.join(",", calls).replace("E", "" + (base + 1)).replace("S", "" + (base + 2))
				.replace("F", "" + (base + 3)).replace("G", "" + (base + 4));
		// Idles up to 250 times until as many calls as expected have arrived, then once more so
		// that any extra call shows up and fails the equality.
		for (int i = 0; i < 250 && lua().size() < calls.length; i++) {
			TestHost.idle();
		}
		TestHost.idle();
		assertEquals(want, String.join(",", lua()));
	}

	private static Intent payeco(String rsp) {
		return new Intent("com.payeco.broadcast").putExtra("upPay.Rsp", rsp).putExtra("exorderno", "o33");
	}

	// Each pay-result broadcast reaches Lua's callback for its status
	@Test
	public void payResultBroadcastsReachTheirCallbacks() throws Exception {
		String p = "com.weldator.game.ddz.";
		// The shared failure pattern: E, release E, the case's own failure call in slot 2, then
		// release F.
		String[] fail = {"E()", "release E", null, "release F"};
		expect(4000, new Intent(p + "thirdpay.oursms.success"), "S()", "release S");
		expect(4010, new Intent(p + "thirdpay.alipay.success"), "S()", "release S");
		String[][] failures = {{"payfail", "thirdpay_error"}, {"paypadclose", "thirdpay_close"}, {"timeout", "sms_timeout_failed"},
				{"sms_error", "sms_error"}, {"weipai.error", "weipai_error"}, {"weipai.other.error", "weipai_other_error"},
				{"paystatus.wait", ""}, {"paystatus.getconfok", ""}};
		for (int i = 0; i < failures.length; i++) {
			fail[2] = "F(" + failures[i][1] + ")";
			expect(4100 + 10 * i, new Intent(p + failures[i][0]), fail);
		}
		// The new-player gift calls G before S.
		expect(4200, new Intent(p + "newplayer.gift"), "G()", "release G", "S()", "release S");
		// A null intent runs PayTimeOut, which reports timeout_failed.
		expect(4300, null, "E()", "release E", "F(timeout_failed)", "release F");

		// payeco: only respCode "0000" is paid
		expect(4400, payeco("{\"respCode\":\"0000\"}"), "S()", "release S");
		// A paid payeco result stores lastPayType as "3".
		assertEquals("3", MainActivity.readSharedPreference("lastPayType"));
		fail[2] = "F(yilian_error)";
		expect(4410, payeco("{\"respCode\":\"0001\"}"), fail);
		// A body with no respCode, or one that is not JSON, counts as failed just like a code
		// other than "0000".
		expect(4420, payeco("{}"), fail);
		expect(4430, payeco("not json"), fail);
	}

	private void runPayFailure(String msg, int id) {
		// With click-enable id 1, each case starts with 1() and release 1.
		mark = TestHost.lua().size();
		MainActivity.mLuaFunctionIdClickEnable = 1;
		new PayFailureTask(act, msg, id).run();
	}

	// PayFailureTask, quick pay: a closed pay pad is not reported, and the failure callback stays open until quick pay is cancelled
	@Test
	public void quickPayRulesOfFailure() {
		GameConfig.quickPayEnabled = true;
		runPayFailure("thirdpay_close", 51);
		// Under quick pay, a closed pad calls no failure callback but 51 is still released.
		assertEquals(Arrays.asList("1()", "release 1", "release 51"), lua());
		runPayFailure("thirdpay_error", 52);
		// Under quick pay, an error is reported but 52 stays unreleased until quick pay is
		// cancelled.
		assertEquals(Arrays.asList("1()", "release 1", "52(thirdpay_error)"), lua());
		MainActivity.setCancelQuickPay(true);
		runPayFailure("thirdpay_error", 52);
		assertEquals(Arrays.asList("1()", "release 1", "52(thirdpay_error)", "release 52"), lua());
		GameConfig.quickPayEnabled = false;
		MainActivity.setCancelQuickPay(false);
		// Without quick pay, a closed pad is reported and released like any other failure.
		runPayFailure("thirdpay_close", 53);
		assertEquals(Arrays.asList("1()", "release 1", "53(thirdpay_close)", "release 53"), lua());
	}

	// The CydeNo pay answers unpaid, which reaches Lua's failure callback
	@Test
	public void cydenoPayAnswersUnpaid() throws Exception {
		// Pay type "7" calls enable 341, then 343 with "cydeno_error", and PayUtils keeps "7" as
		// its pay type.
		MainActivity.ChoosepaymethordByID("7", "o34", "gold", 6f, 341, 342, 343, -1);
		waitLua("release 343");
		assertEquals(Arrays.asList("341()", "release 341", "343(cydeno_error)", "release 343"), lua());
		assertEquals("7", PayUtils.getPayTypeCydeno());
	}
}
