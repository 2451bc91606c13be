/*
 * Handles the outcome of a chat-room voice send that VoiceSendTask starts after
 * VoiceUploadCallback reports a successful upload. On success it resolves the sent message by id.
 * It then builds a game record from mPlayerId, the message id and a duration taken from the upload
 * callback's recordTime. Finally it posts that record to the GL thread, where VoiceRoomSentTask
 * hands it to Lua. Everything before that post runs on the message service's callback thread.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.ZIMValueCallBack;
import com.bravadex.zimsdk.model.ZIMMessage;
import com.bravadex.zimsdk.service.ZIMMessageService;

/**
 * Result of a chat-room voice send. Errors only record events and show a toast; no Lua callback is
 * called, unlike the friend and group paths.
 */
class VoiceRoomSendCallback extends ZIMValueCallBack<String> {
    /**
     * The sending task; its own outer field reaches the VoiceUploadCallback whose recordTime sets
     * the duration.
     */
    final VoiceSendTask outer;

    VoiceRoomSendCallback(VoiceSendTask outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(String s) {
        MainActivity.umengOnEvent("IM", "IM_SendVoiceSuccess");
        Util.logd("zim", s);
        ZIMMessage msg = ZIMMessageService.getMessage(s);
        // If the message service cannot resolve the id, the handler ends without a Lua call or a
        // success event.
        if (msg != null) {
            msg.getUrl();
            Util.logi("zim alios msgto", msg.getUrl());
            msg.getTo();
            // recordTime / 1000 from the VoiceUploadCallback instance is the value formatted as the
            // duration.
            String duration = MainActivity.getViceDurationString(outer.outer.recordTime / 1000);

            // The record is built here on the callback thread and only delivered later on the GL
            // thread, in the layout zim_formatdataforgame defines.
            String message = MainActivity.zim_formatdataforgame(MainActivity.mPlayerId, s, duration);
            Util.logd("cocos2d-x debug: MainActivity", "zim record：" + message);
            Util.logd("zim alios success mLuaStartRecordCb", "" + MainActivity.mLuaStartRecordCb);
            // A value of -1 means no Lua function is registered. The second success event is still
            // recorded.
            if (MainActivity.mLuaStartRecordCb != -1) {
                ((MainActivity) MainActivity.actInstance).runOnGLThread(new VoiceRoomSentTask(this, message));
            }
            MainActivity.umengOnEvent("table_game_btn_click", "send_voice_success");
        }
    }

    @Override
    public void onProgress(int i) {

    }

    @Override
    public void onError(int i) {
        MainActivity.umengOnEvent("IM_failed", "IM_SendVoiceFailed:" + i);
        MainActivity.umengOnEvent("IM", "IM_SendVoiceFailed");
        Util.logd("zim alios", "sendmessage" + i);
        MainActivity.showToast("语音发送失败，请尝试重新发送!");
    }
}
