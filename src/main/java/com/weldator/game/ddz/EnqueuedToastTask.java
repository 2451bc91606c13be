/*
 * Logs the package name under the download manager's tag, then shows a fixed toast through
 * MainActivity's static showToast. It reads no other manager state.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;

/**
 * 提示已加入下载队列
 *
 */
final class EnqueuedToastTask implements Runnable {

    final GetNewFuncDownloadManager manager;
    final String pkgName;

    EnqueuedToastTask(GetNewFuncDownloadManager manager, String pkgName) {
        this.manager = manager;
        this.pkgName = pkgName;
    }

    @Override
    public final void run() {
        Util.logi(GetNewFuncDownloadManager.TAG, ">>> 加入下载队列 pkgname=" + pkgName);
        MainActivity.showToast("已加入下载队列，请稍候！");
    }
}
