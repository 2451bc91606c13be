/*
 * Signals a finished download by passing the download pair, the success result and a true flag to
 * DownloadCallbackTask.
 */
package com.weldator.game.ddz;

/**
 * 进度到100：调用下载完成回调并释放
 *
 */
final class ProgressCompleteCallbackTask extends DownloadCallbackTask {

    ProgressCompleteCallbackTask(GetNewFuncDownloadManager manager) {
        super(manager, PAIR_DOWNLOAD, SUCCESS, true);
    }
}
