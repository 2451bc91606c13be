/*
 * Carries a friend voice message id from UnuploadedVoiceSendTask to Lua. outer is kept but not
 * read.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Gives the friend message id to the friend-send Lua callback, then releases that handle.
 */
class UnuploadedVoiceFriendIdTask implements Runnable {
    final UnuploadedVoiceSendTask outer;
    final String message;

    UnuploadedVoiceFriendIdTask(UnuploadedVoiceSendTask outer, String message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public void run() {
        // The handle is read from MainActivity when run is called, not when the task is built.
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaFriendSendCb, message);
        // After the release, the handle cannot serve a later send.
        Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mLuaFriendSendCb);
    }
}
