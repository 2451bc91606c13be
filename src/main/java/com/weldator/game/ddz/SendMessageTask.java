/*
 * Holds the arguments of one send and performs that send when run is called.
 */
package com.weldator.game.ddz;

import com.bravadex.zimsdk.constant.ZIMEnum;
import com.bravadex.zimsdk.service.ZIMMessageService;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Sends a message on the GL thread. The new message id goes to successId at once; the send's
 * result goes to callBackId, or errorId on failure, as Zim.reSendMessage does.
 */
final class SendMessageTask implements Runnable
{
    final String chatId;
    final String content;
    final String ext;
    final ZIMEnum.ChatType chatType;
    final ZIMEnum.MessageType messageType;
    /**
     * Lua function handles. Only successId is compared with -1 here; callBackId and errorId go to
     * ValueCallBackListener.
     */
    final int callBackId;
    final int errorId;
    final int successId;

    SendMessageTask (String chatId, String content, String ext, ZIMEnum.ChatType chatType, ZIMEnum.MessageType messageType,
            int callBackId, int errorId, int successId) {
        this.chatId = chatId;
        this.content = content;
        this.ext = ext;
        this.chatType = chatType;
        this.messageType = messageType;
        this.callBackId = callBackId;
        this.errorId = errorId;
        this.successId = successId;
    }

    @Override
    public final void run ()
    {
        // sendMessage returns the new message id directly, while the listener receives the later
        // result.
        String id = ZIMMessageService.sendMessage (chatId, content, ext, chatType, messageType,
                new ValueCallBackListener (callBackId, errorId));
        // With -1 no id is reported. Otherwise the handle is called once and released.
        if (successId != -1)
        {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString (successId, id);
            Cocos2dxLuaJavaBridge.releaseLuaFunction (successId);
        }
    }
}
