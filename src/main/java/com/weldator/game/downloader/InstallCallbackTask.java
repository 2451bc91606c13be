/*
 * Runs on the GL thread after a package is installed. It calls the Lua install callback with an
 * empty string, then releases it.
 */
package com.weldator.game.downloader;

import com.weldator.game.common.util.Util;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class InstallCallbackTask implements Runnable {
    final DownloadReceiver receiver;

    InstallCallbackTask( final DownloadReceiver _recv ) {
        receiver = _recv;

    }

    public final void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Util.installAppCallback, "");
        Cocos2dxLuaJavaBridge.releaseLuaFunction(Util.installAppCallback);
        // Resetting to -1 makes the receiver skip later package-added broadcasts until Lua
        // registers a new callback.
        Util.installAppCallback = -1;
    }


}
