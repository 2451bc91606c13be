/*
 * Finishes the plain download pair with "100", releasing and clearing both handles.
 */
package com.weldator.game.ddz;

/**
 * 下载成功：调用下载完成回调并释放
 *
 */
final class DownloadSuccessCallbackTask extends DownloadCallbackTask {

    DownloadSuccessCallbackTask(GetNewFuncDownloadManager manager) {
        super(manager, PAIR_DOWNLOAD, SUCCESS, true);
    }
}
