package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class MainActivity$102$1$1 implements Runnable {

    final MainActivity$102$1 sendCallback;
    final String messageId;

    MainActivity$102$1$1(final MainActivity$102$1 sendCallback, final String messageId) {
        this.sendCallback = sendCallback;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(this.sendCallback.uploadCallback.successCallback, messageId);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(this.sendCallback.uploadCallback.successCallback);
    }
}
