package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Group-send error notice. It posts an empty string to the same Lua callback as the success
 * notice.
 */
class MainActivity$109$2$4$2 implements Runnable {
    final MainActivity$109$2$4 outer;

    MainActivity$109$2$4$2(MainActivity$109$2$4 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaGroupStartRecordCb, "");
    }
}
