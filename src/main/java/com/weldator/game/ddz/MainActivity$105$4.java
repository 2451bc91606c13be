package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class MainActivity$105$4 implements Runnable {

    final MainActivity$105 downloadCallback;
    final String json;

    MainActivity$105$4(final MainActivity$105 downloadCallback, final String json) {
        this.downloadCallback = downloadCallback;
        this.json = json;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaPicMsgNotifyReq, json);
    }
}
