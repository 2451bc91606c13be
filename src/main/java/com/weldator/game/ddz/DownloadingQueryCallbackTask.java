/*
 * Hands a progress string to the query pair's loading handler; nothing is released.
 */
package com.weldator.game.ddz;

/**
 * 下载进度（0-100）交给查询的下载中回调
 *
 */
final class DownloadingQueryCallbackTask extends DownloadCallbackTask {

    DownloadingQueryCallbackTask(GetNewFuncDownloadManager manager, String progress) {
        super(manager, PAIR_QUERY, progress, false);
    }
}
