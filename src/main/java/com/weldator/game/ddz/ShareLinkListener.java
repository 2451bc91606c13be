/*
 * Outcome listener for the link share opened by ShareLinkTask. All three callbacks log, show a
 * toast, clear the flag and cancel the timer, so a change to one needs matching changes in the
 * other two.
 */
package com.weldator.game.ddz;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.weldator.game.common.util.Util;

import java.util.HashMap;

/**
 * Every outcome clears isFenXiangDoing and cancels mTimer, so the fallback reset in
 * ShareTimeoutTask does not run afterwards.
 */
class ShareLinkListener implements PlatformActionListener {
	final ShareLinkTask task;

	ShareLinkListener(final ShareLinkTask task) {
		this.task = task;
	}

	@Override
	public void onComplete(final Platform platform, final int n, final HashMap<String, Object> hashMap) {
		Util.logd("cocos2d-x debug: MainActivity", "onComplete");
		MainActivity.showToast("分享成功！");
		MainActivity.isFenXiangDoing = false;
		// A cancelled java.util.Timer cannot schedule again, so the next share needs a new Timer.
		MainActivity.mTimer.cancel();
	}

	@Override
	public void onError(final Platform platform, final int n, final Throwable t) {
		Util.logd("cocos2d-x debug: MainActivity", "onError");
		MainActivity.showToast("分享失败，请稍后再试！");
		MainActivity.isFenXiangDoing = false;
		MainActivity.mTimer.cancel();
	}

	@Override
	public void onCancel(final Platform platform, final int n) {
		Util.logd("cocos2d-x debug: MainActivity", "onCancel");
		MainActivity.showToast("分享取消！");
		MainActivity.isFenXiangDoing = false;
		MainActivity.mTimer.cancel();
	}
}
