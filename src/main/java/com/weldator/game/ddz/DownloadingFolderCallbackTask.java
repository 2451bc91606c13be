/*
 * Hands a progress string to the folder query pair's loading handler; nothing is released.
 */
package com.weldator.game.ddz;

/**
 * 下载进度（0-100）交给folder查询的下载中回调
 *
 */
final class DownloadingFolderCallbackTask extends DownloadCallbackTask {

    DownloadingFolderCallbackTask(GetNewFuncDownloadManager manager, String progress) {
        super(manager, PAIR_FOLDER, progress, false);
    }
}
