/*
 * Finishes the query pair with "-1", releasing and clearing both handles.
 */
package com.weldator.game.ddz;

/**
 * 下载失败：以-1调用查询的下载完成回调并释放
 *
 */
final class DownloadFailQueryCallbackTask extends DownloadCallbackTask {

    DownloadFailQueryCallbackTask(GetNewFuncDownloadManager manager) {
        super(manager, PAIR_QUERY, FAIL, true);
    }
}
