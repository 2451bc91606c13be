/*
 * Drives MainActivity's static entry points the way Lua and the host would, then checks the
 * effects through Robolectric shadows: toasts, activities started for a result, files in the SD
 * directory, web view loads, view visibility and the calls recorded for Lua. Each test starts a
 * fresh activity with external storage mounted. fromLua runs an entry on the GL thread and waits
 * for it; TestHost.idle or waitLua then drains both threads before the asserts. input plays the
 * full PrintActivity round trip and hands its result back to MainActivity.
 */
package com.weldator.game.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.weldator.appstyle.vivo.R;
import com.weldator.game.config.GameConfig;
import com.weldator.game.ddz.gdtadvertutil.NativeExpressActivity;
import com.weldator.game.ddz.gdtadvertutil.advertReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.AdReportHandler;
import standin.GameServer;

/** Share, screenshot, input screen, avatar crop, web and scene bridges, ads. */
@RunWith(RobolectricTestRunner.class)
public class UiBridgesTest {
	private MainActivity activity;
	/**
	 * Tests join names onto it by plain concatenation, as in sd + "shot.png", as well as through
	 * new File(sd, name).
	 */
	private String sd;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = TestHost.start();
		sd = MainActivity.getSDCardDirectory();
	}

	/** Calls a static entry on the GL thread, as Lua does. */
	private static void fromLua(Runnable call) throws Exception {
		// If call throws, countDown is never reached, and the test fails when the five-second
		// await runs out.
		CountDownLatch done = new CountDownLatch(1);
		((MainActivity) MainActivity.actInstance).runOnGLThread(() -> {
			call.run();
			done.countDown();
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void shareLinkReportsTheMissingClient() throws Exception {
		fromLua(() -> MainActivity.showShare("http://127.0.0.1/invite", "", "come and play"));
		// The guard is already set when showShare returns on the GL thread, but the failure toast
		// is only posted; it shows after TestHost.idle, and by then the guard has been cleared.
		assertTrue(MainActivity.isFenXiangDoing);
		TestHost.idle();
		assertEquals("分享失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
		assertFalse(MainActivity.isFenXiangDoing);
		// The share writes its icon image into the SD directory even though no client can take it.
		assertTrue(new File(sd, "dou_di_zhu_icon_sp.jpg").length() > 0);
	}

	@Test
	public void shareGuardDropsASecondShareUntilTheFirstEnds() throws Exception {
		fromLua(() -> MainActivity.showShare("http://127.0.0.1/a", "", "a"));
		// The second share arrives while the first still holds the guard, so it is dropped and the
		// count stays at one toast.
		fromLua(() -> MainActivity.showShare("http://127.0.0.1/b", "", "b"));
		TestHost.idle();
		assertEquals(1, ShadowToast.shownToastCount());
		// Once idle has ended the first share, the guard is free again and this third share shows
		// the second toast.
		fromLua(() -> MainActivity.showShare("http://127.0.0.1/c", "", "c"));
		TestHost.idle();
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void screenshotIsCroppedSavedAndSharedToQQ() throws Exception {
		// The shot is 100x80 red with one blue pixel at (15,25). Cropping from (10,20) with size
		// 30x40 moves that pixel to (15-10, 25-20) = (5,5) in the saved file, while (0,0) stays
		// red.
		Bitmap shot = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.RED);
		shot.setPixel(15, 25, Color.BLUE);
		// The shot is written under the bare name that shareScreenShot is given below.
		OutputStream out = activity.openFileOutput("shot.png", 0);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// With an empty first argument the image is only saved; Lua then gets callback 7 with no
		// argument, and callBackFuc drops back to -1.
		MainActivity.shareScreenShot("", "shot.png", 10, 20, 30, 40, "", 7);
		assertTrue(TestHost.waitLua("7()"));
		Bitmap saved = BitmapFactory.decodeFile(sd + "shot.png");
		assertEquals(30, saved.getWidth());
		assertEquals(40, saved.getHeight());
		assertEquals(Color.BLUE, saved.getPixel(5, 5));
		assertEquals(Color.RED, saved.getPixel(0, 0));
		assertEquals(-1, MainActivity.callBackFuc);

		// The padded " qq " still selects the QQ route; with no QQ installed the matching toast is
		// shown and callback 8 still reaches Lua.
		MainActivity.shareScreenShot(" qq ", "shot.png", 0, 0, 10, 10, "http://127.0.0.1/s", 8);
		assertTrue(TestHost.waitLua("8()"));
		assertEquals("目前您的QQ版本过低或未安装QQ，请安装QQ后使用！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveOnlyOfAMissingScreenshotEndsThere() {
		// Run straight on the test thread with no first argument and a file that does not exist:
		// the task stops without showing any toast.
		new ScreenshotShareTask(null, "none.png", 0, 0, 1, 1, "").run();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/** Plays the user on the input screen the web page asked for; returns its result or the toast. */
	private String input(String context, String typed, boolean byKeyboard) {
		activity.showInput(context);
		TestHost.idle();
		// showInput opens PrintActivity for a result under PRINT_REQUEST, and that intent carries
		// the context to the screen built next.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MainActivity.PRINT_REQUEST, started.requestCode);
		PrintActivity print = Robolectric.buildActivity(PrintActivity.class, started.intent).setup().get();
		EditText text = print.findViewById(R.id.text_context);
		if (typed != null) {
			text.setText(typed);
		}
		if (byKeyboard) {
			// The keyboard's done action and the click on the field's sibling below go through the
			// same check, as the test pairs show.
			text.onEditorAction(EditorInfo.IME_ACTION_DONE);
		} else {
			((ViewGroup) text.getParent()).getChildAt(1).performClick();
		}
		// Input that fails the check leaves PrintActivity open with a toast, so the helper returns
		// that toast text instead of a result.
		if (!print.isFinishing()) {
			return "toast " + ShadowToast.getTextOfLatestToast();
		}
		assertEquals(Activity.RESULT_OK, shadowOf(print).getResultCode());
		Intent result = shadowOf(print).getResultIntent();
		// Delivers the result to MainActivity as the system would; idle then lets it load the
		// answer into the web view.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
		TestHost.idle();
		return result.getStringExtra("result");
	}

	@Test
	public void inputScreenResultReachesTheWebPage() {
		MainActivity.openWebView("http://127.0.0.1/realname");
		TestHost.idle();
		// The "undefined" after the && is replaced by the typed text, and the page receives it
		// through handlerInput with the field name and value as separate strings.
		assertEquals("name&&张三", input("name&&undefined", "张三", false));
		assertEquals("javascript:handlerInput(\"name\",\"张三\")", shadowOf(MainActivity.m_webView).getLastLoadedUrl());
		// Inside the JavaScript string the backslash is doubled and the apostrophe kept, so "it's
		// \" arrives as the literal "it's \\".
		assertEquals("phone&&it's \\", input("phone&&", "it's \\", false));
		assertEquals("javascript:handlerInput(\"phone\",\"it's \\\\\")", shadowOf(MainActivity.m_webView).getLastLoadedUrl());
	}

	@Test
	public void inputScreenChecksNamesAndIdCards() {
		// Names reject digits and empty input but accept a middle dot; ID numbers are checked for
		// length 15 or 18, region code, birth date (19490230 is no real date) and, for 18 digits,
		// the check character, which may be X.
		assertEquals("toast 输入名字有误", input("name&&", "Tom1", false));
		assertEquals("toast 输入名字有误", input("name&&", "", false));
		assertEquals("name&&欧阳·娜娜", input("name&&", "欧阳·娜娜", true));
		assertEquals("sfz&&11010519491231002X", input("sfz&&undefined", "11010519491231002X", false));
		assertEquals("sfz&&110105491231002", input("sfz&&", "110105491231002", false));
		assertEquals("toast 身份证校验码错误", input("sfz&&", "110105194912310021", false));
		assertEquals("toast 身份证生日无效", input("sfz&&", "110105194902300025", false));
		assertEquals("toast 身份证地区编码错误", input("sfz&&", "990105194912310021", false));
		assertEquals("toast 身份证号码长度应该为15位或18位", input("sfz&&", "1101051949", true));
		// With nothing typed, the value already in the context (13800000000) fills the field and
		// is returned unchanged.
		assertEquals("phone&&13800000000", input("phone&&13800000000", null, true));
	}

	@Test
	public void avatarIsPickedThenCroppedToTheHeadFile() throws Exception {
		File picked = new File(sd, "picked.png");
		// An empty file is enough, because only its Uri travels through the pick and crop intents.
		new FileOutputStream(picked).close();
		MainActivity.pickAvatar(9);
		TestHost.idle();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		TestHost.idle();
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		// Returning the picked Uri starts the crop with request code 4; the file Uri is turned
		// into a content Uri, and the crop's output is the fixed ddzheadout.png in the SD
		// directory.
		assertEquals(4, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals("content", crop.intent.getData().getScheme());
		assertEquals(Uri.fromFile(new File(sd + "ddzheadout.png")), crop.intent.getParcelableExtra("output"));
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// After the crop succeeds, Lua gets callback 9 with the output path and then a release of
		// 9.
		assertTrue(TestHost.waitLua("9(" + sd + "ddzheadout.png)"));
		assertTrue(TestHost.lua().contains("release 9"));
	}

	@Test
	public void webPageAndScenesReachLua() {
		MainActivity.openWebView("http://127.0.0.1/page");
		TestHost.idle();
		MainActivity.hideWebLoading();
		TestHost.idle();
		// hideWebLoading hides the first child of the web view container, the layer over the page.
		assertEquals(View.GONE, ((ViewGroup) MainActivity.m_webView).getChildAt(0).getVisibility());
		MainActivity.regWifiOpenUrlCallback(11);
		activity.openUrl("http://127.0.0.1/gift");
		assertTrue(TestHost.waitLua("11(http://127.0.0.1/gift)"));

		// The PK intent arrives before any callback is registered; the JSON is held in
		// jsonInfoForPk, delivered when callback 12 is registered, and then cleared to null.
		activity.onNewIntent(new Intent().putExtra("jsonInfoForPk", "{\"room\":5}"));
		MainActivity.regInvitePkCallback(12);
		assertTrue(TestHost.waitLua("12({\"room\":5})"));
		assertNull(MainActivity.jsonInfoForPk);
		MainActivity.regPushToOtherSceneCallback(13);
		// The push callback is registered first, so this JSON goes straight to callback 13.
		activity.onNewIntent(new Intent().putExtra("jsonInfoForPush", "{\"scene\":\"shop\"}"));
		assertTrue(TestHost.waitLua("13({\"scene\":\"shop\"})"));
	}

	@Test
	public void qrCodeAddsAFriendAndAdWaitLayerCloses() {
		MainActivity.scanQRCode();
		TestHost.idle();
		Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "10086"));
		// A numeric scan result becomes an add-friend call to Lua with that id.
		assertTrue(TestHost.waitLua("addFriendByIdQR(10086)"));
		// A result that is not an id shows an alert dialog instead of calling Lua.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://x"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		MainActivity.showAdWaitLayout(3000);
		TestHost.idle();
		assertEquals(View.VISIBLE, MainActivity.ad_wait_layout.getVisibility());
		// A click hides the wait layer at once.
		MainActivity.ad_wait_layout.performClick();
		assertEquals(View.GONE, MainActivity.ad_wait_layout.getVisibility());
		MainActivity.showAdWaitLayout(3000);
		TestHost.idle();
		// Left alone, the layer hides itself once the 3000 ms it was given have passed on the main
		// looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(View.GONE, MainActivity.ad_wait_layout.getVisibility());
	}

	@Test
	public void adCallsRunRewardReachesLuaAndReportReachesServer() throws Exception {
		GameServer server = new GameServer();
		GameConfig.eventUrl = "http://127.0.0.1:" + server.port();
		// The player id in shared preferences is what the report carries as player_id.
		MainActivity.writeSharedPreference("playerId", "42");
		AdvertUtil.switchApp();
		AdvertUtil.showInterstitialAd(true);
		AdvertUtil.loadPreInterstitialAd(AdvertUtil.lobbyScreenLocation);
		AdvertUtil.showBannerAd(AdvertUtil.lobbyScreenLocation);
		AdvertUtil.closeBanner();
		AdvertUtil.showVideoAdRevive(true, 1, AdvertUtil.lobbyScreenLocation);
		assertSame(activity, NativeExpressActivity.rl.getContext());
		assertEquals(android.view.View.INVISIBLE, NativeExpressActivity.rl.getVisibility());
		// The native ad container is attached to the activity's window but kept invisible.
		assertTrue(NativeExpressActivity.rl.isAttachedToWindow());
		AdvertUtil.doVideoCloseCall();
		// Closing the reward video makes Java call getRewardVideoAward in Lua.
		assertTrue(TestHost.waitLua("getRewardVideoAward()"));
		advertReport.reportedNews("show", "video");
		// The report is sent off the test thread, so this polls up to 100 times 50 ms before
		// stopping the server; if nothing arrived, get(0) fails.
		for (int i = 0; i < 100 && AdReportHandler.reports.isEmpty(); i++) {
			Thread.sleep(50);
		}
		server.stop();
		Map<String, String> report = AdReportHandler.reports.get(0);
		assertEquals("show", report.get("event_type"));
		assertEquals("video", report.get("request_type"));
		assertEquals("42", report.get("player_id"));
	}
}
