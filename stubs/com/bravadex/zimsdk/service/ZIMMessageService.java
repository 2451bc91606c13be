// Stand-in for the IM SDK's message service (com.bravadex.zimsdk): sends as the logged-in account
// and reads this device's messages and conversations, served by ZIMServer.
package com.bravadex.zimsdk.service;

import com.bravadex.zimsdk.ZIMServer;
import com.bravadex.zimsdk.ZIMValueCallBack;
import com.bravadex.zimsdk.constant.ZIMEnum;
import com.bravadex.zimsdk.model.ZIMConversation;
import com.bravadex.zimsdk.model.ZIMMessage;

import java.util.ArrayList;

public class ZIMMessageService {
	/** Returns the new message's id at once; the callback gets it again, or an error code. */
	public static String sendMessage(String chatId, String content, String ext, ZIMEnum.ChatType chatType,
			ZIMEnum.MessageType messageType, ZIMValueCallBack<String> callBack) {
		return ZIMServer.send(ZIMServer.getCurrentUser(), chatId, chatType, messageType, content, ext, 0, callBack);
	}

	/** A voice clip: its URL and its length in milliseconds. */
	public static String sendMessage(String chatId, String url, int recordTime, String ext, ZIMEnum.ChatType chatType,
			ZIMEnum.MessageType messageType, ZIMValueCallBack<String> callBack) {
		return ZIMServer.send(ZIMServer.getCurrentUser(), chatId, chatType, messageType, url, ext, recordTime, callBack);
	}


	public static void resendMessage(String messageId, ZIMValueCallBack<String> callBack) {
		ZIMServer.resend(messageId, callBack);
	}

	/** Writes a record on this device only and returns its id. */
	public static String insertLocalMessage(String chatId, String content, String ext, ZIMEnum.ChatType chatType) {
		return ZIMServer.insertLocal(chatId, content, ext, chatType);
	}

	/** The stored message, or null. */
	public static ZIMMessage getMessage(String messageId) {
		return ZIMServer.getMessage(messageId);
	}

	public static void updateMessageContent(String messageId, String content, String ext) {
		ZIMServer.updateContent(messageId, content, ext);
	}

	public static void deleteMessage(String messageId) {
		ZIMServer.delete(messageId);
	}

	/** Puts the conversation (back) into the conversation list. */
	public static void showConversation(String chatId, ZIMEnum.ChatType chatType) {
		ZIMServer.showConversation(chatId, chatType);
	}

	public static void hideConversation(String conversationId) {
		ZIMServer.hideConversation(conversationId);
	}

	public static ArrayList<ZIMConversation> getConversationList() {
		return ZIMServer.getConversationList();
	}
}
