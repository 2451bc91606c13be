package com.weldator.game.ddz;

import com.bravadex.zimsdk.constant.ZIMEnum;

/**
 * Runnable that sends a friend message of type CUSTOMIZE_OFFLINE.
 */
final class SendOfflineTask implements Runnable
{
    final String chatId;
    final String text;
    final String ext;
    final int extra1;
    final int extra2;
    final int extra3;

    SendOfflineTask (String chatId, String text, String ext, int i, int j, int k) {
        this.chatId = chatId;
        this.text = text;
        this.ext = ext;
        extra1 = i;
        extra2 = j;
        extra3 = k;
    }

    @Override
    public final void run ()
    {
        Zim.sendMessage(chatId, text, ext, ZIMEnum.ChatType.CHAT_FRIEND,
                ZIMEnum.MessageType.CUSTOMIZE_OFFLINE, extra1, extra2, extra3);
    }
}
