/*
 * Holds one friend send and runs it through Zim.sendMessage with CHAT_FRIEND. The six-argument
 * constructor fixes the type to TXT; subclasses choose another type through the seven-argument
 * constructor.
 */
package com.weldator.game.ddz;

import com.bravadex.zimsdk.constant.ZIMEnum;

/**
 * Runnable that sends a plain text message to a friend.
 */
class SendTextTask implements Runnable
{
    final String chatId;
    final String text;
    final String ext;
    final ZIMEnum.MessageType type;
    final int callBackId;
    final int successId;
    final int errorId;

    SendTextTask (String chatId, String text, String ext, int callBackId, int successId, int errorId) {
        this(chatId, text, ext, ZIMEnum.MessageType.TXT, callBackId, successId, errorId);
    }

    SendTextTask (String chatId, String text, String ext, ZIMEnum.MessageType type, int callBackId, int successId, int errorId) {
        this.chatId = chatId;
        this.text = text;
        this.ext = ext;
        this.type = type;
        this.callBackId = callBackId;
        this.successId = successId;
        this.errorId = errorId;
    }

    @Override
    public final void run ()
    {
        // The handles are passed on as callBackId, successId, errorId, whereas SendMessageTask
        // takes errorId before successId.
        Zim.sendMessage(chatId, text, ext, ZIMEnum.ChatType.CHAT_FRIEND, type, callBackId, successId, errorId);
    }
}
