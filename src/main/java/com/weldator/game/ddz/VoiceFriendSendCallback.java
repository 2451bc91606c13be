/*
 * Receives the result of a friend-chat voice send made by VoiceSendTask. Both outcomes record
 * events and, if a friend-record Lua function is registered, post a task to the GL thread that
 * calls it. Only the success path also records send_voice_success.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.ZIMValueCallBack;

/**
 * Result of a friend-chat voice send. Success and error both call the friend-record Lua function
 * with an empty string, so Lua cannot tell them apart by payload.
 */
class VoiceFriendSendCallback extends ZIMValueCallBack<String> {
    final VoiceSendTask outer;

    VoiceFriendSendCallback(VoiceSendTask outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(String s) {
        // Success events are filed under friend_all_click rather than IM, which the chat-room path
        // uses.
        MainActivity.umengOnEvent("friend_all_click", "IM_SendVoiceSuccess");
        Util.logd("zim", s);
        // A value of -1 means no Lua function is registered, so nothing is posted.
        if (MainActivity.mLuaFriendStartRecordCb != -1) {
            ((MainActivity) MainActivity.actInstance).runOnGLThread(new VoiceFriendSentTask(this));
        }
        MainActivity.umengOnEvent("table_game_btn_click", "send_voice_success");
    }

    @Override
    public void onProgress(int i) {

    }

    @Override
    public void onError(int i) {
        // The first event carries the numeric error code. The second only counts the failure.
        MainActivity.umengOnEvent("IM_failed", "IM_SendVoiceFailed:" + i);
        MainActivity.umengOnEvent("friend_all_click", "IM_SendVoiceFailed");
        // Unlike the chat-room path, an error shows no toast here.
        if (MainActivity.mLuaFriendStartRecordCb != -1) {
            ((MainActivity) MainActivity.actInstance).runOnGLThread(new VoiceFriendSendErrorTask(this));
        }
    }
}
