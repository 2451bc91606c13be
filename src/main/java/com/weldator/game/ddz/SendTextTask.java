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
    final int extra1;
    final int extra2;
    final int extra3;

    SendTextTask (String chatId, String text, String ext, int i, int j, int k) {
        this(chatId, text, ext, ZIMEnum.MessageType.TXT, i, j, k);
    }

    SendTextTask (String chatId, String text, String ext, ZIMEnum.MessageType type, int i, int j, int k) {
        this.chatId = chatId;
        this.text = text;
        this.ext = ext;
        this.type = type;
        extra1 = i;
        extra2 = j;
        extra3 = k;
    }

    @Override
    public final void run ()
    {
        Zim.sendMessage(chatId, text, ext, ZIMEnum.ChatType.CHAT_FRIEND, type, extra1, extra2, extra3);
    }
}
