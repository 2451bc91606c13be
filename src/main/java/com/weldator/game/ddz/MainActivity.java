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
	// DownloadManager downloads
	public static int mLuaStratDownLoad_BrokenCallback = -1;
	com.weldator.game.downloader.DownloadReceiver mPackageAddedReceiver = null;

	// download service
	public static com.weldator.gamedownload.service.dl.DownloadServiceAppStyle.ServiceBinder mDowmloadManager = null;

	// ---- login ----
	enum UserType { WIFI, GUEST }

	static UserType mUserType = UserType.GUEST;
	/** The WiFi-key sign-in's data and open id, kept from the last WiFi-key login. */
	static String wifiLoginData = "";
	static String wifiLoginOpenId = "";

	// ---- pay ----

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
		// DownloadManager downloads
		android.content.IntentFilter packageAddedFilter = new android.content.IntentFilter(android.content.Intent.ACTION_PACKAGE_ADDED);
		packageAddedFilter.addDataScheme("package");
		mPackageAddedReceiver = new com.weldator.game.downloader.DownloadReceiver();
		registerReceiver(mPackageAddedReceiver, packageAddedFilter);

		// download service
		bindService(new android.content.Intent(this, com.weldator.gamedownload.service.dl.DownloadServiceAppStyle.class), new DownloadServiceConnection(), BIND_AUTO_CREATE);

		// pay

		// background service
		android.content.Intent backService = new android.content.Intent(this, DdzBackService.class);
		backService.putExtra("resoure", "MainActivity");
		startService(backService);

		// share, web and scene bridges, ads

	}

	@Override
	protected void onDestroy() {
		// downloads
		if (mPackageAddedReceiver != null) {
			unregisterReceiver(mPackageAddedReceiver);
			mPackageAddedReceiver = null;
		}
		// pay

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
		return DdzBackService.readSharedPreference(key);
	}

	static void writeSharedPreference(String key, String text) {
		DdzBackService.writeSharedPreference(key, text);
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
	// DownloadManager downloads

	public static String getPkgname() {
		return mContext.getPackageName();
	}

	public static boolean isAppInstalled(String pkgName) {
		try {
			return mContext.getPackageManager().getPackageInfo(pkgName, 0) != null;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** After upZIP: the engine looks for resources in the unpacked assets folder first. */
	static void setSearchPath() {
		String path = com.weldator.game.config.GameConfig.dataDirPath + mContext.getPackageName()
				+ com.weldator.game.config.GameConfig.filesSuffix + "assets/";
		Util.logd(TAG, "setSearchPath " + path);
	}

	// ---- login: methods ----
	/** The account login's address on the game server. */
	static String getLoginUrl() {
		String host = com.weldator.game.config.GameConfig.mainHost.equals(com.weldator.game.config.GameConfig.slbspHost)
				? com.weldator.game.config.GameConfig.accountHost : com.weldator.game.config.GameConfig.mainHost;
		return "http://" + host + ":" + com.weldator.game.config.GameConfig.payPort + "/user/login/";
	}

	/** The login form: a WiFi-key player sends the sign-in data, a guest the device id. */
	static String getPostData() {
		String openId = mUserType == UserType.WIFI ? wifiLoginData + "|"
				: android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		return "app_version=" + Util.getVersionName(mContext) + "&channel=" + Util.getChannelName(mContext)
				+ "&feature_id=" + com.weldator.game.config.GameConfig.channelId + "&app_id=" + com.weldator.game.config.GameConfig.gameId
				+ "&open_id=" + openId;
	}

	/** The type of the last account login: "WIFI钥匙" or "游客". */
	static String getLoginType() {
		return readSharedPreference("loginType");
	}

	/** The WiFi-key open id; "" for a guest. */
	static String getLoginOpenid() {
		return mUserType == UserType.WIFI ? wifiLoginOpenId : "";
	}

	/** Lua: the WiFi-key login, from the kept sign-in when the last login was one, else through the SDK. */
	public static void wifiKeyLogin() {
		wifiLoginData = readSharedPreference("wifiLoginData");
		wifiLoginOpenId = readSharedPreference("wifiLoginOpenId");
		mActivity.runOnUiThread(new MainActivity$3());
	}

	/** Logs in again with the kept WiFi-key sign-in: Lua gets its data for getLoginStr and wifiLogin. */
	static void handleAutoLogin() {
		mUserType = UserType.WIFI;
		((MainActivity) actInstance).runOnGLThread(new Runnable() {
			public void run() {
				org.cocos2dx.lib.Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("wifiLoginSuccess", wifiLoginData);
			}
		});
	}

	/** Lua, after an account login: keeps the account and tells Lua whether the player is the last one. */
	public static void checkLoginPlayerId(String playerId) {
		MainActivity activity = (MainActivity) actInstance;
		boolean same = playerId.equals(readSharedPreference("playerId"));
		mPlayerId = playerId;
		writeSharedPreference("playerId", playerId);
		writeSharedPreference("loginType", mUserType == UserType.WIFI ? "WIFI钥匙" : "游客");
		writeSharedPreference("wifiLoginData", wifiLoginData);
		writeSharedPreference("wifiLoginOpenId", wifiLoginOpenId);
		activity.runOnGLThread(same ? new MainActivity$19(activity) : new MainActivity$20(activity));
	}

	/** Lua: shows the server's message; its OK ends the login. */
	public static void showServerMessage(final String msg) {
		final MainActivity activity = (MainActivity) actInstance;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new android.app.AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
						.setPositiveButton(android.R.string.ok, new MainActivity$25(activity)).show();
			}
		});
	}

	/** The login failed or the sign-in was cancelled: forget the WiFi-key sign-in and tell Lua. */
	void loginErrorOrCancelAuth() {
		mUserType = UserType.GUEST;
		wifiLoginData = "";
		wifiLoginOpenId = "";
		writeSharedPreference("loginType", "");
		runOnGLThread(new Runnable() {
			public void run() {
				org.cocos2dx.lib.Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("loginErrorOrCancelAuth", "");
			}
		});
	}

	// ---- pay: methods ----

	// ---- background service and analytics: methods ----

	static void umengOnEvent(String eventId, String label) {
		DdzBackService.umengOnEvent(eventId, label);
	}

	/** Counts one show of a pushed message, by the page it leads to (PUSH_..._SHOW). */
	static void pushShowCounts(String eventId, String label) {
		umengOnEvent(eventId, label);
	}

	// ---- share, web and scene bridges, ads: methods ----

}
