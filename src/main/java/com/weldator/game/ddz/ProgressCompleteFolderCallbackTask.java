/*
 * Folder-query counterpart of the download case: passes the folder pair, the success result and a
 * true flag to DownloadCallbackTask.
 */
package com.weldator.game.ddz;

/**
 * 进度到100：调用folder查询的下载完成回调并释放
 *
 */
final class ProgressCompleteFolderCallbackTask extends DownloadCallbackTask {

    ProgressCompleteFolderCallbackTask(GetNewFuncDownloadManager manager) {
        super(manager, PAIR_FOLDER, SUCCESS, true);
    }
}
