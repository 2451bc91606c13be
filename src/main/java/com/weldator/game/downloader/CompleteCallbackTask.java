/*
 * Posted to the GL thread by DownloadReceiver when the tracked download completes, and passes
 * "100" to the Lua handler in mLuaStratDownLoad_BrokenCallback.
 */
package com.weldator.game.downloader;

import com.weldator.game.ddz.MainActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class CompleteCallbackTask implements Runnable {
    final DownloadReceiver receiver;

    CompleteCallbackTask( final DownloadReceiver _recv ) {
        receiver = _recv;

    }


    public final void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaStratDownLoad_BrokenCallback, "100");
    }
}
