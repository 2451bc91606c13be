package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Error-path counterpart of MainActivity$109$1$1$1. It sends the same empty string to the same Lua
 * callback.
 */
class MainActivity$109$1$1$2 implements Runnable{
    final MainActivity$109$1$1 outer;

    MainActivity$109$1$1$2(MainActivity$109$1$1 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaFriendStartRecordCb, "");
    }
}
