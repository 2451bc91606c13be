/*
 * Sends one text to the room in MainActivity.ChatRoomId, with mPlayerId as ext.
 * RoomTextSendCallback keeps this task so that a failure can return the text.
 */
package com.weldator.game.ddz;

import com.bravadex.zimsdk.constant.ZIMEnum;
import com.bravadex.zimsdk.service.ZIMMessageService;

final class SendRoomTextTask implements Runnable {
	final String message;

	SendRoomTextTask(String message) {
		super();
		this.message = message;
	}

	public final void run() {
		ZIMMessageService.sendMessage(MainActivity.ChatRoomId,
				this.message, MainActivity.mPlayerId,
				ZIMEnum.ChatType.CHAT_ROOM, ZIMEnum.MessageType.TXT,
				new RoomTextSendCallback(this));
	}
}
