package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class MainActivity$103$1 implements Runnable {

    final MainActivity$103 callback;
    final String progress;

    MainActivity$103$1(final MainActivity$103 callback, final String progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuarefreshprogress, "" + progress);
    }
}
