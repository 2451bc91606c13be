// Stand-in for the IM SDK's conversation (com.bravadex.zimsdk): a read-only copy.
package com.bravadex.zimsdk.model;

import com.bravadex.zimsdk.constant.ZIMEnum;

public class ZIMConversation {
	private final String chatId;
	private final ZIMEnum.ChatType chatType;
	private final long lastMessageTime;

	public ZIMConversation(String chatId, ZIMEnum.ChatType chatType, long lastMessageTime) {
		this.chatId = chatId;
		this.chatType = chatType;
		this.lastMessageTime = lastMessageTime;
	}

	/** The friend's account or the group id. */
	public String getChatId() {
		return chatId;
	}

	public ZIMEnum.ChatType getChatType() {
		return chatType;
	}

	/** Milliseconds since 1970. */
	public long getLastMessageTime() {
		return lastMessageTime;
	}
}
