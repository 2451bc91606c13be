/*
 * Runnable posted by VoiceSendTask after a friend send; on the GL thread it passes the message id
 * to the Lua function in mLuaFriendSendCb.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Gives the message id returned by sendMessage to the friend-send Lua callback, then releases that
 * handle.
 */
class VoiceFriendIdTask implements Runnable {
    final VoiceSendTask outer;
    final String message;

    VoiceFriendIdTask(VoiceSendTask outer, String message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public void run() {
        // The handle is read at run time, not when the task was posted.
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaFriendSendCb, message);
        // Released after one call, so each registered handle serves a single send.
        Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mLuaFriendSendCb);
    }
}
