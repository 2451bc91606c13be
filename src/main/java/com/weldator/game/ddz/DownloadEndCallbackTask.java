/*
 * When run, it calls the static downloadCompleteCallback with the package name. The handle is
 * never released, so it serves every later download.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 下载完成时把包名交给registerDownloadCompleteCallback注册的回调
 *
 */
final class DownloadEndCallbackTask implements Runnable {

    final String pkgName;

    DownloadEndCallbackTask(String pkgName) {
        this.pkgName = pkgName;
    }

    @Override
    public final void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                GetNewFuncDownloadManager.downloadCompleteCallback, pkgName);
    }
}
