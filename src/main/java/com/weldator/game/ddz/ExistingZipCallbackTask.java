/*
 * Runs DownloadCallbackTask's run with fixed PAIR_DOWNLOAD and SUCCESS arguments, then moves the
 * manager's queue on.
 */
package com.weldator.game.ddz;

/**
 * zip资源已在本地：调用下载完成回调并释放，然后继续队列中的下一个任务
 *
 */
final class ExistingZipCallbackTask extends DownloadCallbackTask {

    ExistingZipCallbackTask(GetNewFuncDownloadManager manager) {
        super(manager, PAIR_DOWNLOAD, SUCCESS, true);
    }

    @Override
    public final void run() {
        super.run();
        // Set before checkNextDownloadTask so that call sees this download as ended.
        this.manager.currentdownState = GetNewFuncDownloadManager.DownloadState.status_downloadend;
        this.manager.checkNextDownloadTask();
    }
}
