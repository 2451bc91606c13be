package com.weldator.game.ddz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weldator.game.common.util.Util;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity {
	private static final String TAG = "cocos2d-x debug: MainActivity";

	public static Activity actInstance = null;
	public static Activity mActivity = null;
	public static Context mContext = null;
	static Handler mHandler = null;

	// ---- IM: friends, chat rooms and groups ----

	// ---- IM media over OSS ----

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

	// ---- IM: friends, chat rooms and groups: methods ----

	// ---- IM media over OSS: methods ----

	// ---- downloads: methods ----

	// ---- login: methods ----

	// ---- pay: methods ----

	// ---- background service and analytics: methods ----

	// ---- share, web and scene bridges, ads: methods ----

}
