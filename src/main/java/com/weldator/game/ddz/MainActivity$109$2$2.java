package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Gives the friend message id to the friend-send Lua callback, then releases that handle.
 */
class MainActivity$109$2$2 implements Runnable {
    final MainActivity$109$2 outer;
    final String message;

    MainActivity$109$2$2(MainActivity$109$2 outer, String message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaFriendSendCb, message);
        // After the release, the handle cannot serve a later send.
        Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mLuaFriendSendCb);
    }
}
