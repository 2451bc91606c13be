/*
 * Drains DownloadController.logs in order until poll returns null, then ends; entries added after
 * that wait for the next thread.
 */
package com.weldator.gamedownload.service;

import com.weldator.game.common.util.Util;
import com.weldator.game.config.GameConfig;

/** Posts the controller's queued log entries, one form each, to GameConfig.downloadLogUrl. */
public final class LogPostThread extends Thread {
	final DownloadController controller;

	public LogPostThread(DownloadController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		for (String log; (log = controller.logs.poll()) != null;) {
			// A failed post is only logged. The entry is already removed and is not retried.
			if (Util.postDataAndReciveFromHttpData(GameConfig.downloadLogUrl, log, false) == null) {
				Util.logd("cocos2d-x debug: DownloadService", "log post failed: " + log);
			}
		}
	}
}
