/*
 * Calls the friend-record Lua function on the GL thread after a successful send; the handle is
 * read when the task runs and is not released afterwards.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Posted to the GL thread by VoiceFriendSendCallback on success. It hands an empty string to the
 * friend-record Lua callback.
 */
class VoiceFriendSentTask implements Runnable{
    final VoiceFriendSendCallback outer;

    VoiceFriendSentTask(VoiceFriendSendCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaFriendStartRecordCb, "");

    }
}
