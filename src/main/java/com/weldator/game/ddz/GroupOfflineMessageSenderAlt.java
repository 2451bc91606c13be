package com.weldator.game.ddz;

import com.bravadex.zimsdk.constant.ZIMEnum;

/**
 * Runnable that sends a group message of type CUSTOMIZE_OFFLINE.
 */
final class GroupOfflineMessageSenderAlt implements Runnable
{
    final String sender;
    final String receiver;
    final String text;
    final int extra1;
    final int extra2;
    final int extra3;

    GroupOfflineMessageSenderAlt (String s, String s1, String s2, int i, int j, int k)
    {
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
        // The three extra values are forwarded as given. This is the same call as
        // GroupOfflineMessageSender.
        Zim.sendMessage(sender, receiver,
                text, ZIMEnum.ChatType.CHAT_GROUP,
                ZIMEnum.MessageType.CUSTOMIZE_OFFLINE, extra1, extra2, extra3);
    }
}
