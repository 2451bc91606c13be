/*
 * Carries a group voice message id from UnuploadedVoiceSendTask to Lua. The handle is read from
 * MainActivity when run is called.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Gives the group message id to the group-send Lua callback and releases that handle after this
 * one call.
 */
class UnuploadedVoiceGroupIdTask implements Runnable {
    /**
     * Kept but not read by run.
     */
    final UnuploadedVoiceSendTask outer;
    final String message;

    UnuploadedVoiceGroupIdTask(UnuploadedVoiceSendTask outer, String message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaGroupSendCallback, message);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mLuaGroupSendCallback);
    }
}
