/*
 * Reacts to a friend voice send. Both paths post to the GL thread only when
 * mLuaFriendStartRecordCb is not -1.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.ZIMValueCallBack;

/**
 * Result of a friend-chat voice send. Success posts a runnable that does nothing; only errors
 * reach the Lua callback, with an empty string.
 */
class UnuploadedVoiceFriendSendCallback extends ZIMValueCallBack<String> {
    final UnuploadedVoiceSendTask outer;

    UnuploadedVoiceFriendSendCallback(UnuploadedVoiceSendTask outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(String s) {
        MainActivity.umengOnEvent("friend_all_click", "IM_SendVoiceSuccess");
        Util.logd("zim", s);
        // -1 means no friend-record Lua function is registered. In that case nothing is posted,
        // but both events are still recorded.
        if (MainActivity.mLuaFriendStartRecordCb != -1) {
            ((MainActivity) MainActivity.actInstance).runOnGLThread(new UnuploadedVoiceFriendSentTask(this));
        }
        MainActivity.umengOnEvent("table_game_btn_click", "send_voice_success");
    }

    /**
     * Progress is ignored.
     */
    @Override
    public void onProgress(int i) {

    }

    /**
     * This error path records no analytics events. It only posts the Lua notice.
     */
    @Override
    public void onError(int i) {
        if (MainActivity.mLuaFriendStartRecordCb != -1) {
            ((MainActivity) MainActivity.actInstance).runOnGLThread(new UnuploadedVoiceFriendSendErrorTask(this));
        }
    }
}
