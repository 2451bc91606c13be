/*
 * Runs on the GL thread after VoiceUploadCallback reports a successful upload, and sends the voice
 * message through ZIMMessageService with that callback's objectKey and recordTime. The target type
 * and target id come from shared MainActivity fields read at run time, so they must be set before
 * the upload finishes. Each branch attaches its own result callback, and the friend and group
 * branches also post the returned message id to a Lua function.
 */
package com.weldator.game.ddz;

import com.bravadex.zimsdk.constant.ZIMEnum;
import com.bravadex.zimsdk.service.ZIMMessageService;

/**
 * Sends a recorded voice message to the target picked by isfriendvoicechat. Any value other than
 * 0, 1 or 2 sends nothing.
 */
class VoiceSendTask implements Runnable {
    final VoiceUploadCallback outer;
    final String message;

    VoiceSendTask(VoiceUploadCallback outer, String message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public void run() {
        // 1: friend chat, 0: chat room, 2: group chat
        if (MainActivity.isfriendvoicechat==1) {
            // The id returned here goes to Lua on its own. The outcome is reported separately
            // through VoiceFriendSendCallback.
            String id = ZIMMessageService.sendMessage(MainActivity.friendplayerid, "http://" + outer.objectKey, outer.recordTime, message, ZIMEnum.ChatType.CHAT_FRIEND, ZIMEnum.MessageType.VOICE, new VoiceFriendSendCallback(this));
            // A -1 handle means Lua registered no friend-send function, so the returned id is
            // dropped.
            if (MainActivity.mLuaFriendSendCb != -1) {
                ((MainActivity) MainActivity.actInstance).runOnGLThread(new VoiceFriendIdTask(this, id));
            }
        }else if (MainActivity.isfriendvoicechat==0) {
            // Chat-room sends pass mPlayerId where the other branches pass message. No id is kept
            // or posted.
            ZIMMessageService.sendMessage(MainActivity.ChatRoomId, "http://" + outer.objectKey, outer.recordTime, MainActivity.mPlayerId, ZIMEnum.ChatType.CHAT_ROOM, ZIMEnum.MessageType.VOICE, new VoiceRoomSendCallback(this));
        }else if(MainActivity.isfriendvoicechat == 2){
            // The group id is posted only when a group-send Lua function is registered.
            String id = ZIMMessageService.sendMessage(MainActivity.mGroupid, "http://" + outer.objectKey, outer.recordTime, message, ZIMEnum.ChatType.CHAT_GROUP, ZIMEnum.MessageType.VOICE, new VoiceGroupSendCallback(this));
            if (MainActivity.mLuaGroupSendCallback != -1) {
                ((MainActivity) MainActivity.actInstance).runOnGLThread(new VoiceGroupIdTask(this, id));
            }
        }
    }
}
