/*
 * Turns the result of a screenshot share into a toast. Success and cancel each show one fixed
 * message, while an error picks its message from the action and the platform name.
 */
package com.weldator.game.ddz;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

class ScreenshotShareListener implements PlatformActionListener {
	final ScreenshotShareTask task;

	ScreenshotShareListener(final ScreenshotShareTask task) {
		this.task = task;
	}

	@Override
	public void onComplete(final Platform platform, final int action, final HashMap<String, Object> hashMap) {
		MainActivity.showToast("分享成功！");
	}

	@Override
	public void onError(final Platform platform, final int action, final Throwable t) {
		// For a failed share (ACTION_SHARING), QQ and WeChat get a specific install prompt. Any other
		// action or platform falls through to the generic failure toast.
		if (action == Platform.ACTION_SHARING) {
			// Names are compared with QQ.NAME and Wechat.NAME, so a platform with any other name
			// gets the generic toast.
			if (platform.getName().equals(QQ.NAME)) {
				MainActivity.showToast("目前您的QQ版本过低或未安装QQ，请安装QQ后使用！");
				return;
			}
			if (platform.getName().equals(Wechat.NAME)) {
				MainActivity.showToast("目前您的微信版本过低或未安装微信，请安装微信后使用！");
				return;
			}
		}
		MainActivity.showToast("分享失败！");
	}

	@Override
	public void onCancel(final Platform platform, final int action) {
		// A cancel shows its own toast and is not counted as an error.
		MainActivity.showToast("分享取消！");
	}
}
