/*
 * Reacts to a group voice send. On success it resolves the returned id, builds a voice record as
 * JSON, and posts it through UnuploadedVoiceGroupSentTask. On error it records two events and
 * posts UnuploadedVoiceGroupSendErrorTask. Both posts happen only when mLuaGroupStartRecordCb is
 * set.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.ZIMValueCallBack;
import com.bravadex.zimsdk.model.ZIMMessage;
import com.bravadex.zimsdk.service.ZIMMessageService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Result of a group voice send. On success Lua gets the JSON record built here, on error an empty
 * string.
 */
class UnuploadedVoiceGroupSendCallback extends ZIMValueCallBack<String> {
    final UnuploadedVoiceSendTask outer;

    UnuploadedVoiceGroupSendCallback(UnuploadedVoiceSendTask outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(String s) {
        Util.logd("zim", s);
        ZIMMessage msg = ZIMMessageService.getMessage(s);
        // An id the message service cannot resolve skips the Lua call and the success event.
        if (msg != null) {
            msg.getUrl();
            Util.logi("zim alios msgto", msg.getUrl());
            msg.getTo();
            // The group path uses getViceString, while the chat-room path uses
            // getViceDurationString. The result fills messagetime.
            String duration = MainActivity.getViceString((outer.outer.recordTime / 1000));

            // The time and longtime fields are sent as empty strings. content holds the message id
            // from the send.
            Map senddata = new HashMap();
            senddata.put("type", "voice");
            senddata.put("playerid", MainActivity.mPlayerId);
            senddata.put("content", s);
            senddata.put("time", "");
            senddata.put("messagetime", duration);
            senddata.put("longtime", "");

            JSONObject object = new JSONObject(senddata);

            // String.valueOf gives compact JSON text such as {"type":"voice",...}.
            String message = String.valueOf(object);
            Util.logd("cocos2d-x debug: MainActivity", "zim record：" + message);
            Util.logd("zim alios success mLuaStartRecordCb", "" + MainActivity.mLuaFriendStartRecordCb);
            // A value of -1 means no group Lua function is registered.
            if (MainActivity.mLuaGroupStartRecordCb != -1) {
                ((MainActivity) MainActivity.actInstance).runOnGLThread(new UnuploadedVoiceGroupSentTask(this, message));
            }
            // Recorded whenever the message resolves, even when no group Lua function is
            // registered.
            MainActivity.umengOnEvent("table_game_btn_click", "send_voice_success");
        }
    }

    @Override
    public void onProgress(int i) {

    }

    @Override
    public void onError(int i) {
        // Both events are recorded before the handle check, so every failure is counted. The first
        // carries the code, e.g. IM_SendVoiceFailed:3.
        MainActivity.umengOnEvent("IM_failed", "IM_SendVoiceFailed:" + i);
        MainActivity.umengOnEvent("friend_all_click", "IM_SendVoiceFailed");
        if (MainActivity.mLuaGroupStartRecordCb != -1) {
            ((MainActivity) MainActivity.actInstance).runOnGLThread(new UnuploadedVoiceGroupSendErrorTask(this));
        }

    }
}
