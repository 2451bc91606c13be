/*
 * Runnable that calls a registered Lua function once with an empty string and then releases it, so
 * that callback id must not be called again afterwards.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 通过Lua调用回调,并且清除该回调（回调执行完后使用)
 *
 */
final class LuaCallbackReleaseTask implements Runnable {

    final int callbackId;

    LuaCallbackReleaseTask(int callbackId) {
        this.callbackId = callbackId;
    }

    @Override
    public final void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                this.callbackId, "");
        Cocos2dxLuaJavaBridge.releaseLuaFunction(this.callbackId);
    }
}
