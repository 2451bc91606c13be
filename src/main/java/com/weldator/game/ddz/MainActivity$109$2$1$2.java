package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Error notice for a friend send. It hands an empty string to the friend-record Lua callback.
 */
class MainActivity$109$2$1$2 implements Runnable {
    final MainActivity$109$2$1 outer;

    MainActivity$109$2$1$2(MainActivity$109$2$1 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaFriendStartRecordCb, "");
    }
}
