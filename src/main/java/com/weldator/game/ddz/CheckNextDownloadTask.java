/*
 * Runnable that sleeps one second and then asks the held GetNewFuncDownloadManager to check its
 * next download task; an interrupt during the sleep skips that check.
 */
package com.weldator.game.ddz;

final class CheckNextDownloadTask implements Runnable {

    final GetNewFuncDownloadManager manager;

    CheckNextDownloadTask(GetNewFuncDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1000);
            this.manager.checkNextDownloadTask();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
