/*
 * When run, passes one percent string from PictureProgressCallback to the Lua function in
 * MainActivity.mLuarefreshprogress, which stays registered for the next report.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class PictureProgressTask implements Runnable {

    final PictureProgressCallback callback;
    final String progress;

    PictureProgressTask(final PictureProgressCallback callback, final String progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuarefreshprogress, "" + progress);
    }
}
