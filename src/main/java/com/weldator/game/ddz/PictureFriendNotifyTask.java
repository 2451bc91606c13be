/*
 * Posted after a friend picture download; when run, passes the message JSON to the Lua function
 * held in MainActivity.mLuaPicMsgNotifyReq without freeing it, so every download reuses it.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class PictureFriendNotifyTask implements Runnable {

    final PictureDownloadCallback downloadCallback;
    final String json;

    PictureFriendNotifyTask(final PictureDownloadCallback downloadCallback, final String json) {
        this.downloadCallback = downloadCallback;
        this.json = json;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaPicMsgNotifyReq, json);
    }
}
