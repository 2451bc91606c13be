/*
 * Posted by UnuploadedVoiceFriendSendCallback on error. The handle is read when run is called and
 * is not released, so it stays callable.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Error notice for a friend send. It hands an empty string to the friend-record Lua callback.
 */
class UnuploadedVoiceFriendSendErrorTask implements Runnable {
    final UnuploadedVoiceFriendSendCallback outer;

    UnuploadedVoiceFriendSendErrorTask(UnuploadedVoiceFriendSendCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaFriendStartRecordCb, "");
    }
}
