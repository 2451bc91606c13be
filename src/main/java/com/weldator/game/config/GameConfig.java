package com.weldator.game.config;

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
	public static String channelName = "vivo";

	// ---- IM media over OSS ----
	// OSS endpoints (a bare host gets http://; http://127.0.0.1:<port> gives path style) and the IM bucket
	public static String avatarEndpoint = "oss-cn-hangzhou.aliyuncs.com";
	public static String imEndpoint = "oss-cn-hangzhou.aliyuncs.com";
	public static String imBucket = "ddz-msg";

	// ---- downloads ----

	// ---- pay ----

	// ---- background service and analytics ----

	// ---- ads ----

}
