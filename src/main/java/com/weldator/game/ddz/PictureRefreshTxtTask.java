/*
 * When run, passes the short picture message JSON (player, type "pic", content) to the Lua
 * function in MainActivity.mLuaIsRefershTxt, leaving it registered.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class PictureRefreshTxtTask implements Runnable {

    final PictureDownloadCallback downloadCallback;
    final String picjson;

    PictureRefreshTxtTask(final PictureDownloadCallback downloadCallback, final String picjson) {
        this.downloadCallback = downloadCallback;
        this.picjson = picjson;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaIsRefershTxt, picjson);
    }
}
