/*
 * Hands a progress string to the plain download pair's loading handler; nothing is released.
 */
package com.weldator.game.ddz;

/**
 * 下载进度（0-100）交给下载中回调
 *
 */
final class DownloadingCallbackTask extends DownloadCallbackTask {

    DownloadingCallbackTask(GetNewFuncDownloadManager manager, String progress) {
        super(manager, PAIR_DOWNLOAD, progress, false);
    }
}
