/*
 * Each run calls checkDownloadStatus on the manager it was built with; it holds no state of its
 * own.
 */
package com.weldator.game.ddz;

/**
 * 定时查询系统下载任务的状态（在主线程上运行）
 *
 */
final class DownloadStatusChecker implements Runnable {

    final GetNewFuncDownloadManager manager;

    DownloadStatusChecker(GetNewFuncDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        this.manager.checkDownloadStatus();
    }
}
