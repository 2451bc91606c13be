/*
 * Only the message type differs from SendTextTask. The other arguments pass through in the same
 * order: callBackId, successId, errorId.
 */
package com.weldator.game.ddz;

import com.bravadex.zimsdk.constant.ZIMEnum;

/**
 * Runnable that sends a friend message of type CUSTOMIZE_OFFLINE.
 */
final class SendOfflineTask extends SendTextTask
{
    SendOfflineTask (String chatId, String text, String ext, int callBackId, int successId, int errorId) {
        super(chatId, text, ext, ZIMEnum.MessageType.CUSTOMIZE_OFFLINE, callBackId, successId, errorId);
    }
}
