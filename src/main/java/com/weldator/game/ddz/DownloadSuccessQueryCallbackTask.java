/*
 * Finishes the query pair with "100", releasing and clearing both handles.
 */
package com.weldator.game.ddz;

/**
 * 下载成功：调用查询的下载完成回调并释放
 *
 */
final class DownloadSuccessQueryCallbackTask extends DownloadCallbackTask {

    DownloadSuccessQueryCallbackTask(GetNewFuncDownloadManager manager) {
        super(manager, PAIR_QUERY, SUCCESS, true);
    }
}
