/*
 * Every field is a mutable public static with an initializer, so an assignment made elsewhere
 * replaces the default for all later readers.
 */
package com.weldator.game.config;

import android.os.Environment;

/**
 * The game's settings. Hosts and ports point at this machine by default; a run or a test may set
 * them before it starts the app.
 */
public class GameConfig {
	// game servers
	public static String mainHost = "127.0.0.1";
	public static String slbspHost = "127.0.0.1";
	public static String accountHost = "127.0.0.1";
	public static int payPort = 8080;
	/**
	 * Util.getChannelName returns this value as is.
	 */
	public static String channelName = "vivo";

	// ---- login ----
	// the login form's feature_id and app_id (GetNewFuncDownloadManager.getLoginStr reads them too)
	public static String channelId = "1";
	public static String gameId = "1";

	// ---- IM media over OSS ----
	// OSS endpoints (a bare host gets http://; http://127.0.0.1:<port> gives path style) and the IM bucket
	public static String avatarEndpoint = "oss-cn-hangzhou.aliyuncs.com";
	/**
	 * The IM media endpoint is its own field, set independently of avatarEndpoint.
	 */
	public static String imEndpoint = "oss-cn-hangzhou.aliyuncs.com";
	public static String imBucket = "ddz-msg";

	// ---- downloads ----
	// DownloadManager downloads
	// upZIP unpacks into dataDirPath + package name + filesSuffix + "assets/"
	public static String dataDirPath = "/data/data/";
	/**
	 * For a package named pkg, upZIP's target is /data/data/pkg/files/assets/.
	 */
	public static String filesSuffix = "/files/";

	// download service
	public static String sdcard2Path = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String apkExtension = ".apk";
	/**
	 * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
	 */
	public static long apkDownloadTimeout = 10 * 60 * 1000;
	/** Where the download service posts its log ("url=...&info=..."). */
	public static String downloadLogUrl = "http://127.0.0.1:8080/download/log";
	/** What HttpLoader requests once before its first download. */
	public static String downloadProbeUrl = "http://wap.baidu.com/error.jsp";

	// ---- pay ----
	/** The WiFi "pai" pay server; ends with "/". */
	public static String paiPayUrl = "http://127.0.0.1:8080/";
	/** Pay reports go to infoUrl + reportPath + "order_id=..." */
	public static String infoUrl = "http://127.0.0.1:8080";
	public static String reportPath = "/xpay/report_wifi_pay/?";
	/** The old WiFi-key pay's sign parameters, on WELDATOR_PAY_URL:payPort. */
	public static String wifiOrderPath = "/xpay/get_wifi_sign_params/";
	/** Quick pay keeps the failure callback open when the pay pad is closed (PayFailureTask). */
	public static boolean quickPayEnabled = false;
	/** Written by NativeExpressActivity.switchshowExpressAds; keep false in release. */
	public static boolean debugPay = false;

	// ---- ads ----
	// ad reports go here when mainHost is slbspHost
	public static String eventUrl = "http://127.0.0.1:8080";
}
