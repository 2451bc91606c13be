/*
 * Runs on the GL thread after a failed friend send and calls the function in
 * mLuaFriendStartRecordCb without releasing it, so it remains usable for the next send.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Error-path counterpart of VoiceFriendSentTask. It sends the same empty string to the same Lua
 * callback.
 */
class VoiceFriendSendErrorTask implements Runnable{
    final VoiceFriendSendCallback outer;

    VoiceFriendSendErrorTask(VoiceFriendSendCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaFriendStartRecordCb, "");
    }
}
