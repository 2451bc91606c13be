/*
 * Captures a group id, text content, ext string and three callback ids. On run it sends them
 * through Zim.sendMessage as a CHAT_GROUP message of type TXT.
 */
package com.weldator.game.ddz;

import com.bravadex.zimsdk.constant.ZIMEnum;

final class GroupTextMessageSender implements Runnable
{
    /**
     * The fields are final and set only in the constructor, so calling run again resends the
     * identical text with the same callback ids.
     */
    final String groupId;
    final String content;
    final String ext;
    final int callBackId;
    final int successId;
    final int errorId;

    GroupTextMessageSender (String groupId, String content, String ext, int callBackId, int successId, int errorId) {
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
        // The callback ids are passed through unchanged and in order; TXT selects text content.
        Zim.sendMessage(groupId, content,
                ext, ZIMEnum.ChatType.CHAT_GROUP,
                ZIMEnum.MessageType.TXT, callBackId, successId, errorId);
    }
}
