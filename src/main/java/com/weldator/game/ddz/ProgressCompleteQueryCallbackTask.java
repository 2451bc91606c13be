/*
 * Binds DownloadCallbackTask to the query pair with SUCCESS and true; all of the behaviour lives
 * in that superclass.
 */
package com.weldator.game.ddz;

/**
 * 进度到100：调用查询的下载完成回调并释放
 *
 */
final class ProgressCompleteQueryCallbackTask extends DownloadCallbackTask {

    ProgressCompleteQueryCallbackTask(GetNewFuncDownloadManager manager) {
        super(manager, PAIR_QUERY, SUCCESS, true);
    }
}
