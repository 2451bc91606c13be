/*
 * Posted after any picture download; when run, passes the message JSON to the Lua red-dot function
 * held in MainActivity.mLuaIsShowFriendRed, which stays registered for later messages.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class PictureFriendRedTask implements Runnable {

    final PictureDownloadCallback downloadCallback;
    final String json;

    PictureFriendRedTask(final PictureDownloadCallback downloadCallback, final String json) {
        this.downloadCallback = downloadCallback;
        this.json = json;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaIsShowFriendRed, json);
    }
}
