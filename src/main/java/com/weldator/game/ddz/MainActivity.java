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
	static com.alibaba.sdk.android.oss.OSSClient oss = null;

	// ---- downloads ----

	// ---- login ----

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
		initAlios();
		AvatarUploader.init(this);

		// downloads

		// pay

		// background service

		// share, web and scene bridges, ads

	}

	@Override
	protected void onDestroy() {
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
		return mContext.getSharedPreferences("userstate", 0).getString(key, "");
	}

	static void writeSharedPreference(String key, String text) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("userstate", 0).edit();
		editor.putString(key, text);
		editor.commit();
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

	/** The IM client for pictures and voice; its credentials come from the game server's STS path. */
	void initAlios() {
		oss = new com.alibaba.sdk.android.oss.OSSClient(this, com.weldator.game.config.GameConfig.imEndpoint, new MainActivity$100(this));
	}

	// ---- downloads: methods ----

	// ---- login: methods ----

	// ---- pay: methods ----

	// ---- background service and analytics: methods ----

	static void umengOnEvent(String eventId, String label) {
		if (label != null && !label.equals("")) {
			AnalyticsHelper.trackEventWithLabel(mContext, eventId, label);
		} else {
			AnalyticsHelper.trackEvent(mContext, eventId);
		}
	}

	// ---- share, web and scene bridges, ads: methods ----

}
