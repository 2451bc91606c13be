/*
 * Static entry points for ad requests. Several of them only log through Util. The banner,
 * close-banner and revive calls post a task to the UI thread of an activity taken from
 * MainActivity. Video-close handling hands a RewardVideoAwardTask to MainActivity's GL thread, so
 * the reward runs there instead of on the caller's thread.
 */
package com.weldator.game.ddz;

import android.app.Activity;
import android.content.Context;

import com.weldator.game.common.util.Util;

public class AdvertUtil {

	private static String ad_location = "";

	/**
	 * Read from MainActivity once, when this class is first initialized. Later changes to
	 * MainActivity's fields are not seen here.
	 */
	public static Context mContext = MainActivity.mContext;

	public static Activity mActivity = MainActivity.mActivity;

	public static String TAG = "cocos_AdvertUtil";

	public static String lobbyScreenLocation = "D_spddz_screen";

	public static void initAdSdk(final Activity act, boolean isReconnect) {

		Util.logv(TAG, "initAdSdk isReconnect=" + isReconnect);
		// A null activity skips the splash step. isReconnect only affects the log line.
		if (act != null) {
			showSplashAd(act);
		}
	}

	public static void showSplashAd(Activity act) {
		Util.logi(TAG, "showSplashAd");
	}


	// 应用切换,调用预加载
	public static void switchApp() {

		preLoadRewardAll();

	}

	public static void showInterstitialAd(boolean fullScreen) {
	}

	public static void loadPreInterstitialAd(String loc) {

		Util.logi(TAG, "loadPreInterstitialAd location=" + loc);

	}

	public static void showBannerAd(String loc) {
		Util.logv(TAG, "showBannerAd location = " + loc);

		// Posted so that any view work runs on the activity's UI thread whatever thread called in.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	private static void showDebugToast(final String str) {
	}

	public static void closeBanner() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	// 预加载激励视频
	public static void preLoadRewardAll() {

	}

	public static void showVideoAdRevive(boolean fullScreen, int reviveId, String location) {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * The cast throws if actInstance is not a MainActivity.
	 */
	public static void doVideoCloseCall() {
		((MainActivity) MainActivity.actInstance).runOnGLThread(new RewardVideoAwardTask());
	}
}
