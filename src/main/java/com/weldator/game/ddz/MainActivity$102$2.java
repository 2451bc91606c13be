package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class MainActivity$102$2 implements Runnable {

    final MainActivity$102 uploadCallback;

    MainActivity$102$2(final MainActivity$102 uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(this.uploadCallback.refreshCallback, this.uploadCallback.msgId);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(this.uploadCallback.refreshCallback);
    }
}
