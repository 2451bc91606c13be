/*
 * Posted after a group picture download; when run, passes the message JSON to the Lua function in
 * Zimgroup.mLuaGroupPicMsgNotifyReq, which stays registered for later messages.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class PictureGroupNotifyTask implements Runnable {

    final PictureDownloadCallback downloadCallback;
    final String json;

    PictureGroupNotifyTask(final PictureDownloadCallback downloadCallback, final String json) {
        this.downloadCallback = downloadCallback;
        this.json = json;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Zimgroup.mLuaGroupPicMsgNotifyReq, json);
    }
}
