/*
 * Runnable that, when run, shows the toast saying the tasks were cleared through
 * MainActivity.showToast.
 */
package com.weldator.game.ddz;

/**
 * 提示任务已清除
 *
 */
final class ClearTasksToastTask implements Runnable {

    final GetNewFuncDownloadManager manager;

    ClearTasksToastTask(GetNewFuncDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        MainActivity.showToast("已把任务清除！");
    }

}
