/*
 * pair picks one of the manager's three handle pairs. finished chooses between a progress call and
 * a final call that releases and clears both handles. Each subclass fixes pair and finished, and
 * either fixes the value or takes it as an argument.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 把下载进度或结果交给一对Lua回调（下载中回调，下载完成回调）。
 * 进度不释放回调；结果调用完成回调后释放这一对回调并把它们置为-1，
 * 这样checkNextDownloadTask才能开始队列中的下一个任务。
 */
class DownloadCallbackTask implements Runnable {

    /**
     * Any pair value other than PAIR_QUERY or PAIR_FOLDER falls through to the plain download
     * pair.
     */
    static final int PAIR_DOWNLOAD = 0;
    static final int PAIR_QUERY = 1;
    static final int PAIR_FOLDER = 2;
    /**
     * The values handed to the final callback on success and on failure.
     */
    static final String SUCCESS = "100";
    static final String FAIL = "-1";

    final GetNewFuncDownloadManager manager;
    final int pair;
    final String value;
    final boolean finished;

    DownloadCallbackTask(GetNewFuncDownloadManager manager, int pair, String value, boolean finished) {
        this.manager = manager;
        this.pair = pair;
        this.value = value;
        this.finished = finished;
    }

    @Override
    public void run() {
        GetNewFuncDownloadManager m = this.manager;
        // The handles are read when the task runs, not when it is built.
        int loading = pair == PAIR_QUERY ? m.downLoadingCallbackQuery
                : pair == PAIR_FOLDER ? m.downLoadingCallbackQueryFolder : m.downLoadingCallback;
        int result = pair == PAIR_QUERY ? m.downLoadSuccessCallbackQuery
                : pair == PAIR_FOLDER ? m.downLoadSuccessCallbackQueryFoler : m.downLoadSuccessCallback;
        // A progress call releases nothing; with no loading handle it is simply dropped.
        if (!finished) {
            if (loading != -1) {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loading, value);
            }
            return;
        }
        if (result != -1) {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(result, value);
            Cocos2dxLuaJavaBridge.releaseLuaFunction(result);
        }
        if (loading != -1) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(loading);
        }
        // For example, pair 1 finished with "100" calls downLoadSuccessCallbackQuery with "100",
        // releases both query handles and sets them to -1.
        if (pair == PAIR_QUERY) {
            m.downLoadingCallbackQuery = -1;
            m.downLoadSuccessCallbackQuery = -1;
        } else if (pair == PAIR_FOLDER) {
            m.downLoadingCallbackQueryFolder = -1;
            m.downLoadSuccessCallbackQueryFoler = -1;
        } else {
            m.downLoadingCallback = -1;
            m.downLoadSuccessCallback = -1;
        }
    }
}
