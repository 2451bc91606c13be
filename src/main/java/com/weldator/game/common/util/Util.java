package com.weldator.game.common.util;

import android.util.Log;

public class Util {

	public static void logd(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logi(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logv(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void loge(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void loge(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	// ---- HTTP ----

	// ---- downloads and installs ----

	// ---- other ----

}
