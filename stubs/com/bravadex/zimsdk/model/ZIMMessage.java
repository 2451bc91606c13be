// Stand-in for the IM SDK's message (com.bravadex.zimsdk): a read-only copy of a message as the
// stand-in server stored it. For pictures and voice clips the content is the URL.
package com.bravadex.zimsdk.model;

import com.bravadex.zimsdk.constant.ZIMEnum;

public class ZIMMessage {
	private final String messageId, from, to, content, ext;
	private final ZIMEnum.ChatType chatType;
	private final ZIMEnum.MessageType messageType;
	private final int recordTime;
	private final long sendTime;
	private final ZIMEnum.MessageStatus status;

	public ZIMMessage(String messageId, String from, String to, ZIMEnum.ChatType chatType, ZIMEnum.MessageType messageType,
			String content, String ext, int recordTime, long sendTime, ZIMEnum.MessageStatus status) {
		this.messageId = messageId;
		this.from = from;
		this.to = to;
		this.chatType = chatType;
		this.messageType = messageType;
		this.content = content;
		this.ext = ext;
		this.recordTime = recordTime;
		this.sendTime = sendTime;
		this.status = status;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getFrom() {
		return from;
	}

	/** The receiver: an account, a group id or a chat-room id. */
	public String getTo() {
		return to;
	}

	public ZIMEnum.ChatType getChatType() {
		return chatType;
	}

	public ZIMEnum.MessageType getMessageType() {
		return messageType;
	}

	public String getContent() {
		return content;
	}

	public String getExt() {
		return ext;
	}

	public String getUrl() {
		return messageType == ZIMEnum.MessageType.IMAGE || messageType == ZIMEnum.MessageType.VOICE ? content : "";
	}

	/** Length of a voice clip in milliseconds. */
	public int getRecordTime() {
		return recordTime;
	}

	/** Seconds since 1970. */
	public long getSendTime() {
		return sendTime;
	}

	public ZIMEnum.MessageStatus getMessageStatus() {
		return status;
	}
}
