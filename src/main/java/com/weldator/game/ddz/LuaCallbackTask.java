/*
 * Runnable that calls a registered Lua function with an empty string and keeps the registration,
 * so the same id can be called again.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 通过Lua调用回调(不带参数)
 */
final class LuaCallbackTask implements Runnable {

    final int callbackId;

    LuaCallbackTask(int callbackId) {
        this.callbackId = callbackId;
    }

    @Override
    public final void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                this.callbackId, "");
    }
}
