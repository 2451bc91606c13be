/*
 * Runnable posted by VoiceGroupSendCallback after a successful group send; on the GL thread it
 * logs the handle and the JSON record, then calls the group-record Lua function with it.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Group-send success notice: the group Lua callback receives the built voice record.
 */
class VoiceGroupSentTask implements Runnable {
    final VoiceGroupSendCallback outer;
    final String message;

    VoiceGroupSentTask(VoiceGroupSendCallback outer, String message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public void run() {
        Util.logd("zim alios success", "" + MainActivity.mLuaGroupStartRecordCb);
        Util.logd("zim alios success", message);
        // The handle is not released, so the same function receives later records.
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaGroupStartRecordCb, message);
    }
}
