package com.weldator.game.ddz;

import com.bravadex.zimsdk.constant.ZIMEnum;
import com.bravadex.zimsdk.service.ZIMMessageService;

final class MainActivity$88 implements Runnable {
	final String val$message;

	MainActivity$88(String message) {
		super();
		this.val$message = message;
	}

	public final void run() {
		ZIMMessageService.sendMessage(MainActivity.ChatRoomId,
				this.val$message, MainActivity.mPlayerId,
				ZIMEnum.ChatType.CHAT_ROOM, ZIMEnum.MessageType.TXT,
				new MainActivity$88$1(this));
	}
}
