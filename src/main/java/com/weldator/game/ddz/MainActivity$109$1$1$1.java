package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Posted to the GL thread by MainActivity$109$1$1 on success. It hands an empty string to the
 * friend-record Lua callback.
 */
class MainActivity$109$1$1$1 implements Runnable{
    final MainActivity$109$1$1 outer;

    MainActivity$109$1$1$1(MainActivity$109$1$1 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaFriendStartRecordCb, "");

    }
}
