/*
 * Runnable posted by UnuploadedVoiceRoomSendCallback after a successful chat-room send; on the GL
 * thread it logs and passes the prebuilt record to the Lua function held in mLuaStartRecordCb.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Delivers the chat-room voice record built by zim_formatdataforgame to the Lua start-record
 * callback. It runs on the GL thread.
 */
class UnuploadedVoiceRoomSentTask implements Runnable {
    final UnuploadedVoiceRoomSendCallback outer;
    final String message;

    UnuploadedVoiceRoomSentTask(UnuploadedVoiceRoomSendCallback outer, String message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public void run() {
        Util.logd("zim alios success", "" + MainActivity.mLuaStartRecordCb);
        Util.logd("zim alios success", message);
        // The handle is read when the task runs and is not released here, so it stays registered
        // for later sends.
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaStartRecordCb, message);
    }
}
