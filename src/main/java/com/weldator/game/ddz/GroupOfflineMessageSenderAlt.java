/*
 * Stores a group id, content, ext and three callback ids, and on each run sends them through
 * Zim.sendMessage as a CUSTOMIZE_OFFLINE message in a group chat.
 */
package com.weldator.game.ddz;

import com.bravadex.zimsdk.constant.ZIMEnum;

final class GroupOfflineMessageSenderAlt implements Runnable
{
    final String groupId;
    final String content;
    final String ext;
    final int callBackId;
    final int successId;
    final int errorId;

    /**
     * The constructor only copies its arguments. No send happens until run is called, and each run
     * sends once more.
     */
    GroupOfflineMessageSenderAlt (String groupId, String content, String ext, int callBackId, int successId, int errorId)
    {
        this.groupId = groupId;
        this.content = content;
        this.ext = ext;
        this.callBackId = callBackId;
        this.successId = successId;
        this.errorId = errorId;
    }
    
    @Override
    public final void run ()
    {
        // The three callback ids are forwarded as given. This is the same call as
        // GroupOfflineMessageSender.
        Zim.sendMessage(groupId, content,
                ext, ZIMEnum.ChatType.CHAT_GROUP,
                ZIMEnum.MessageType.CUSTOMIZE_OFFLINE, callBackId, successId, errorId);
    }
}
