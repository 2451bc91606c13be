/*
 * Finishes the folder query pair with "-1", releasing and clearing both handles.
 */
package com.weldator.game.ddz;

/**
 * 下载失败：以-1调用folder查询的下载完成回调并释放
 *
 */
final class DownloadFailFolderCallbackTask extends DownloadCallbackTask {

    DownloadFailFolderCallbackTask(GetNewFuncDownloadManager manager) {
        super(manager, PAIR_FOLDER, FAIL, true);
    }
}
