/*
 * Joins package name and progress with "#", so "pkg" and "0.45" give "pkg#0.45", and calls the
 * static downloadProgressCallback. That handler is never released, so it serves every update.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 下载进度交给registerDownloadProgressCallback注册的回调："包名#进度(0.00-1.00)"
 *
 */
final class DownloadProgressCallbackTask implements Runnable {

    final String pkgName;
    final String progressValue;

    DownloadProgressCallbackTask(String pkgName, String progressValue) {
        this.pkgName = pkgName;
        this.progressValue = progressValue;
    }

    @Override
    public final void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                GetNewFuncDownloadManager.downloadProgressCallback, pkgName + "#" + progressValue);
    }
}
