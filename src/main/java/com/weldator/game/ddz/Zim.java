/*
 * Bridges Lua callbacks, given as int ids, to the ZIM chat SDK. Sending methods wrap the sender's
 * name and message details in JSON and queue send tasks on the GL thread, passing the callback ids
 * along. sendFriendtextMessage also keeps its ids in static fields, which each call overwrites.
 * The rest call ZIMMessageService or ZIMFriendService directly for local history, status lookup,
 * resending and the blacklist, plus a gallery rescan.
 */
package com.weldator.game.ddz;

import android.content.Intent;
import android.net.Uri;

import com.weldator.appstyle.vivo.R;
import com.bravadex.zimsdk.constant.ZIMEnum;
import com.bravadex.zimsdk.model.ZIMMessage;
import com.bravadex.zimsdk.service.ZIMFriendService;
import com.bravadex.zimsdk.service.ZIMMessageService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class Zim {

	private static final String Friendthings = "friend_all_click";
	private static final String IM_failedthings = "IM_failed";
	/**
	 * Ids from the latest sendFriendtextMessage call; a later call replaces them.
	 */
	static int mSendSuccess = -1;
	static int mSendcallback = -1;
	private static int mSendFailed = -1;

	public static void sendFriendtextMessage(String currentPlayerId, String currentPlayerName, String friendPlayerId, int SendSuccess, int SendCallback, int SendFailed) {

		mSendSuccess = SendSuccess;
		mSendcallback = SendCallback;
		mSendFailed = SendFailed;

		Map<String, Object> playernamemap = new HashMap<String, Object>();
		playernamemap.put("playername", currentPlayerName);
		// ext is a JSON object with one field, e.g. {"playername":"A"}.
		String ext = String.valueOf(new JSONObject(playernamemap));
		// An empty friend id skips sending and only queues the send callback task.
		if (friendPlayerId.equals("")) {
			Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new SendCallbackTask(friendPlayerId));
		} else {
			Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new SendTextTask(currentPlayerId, friendPlayerId, ext, SendSuccess, SendCallback, SendFailed));
		}
	}
	public static void sendFriend_Classmessage(String friendPlayerId, String currentPlayerName, String MessageText, String MessageType, String metadata_table, int successCallbackFunction, int sendCallbackFunction, int failedCallbackFunction) {

		long time = System.currentTimeMillis();
		// A 24-hour local clock, e.g. 14:05; longtime below keeps the same moment in epoch
		// milliseconds.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		String timestring = simpleDateFormat.format(time);

		Map<String, Object> playernamemap = new HashMap<String, Object>();
		playernamemap.put("playername", currentPlayerName);
		String ext = String.valueOf(new JSONObject(playernamemap));

		Map<String, Object> MessageInfo = new HashMap<String, Object>();
		MessageInfo.put("type", MessageType);
		MessageInfo.put("content", MessageText);
		// playerid is the local player taken from MainActivity, not a parameter.
		MessageInfo.put("playerid", MainActivity.mPlayerId);
		MessageInfo.put("time", timestring);
		MessageInfo.put("longtime", time);
		MessageInfo.put("paramtable", metadata_table);
		String metadata = String.valueOf(new JSONObject(MessageInfo));
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new SendOfflineTask(friendPlayerId, metadata, ext, successCallbackFunction, sendCallbackFunction, failedCallbackFunction));
	}

	public static String writeLocal(String contactid, String attribution, String sendtype) {//向本地写聊天记录

		String mattribution = "help";
		// Maps sendtype to the ext tag: "111" or "222" give help, "3" gives SendGift, "tips" gives
		// tips, and any other value keeps the help default. The single | evaluates both equals
		// calls but gives the same result as ||.
		if (sendtype.equals("111") | sendtype.equals("222")) {
			mattribution = "help";
		} else if (sendtype.equals("3")) {
			mattribution = "SendGift";
		} else if (sendtype.equals("tips")) {
			mattribution = "tips";
		}

		Map<String, Object> InfoName = new HashMap<String, Object>();
		InfoName.put("content", attribution);
		InfoName.put("ext", mattribution);
		String ext = String.valueOf(new JSONObject(InfoName));

		// Returns whatever insertLocalMessage returns for the friend chat.
		return ZIMMessageService.insertLocalMessage(contactid, ext, sendtype, ZIMEnum.ChatType.CHAT_FRIEND);
	}

	public static void showConversation(String PlayerId) {//跳出会话窗口

		ZIMMessageService.showConversation(PlayerId, ZIMEnum.ChatType.CHAT_FRIEND);
	}

	public static void showfailedToast() {
		MainActivity.showToast(MainActivity.mContext.getString(R.string.send_failed_tips));

	}

	public static void sendMessage(String ChatId, String textMessage, String metadata_table, ZIMEnum.ChatType chatType, ZIMEnum.MessageType messageType, int callBackId, int SuccessId, int ErrorId) {

		// The task takes ErrorId before SuccessId, the reverse of this method's parameter order.
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new SendMessageTask(ChatId, textMessage, metadata_table, chatType, messageType, callBackId, ErrorId, SuccessId));
	}

	public static String getMessageStatus(String MessageId) {
		String status;
		// An empty id and a message the SDK cannot find both report "M_SUCCESS"; otherwise the
		// message's status enum name is returned.
		if (MessageId.equals("")) {
			status = "M_SUCCESS";
		} else {
			ZIMMessage message = ZIMMessageService.getMessage(MessageId);
			if (message == null) {
				status = "M_SUCCESS";
			} else {
				status = message.getMessageStatus().toString();
			}
		}

		return status;

	}

	public static void reSendMessage(String localMessageId, int callBackId, int SuccessId, int ErrorId) {

		// SuccessId is queued right after the resend is handed to the SDK, without waiting for the
		// listener, which gets callBackId and ErrorId.
		ZIMMessageService.resendMessage(localMessageId, new ValueCallBackListener(callBackId, ErrorId));
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new LuaIntStringCallback(SuccessId, localMessageId));
	}

	public static String getTxtContent(String messageId) {

		ZIMMessage mTxtMessage = ZIMMessageService.getMessage(messageId);
		return mTxtMessage.getContent();
	}

	public static void refreshImg(String imgpath) {//刷新图库

		File file = new File(imgpath);
		// Asks the media scanner to index the file so that it shows up in the gallery.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		MainActivity.getContext().sendBroadcast(intent);
	}

	public static void addtoblack(String ChatId) {

		ZIMFriendService.addFriendToBlack(ChatId, new EmptyValueCallBack());
	}

	public static void removeFromBlack(String ChatId) {

		ZIMFriendService.removeFromBlacks(ChatId, new EmptyValueCallBack());
	}

	public static boolean isInBlacks(String ChatId) {

		return ZIMFriendService.isInBlacks(ChatId);
	}
}
