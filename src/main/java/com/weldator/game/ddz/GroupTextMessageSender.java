package com.weldator.game.ddz;

import com.bravadex.zimsdk.constant.ZIMEnum;

/**
 * Runnable that sends a plain text message to a group.
 */
final class GroupTextMessageSender implements Runnable
{
    final String sender;
    final String receiver;
    final String text;
    final int extra1;
    final int extra2;
    final int extra3;

    GroupTextMessageSender (String s, String s1, String s2, int i, int j, int k) {
        sender = s;
        receiver = s1;
        text = s2;
        extra1 = i;
        extra2 = j;
        extra3 = k;
    }
    
    @Override
    public final void run ()
    {
        // The extra values are passed through unchanged and in order; TXT selects text content.
        Zim.sendMessage(sender, receiver,
                text, ZIMEnum.ChatType.CHAT_GROUP,
                ZIMEnum.MessageType.TXT, extra1, extra2, extra3);
    }
}
