/*
 * Posted by UnuploadedVoiceGroupSendCallback on error. The handle is read when run is called and
 * is not released, so later sends can still reach it.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Group-send error notice. It posts an empty string to the same Lua callback as the success
 * notice.
 */
class UnuploadedVoiceGroupSendErrorTask implements Runnable {
    final UnuploadedVoiceGroupSendCallback outer;

    UnuploadedVoiceGroupSendErrorTask(UnuploadedVoiceGroupSendCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaGroupStartRecordCb, "");
    }
}
