/*
 * Posted when a picture upload fails; passes "101" to the Lua progress function, above the 0 to
 * 100 range that PictureProgressCallback sends.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class PictureUploadFailedTask implements Runnable {

    final PictureUploadCallback uploadCallback;

    PictureUploadFailedTask(final PictureUploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuarefreshprogress, "101");
    }
}
