/*
 * Runnable that, when run, writes one info log line tagged with GetNewFuncDownloadManager.TAG and
 * does nothing else.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;

/**
 * 刷新等待下载任务回调时输出日志
 *
 */
final class RefreshWillDownCallbackTask implements Runnable {

    final GetNewFuncDownloadManager manager;

    RefreshWillDownCallbackTask(GetNewFuncDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Util.logi(GetNewFuncDownloadManager.TAG, "refreshWillDownCallbackByPkgname releaseLuaFunction");
    }

}
