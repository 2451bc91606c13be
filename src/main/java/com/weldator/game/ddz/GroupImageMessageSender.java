package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.constant.ZIMEnum;
import com.bravadex.zimsdk.model.ZIMMessage;
import com.bravadex.zimsdk.service.ZIMMessageService;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Sends a group image message, swaps in localPath as its content, and reports the message id to
 * Lua.
 */
final class GroupImageMessageSender implements Runnable
{
    final String groupId;
    final String content;
    final String ext;
    final String localPath;

    GroupImageMessageSender (String groupId, String content, String ext, String localPath) {
        this.groupId = groupId;
        this.content = content;
        this.ext = ext;
        this.localPath = localPath;
    }
    
    @Override
    public final void run ()
    {
        // Upload progress and results arrive separately through ImageUploadCallback.
        String msgId = ZIMMessageService.sendMessage (groupId, content, ext, ZIMEnum.ChatType.CHAT_GROUP, ZIMEnum.MessageType.IMAGE, new ImageUploadCallback (this));
        // Assumes the new id resolves to a message at once; a null message would throw below.
        ZIMMessage message = ZIMMessageService.getMessage (msgId);
        
        String url = message.getUrl ();
        String customStr = message.getExt ();
        Util.logd ("cocos2d-x debug: Zimgroup", "ZIMGROUP zim txt result:" + url);
        // Replaces the content with localPath while keeping the existing ext string.
        ZIMMessageService.updateMessageContent (msgId, localPath, customStr);
        Cocos2dxHelper.getCocos2dxHelperListener ().runOnGLThread (new ImageSendBackNotifier (this, msgId));
    }
}
