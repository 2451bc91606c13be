/*
 * Finishes the plain download pair with "-1", releasing and clearing both handles.
 */
package com.weldator.game.ddz;

/**
 * 下载失败：以-1调用下载完成回调并释放
 *
 */
final class DownloadFailCallbackTask extends DownloadCallbackTask {

    DownloadFailCallbackTask(GetNewFuncDownloadManager manager) {
        super(manager, PAIR_DOWNLOAD, FAIL, true);
    }
}
