package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class MainActivity$105$2 implements Runnable {

    final MainActivity$105 downloadCallback;
    final String picjson;

    MainActivity$105$2(final MainActivity$105 downloadCallback, final String picjson) {
        this.downloadCallback = downloadCallback;
        this.picjson = picjson;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaIsRefershTxt, picjson);
    }
}
