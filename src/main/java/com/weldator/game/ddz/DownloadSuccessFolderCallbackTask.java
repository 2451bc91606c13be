/*
 * Finishes the folder query pair with "100", releasing and clearing both handles.
 */
package com.weldator.game.ddz;

/**
 * 下载成功：调用folder查询的下载完成回调并释放
 *
 */
final class DownloadSuccessFolderCallbackTask extends DownloadCallbackTask {

    DownloadSuccessFolderCallbackTask(GetNewFuncDownloadManager manager) {
        super(manager, PAIR_FOLDER, SUCCESS, true);
    }
}
