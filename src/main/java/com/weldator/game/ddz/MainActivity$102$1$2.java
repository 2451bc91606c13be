package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class MainActivity$102$1$2 implements Runnable {

    final MainActivity$102$1 sendCallback;

    MainActivity$102$1$2(final MainActivity$102$1 sendCallback) {
        this.sendCallback = sendCallback;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(this.sendCallback.uploadCallback.failureCallback, this.sendCallback.uploadCallback.msgId);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(this.sendCallback.uploadCallback.failureCallback);
    }
}
