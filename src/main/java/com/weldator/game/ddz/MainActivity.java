package com.weldator.game.ddz;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.weldator.game.common.util.Util;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity {
	private static final String TAG = "cocos2d-x debug: MainActivity";

	public static Activity actInstance = null;
	public static Activity mActivity = null;
	public static Context mContext = null;
	static Handler mHandler = null;
	static String mPlayerId = "";

	// ---- IM: friends, chat rooms and groups ----
	static boolean isimlogin = false;
	static String im_token = "";
	static String ChatRoomId = "";
	static String broken_help_moneys = "";
	static java.util.Map<String, String> map_userisgetinfo = new java.util.HashMap<String, String>();
	MainActivity$21 mZimLoginHandler = null;
	static int mLuaIsShowFriendRed = -1;
	static int mLuaIsRefershTxt = -1;
	static int mLuaFriendMsgPush = -1;
	static int mLuaFriendMsgNotifyReq = -1;
	static int mLuaFriendVoiceMsgNotifyReq = -1;
	static int mLuaFriendExpressionNotifyReq = -1;
	static int mLuaHelpMsgNotifyReq = -1;
	static int mLuaVoiceMsgNotifyReq = -1;
	static int mLuaTxtMsgNotifyReq = -1;
	static int RefreshFriendPChatCallback = -1;
	static int RefreshGroupChatCallback = -1;
	static int mSendTextCallback = -1;
	static int mGetChatPicCallback = -1;
	static int mLuaFriendMsglistcallback = -1;
	static int mLuanotmsglistrefresh = -1;
	static int mLuaGroupStopRecord_pause = -1;
	static int mLuanotfriendchatrefresh = -1;
	static int mLuafriendchatrefresh = -1;
	static int mLuarefeshBottomRedPoint = -1;

	// ---- IM media over OSS ----
	static com.alibaba.sdk.android.oss.OSSClient oss = null;
	static String picchattype = "";
	static int isfriendvoicechat = -1;
	static String friendplayerid = "";
	static String friendplayername = "";
	static String mGroupid = "";
	static android.media.MediaPlayer mmediaPlayer = null;
	static java.util.List<String> ccm = null;
	static int mLuarefreshprogress = -1;
	static int imgSendBack = -1;
	static int imgSuccessBack = -1;
	static int imgFailedBack = -1;
	static int mLuaPicMsgNotifyReq = -1;
	static int mLuaMsgNotifyReq = -1;
	static int mLuaFriendSendCb = -1;
	static int mLuaGroupSendCallback = -1;
	static int mLuaStartRecordCb = -1;
	static int mLuaFriendStartRecordCb = -1;
	static int mLuaGroupStartRecordCb = -1;

	// ---- downloads ----

	// ---- login ----

	// ---- pay ----

	// ---- background service and analytics ----

	// ---- share, web and scene bridges, ads ----

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actInstance = this;
		mActivity = this;
		mContext = this;
		mHandler = new Handler(Looper.getMainLooper());
		Util.logd(TAG, "onCreate");
		// IM
		com.bravadex.zimsdk.ZIMSDK.loadLibrary();
		com.bravadex.zimsdk.ZIMSDK.initForCocos(this, null);
		com.bravadex.zimsdk.ZIMSDK.registerConnectionListener(new MainActivity$10(this));
		com.bravadex.zimsdk.ZIMSDK.registerChatRoomListener(new MainActivity$11(this));
		com.bravadex.zimsdk.ZIMSDK.registerMessageListener(new MainActivity$12(this));
		com.bravadex.zimsdk.ZIMSDK.registerFriendListener(new MainActivity$13(this));
		Zimgroup.initzim();
		mZimLoginHandler = new MainActivity$21(this, Looper.getMainLooper());

		// IM media
		initAlios();
		AvatarUploader.init(this);
		mmediaPlayer = new android.media.MediaPlayer();
		ccm = new java.util.ArrayList<String>();

		// downloads

		// pay

		// background service

		// share, web and scene bridges, ads

	}

	@Override
	protected void onDestroy() {
		// pay

		super.onDestroy();
	}

	public static void showToast(final String msg) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static String readSharedPreference(String key) {
		return mContext.getSharedPreferences("userstate", 0).getString(key, "");
	}

	static void writeSharedPreference(String key, String text) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("userstate", 0).edit();
		editor.putString(key, text);
		editor.commit();
	}

	/** The external storage folder with a trailing "/", or "" when it is not mounted. */
	static String getSDCardDirectory() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "";
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	// ---- IM: friends, chat rooms and groups: methods ----

	/** Lua: sets the player id and IM token, then asks the login handler to log in (again). */
	public static void IM_login(String playerId, String token) {
		mPlayerId = playerId;
		im_token = token;
		((MainActivity) actInstance).mZimLoginHandler.sendEmptyMessage(0);
	}

	/** Logged in: log out, then (reconnect false) log in again. Else log in. */
	static void ZIM_Login(boolean reconnect) {
		if (isimlogin) {
			com.bravadex.zimsdk.service.ZIMConnectionService.logout(new MainActivity$118(reconnect));
		} else {
			com.bravadex.zimsdk.service.ZIMConnectionService.login(mPlayerId, im_token, new MainActivity$119());
		}
	}

	/** Calls a Lua function on the GL thread; releases it unless keep. */
	static void nativeCallLua(int luaFunc, boolean keep, String data) {
		org.cocos2dx.lib.Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, data);
		if (!keep) {
			org.cocos2dx.lib.Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
		}
	}

	/** A voice or chat-room text record for Lua: {"playerid","content","messagetime"}. */
	static String zim_formatdataforgame(String playerId, String content, String duration) {
		java.util.Map<String, Object> data = new java.util.HashMap<String, Object>();
		data.put("playerid", playerId);
		data.put("content", content);
		data.put("messagetime", duration);
		return String.valueOf(new org.json.JSONObject(data));
	}

	/** Seconds as shown next to a voice message, e.g. 4 gives 4". */
	static String getViceString(int seconds) {
		return seconds + "\"";
	}

	/** Seconds as a clock, e.g. 65 gives 01:05. */
	static String getViceDurationString(int seconds) {
		return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	void RefreshFriendPChat(com.bravadex.zimsdk.model.ZIMMessage message) {
		if (message.getChatType() != com.bravadex.zimsdk.constant.ZIMEnum.ChatType.CHAT_FRIEND) {
			return;
		}
		if (RefreshFriendPChatCallback != -1) {
			runOnGLThread(new MainActivity$115(this, refreshData(message)));
		}
		notifyChatRefresh();
	}

	void RefreshGroupChat(com.bravadex.zimsdk.model.ZIMMessage message) {
		if (message.getChatType() == com.bravadex.zimsdk.constant.ZIMEnum.ChatType.CHAT_GROUP
				&& RefreshGroupChatCallback != -1) {
			runOnGLThread(new MainActivity$116(this, refreshData(message)));
		}
	}

	private static String refreshData(com.bravadex.zimsdk.model.ZIMMessage message) {
		java.util.Map<String, Object> data = new java.util.HashMap<String, Object>();
		data.put("playerid", message.getFrom());
		data.put("chatid", message.getTo());
		data.put("msgId", message.getMessageId());
		data.put("type", message.getMessageType().toString());
		return String.valueOf(new org.json.JSONObject(data));
	}

	/** A friend message came: each screen that registered its refresh id is told. */
	void notifyChatRefresh() {
		if (mLuanotmsglistrefresh != -1) {
			runOnGLThread(new MainActivity$29(this));
		}
		if (mLuanotfriendchatrefresh != -1) {
			runOnGLThread(new MainActivity$31(this));
		}
		if (mLuafriendchatrefresh != -1) {
			runOnGLThread(new MainActivity$32(this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mLuaGroupStopRecord_pause != -1) {
			runOnGLThread(new MainActivity$30(this));
		}
	}

	/** Lua: the friend conversations, newest first, as [{"playerid","longtime"}], or "0" for none. */
	public static void IM_getFriendMsgList(int luaFunc) {
		mLuaFriendMsglistcallback = luaFunc;
		((MainActivity) actInstance).loadFriendMsgList();
	}

	void loadFriendMsgList() {
		java.util.ArrayList<com.bravadex.zimsdk.model.ZIMConversation> list = new java.util.ArrayList<com.bravadex.zimsdk.model.ZIMConversation>();
		for (com.bravadex.zimsdk.model.ZIMConversation c : com.bravadex.zimsdk.service.ZIMMessageService.getConversationList()) {
			if (c.getChatType() == com.bravadex.zimsdk.constant.ZIMEnum.ChatType.CHAT_FRIEND) {
				list.add(c);
			}
		}
		java.util.Collections.sort(list, new MainActivity$26(this));
		if (list.isEmpty()) {
			runOnGLThread(new MainActivity$28(this));
			return;
		}
		org.json.JSONArray array = new org.json.JSONArray();
		for (com.bravadex.zimsdk.model.ZIMConversation c : list) {
			java.util.Map<String, Object> item = new java.util.HashMap<String, Object>();
			item.put("playerid", c.getChatId());
			item.put("longtime", c.getLastMessageTime());
			array.put(new org.json.JSONObject(item));
		}
		runOnGLThread(new MainActivity$27(this, array.toString()));
	}

	/** Lua: sends a text to the chat room ChatRoomId; the text (or nothing) comes back to luaFunc. */
	public static void IM_sendRoomText(String message, int luaFunc) {
		mSendTextCallback = luaFunc;
		if (message.equals("")) {
			((MainActivity) actInstance).runOnGLThread(new MainActivity$87(message));
		} else {
			new Thread(new MainActivity$88(message)).start();
		}
	}

	/** The picture chosen for a chat goes to the id set by IM_regGetChatPicCallback. */
	static void onChatPicResult(String result) {
		if (mGetChatPicCallback != -1) {
			((MainActivity) actInstance).runOnGLThread(new MainActivity$89(result));
		}
	}

	public static void IM_setChatRoomId(String roomId) {
		ChatRoomId = roomId;
	}

	public static void IM_setBrokenHelpMoneys(String moneys) {
		broken_help_moneys = moneys;
	}

	public static void IM_regGetChatPicCallback(int luaFunc) {
		mGetChatPicCallback = luaFunc;
	}

	public static void IM_regShowFriendRedCallback(int luaFunc) {
		mLuaIsShowFriendRed = luaFunc;
	}

	public static void IM_regRefreshTxtCallback(int luaFunc) {
		mLuaIsRefershTxt = luaFunc;
	}

	public static void IM_regFriendMsgPushCallback(int luaFunc) {
		mLuaFriendMsgPush = luaFunc;
	}

	public static void IM_regFriendMsgCallback(int luaFunc) {
		mLuaFriendMsgNotifyReq = luaFunc;
	}

	public static void IM_regFriendVoiceMsgCallback(int luaFunc) {
		mLuaFriendVoiceMsgNotifyReq = luaFunc;
	}

	public static void IM_regFriendExpressionCallback(int luaFunc) {
		mLuaFriendExpressionNotifyReq = luaFunc;
	}

	public static void IM_regHelpMsgCallback(int luaFunc) {
		mLuaHelpMsgNotifyReq = luaFunc;
	}

	public static void IM_regVoiceMsgCallback(int luaFunc) {
		mLuaVoiceMsgNotifyReq = luaFunc;
	}

	public static void IM_regTxtMsgCallback(int luaFunc) {
		mLuaTxtMsgNotifyReq = luaFunc;
	}

	public static void IM_regRefreshFriendPChatCallback(int luaFunc) {
		RefreshFriendPChatCallback = luaFunc;
	}

	public static void IM_regRefreshGroupChatCallback(int luaFunc) {
		RefreshGroupChatCallback = luaFunc;
	}

	public static void IM_regNotMsgListRefreshCallback(int luaFunc) {
		mLuanotmsglistrefresh = luaFunc;
	}

	public static void IM_regNotFriendChatRefreshCallback(int luaFunc) {
		mLuanotfriendchatrefresh = luaFunc;
	}

	public static void IM_regFriendChatRefreshCallback(int luaFunc) {
		mLuafriendchatrefresh = luaFunc;
	}

	public static void IM_regGroupStopRecordPauseCallback(int luaFunc) {
		mLuaGroupStopRecord_pause = luaFunc;
	}

	public static void IM_regBottomRedPointCallback(int luaFunc) {
		mLuarefeshBottomRedPoint = luaFunc;
	}

	// ---- IM media over OSS: methods ----

	/** The IM client for pictures and voice; its credentials come from the game server's STS path. */
	void initAlios() {
		oss = new com.alibaba.sdk.android.oss.OSSClient(this, com.weldator.game.config.GameConfig.imEndpoint, new MainActivity$100(this));
	}

	/** "friend" or "group": where IM_Alios_uploadpic sends the picture. */
	public static void IM_setpicchattype(String type) {
		picchattype = type;
	}

	/** Where IM_Alios_uploadvoice sends the clip: 1 friend, 0 chat room, 2 group. */
	public static void IM_setvoicechat(int type) {
		isfriendvoicechat = type;
	}

	public static void IM_setfriendplayer(String playerId, String playerName) {
		friendplayerid = playerId;
		friendplayername = playerName;
	}

	public static void IM_setGroupid(String groupId) {
		mGroupid = groupId;
	}

	public static void IM_regPicProgressCallback(int luaFunc) {
		mLuarefreshprogress = luaFunc;
	}

	/** Pictures sent by IM_Alios_uploadpic: the message id at once, then success or failure. */
	public static void IM_regPicSendCallback(int sendBack, int successBack, int failedBack) {
		imgSendBack = sendBack;
		imgSuccessBack = successBack;
		imgFailedBack = failedBack;
	}

	/** A received friend picture, once downloaded. */
	public static void IM_regPicMsgCallback(int luaFunc) {
		mLuaPicMsgNotifyReq = luaFunc;
	}

	/** The id of a voice message sent to a friend or a group. */
	public static void IM_regVoiceSendCallback(int friendSendCb, int groupSendCb) {
		mLuaFriendSendCb = friendSendCb;
		mLuaGroupSendCallback = groupSendCb;
	}

	/** A voice message delivered to the chat room, a friend or a group. */
	public static void IM_regVoiceRecordCallback(int roomCb, int friendCb, int groupCb) {
		mLuaStartRecordCb = roomCb;
		mLuaFriendStartRecordCb = friendCb;
		mLuaGroupStartRecordCb = groupCb;
	}

	/** The OSS key of a picture or voice message: its URL without "http://". */
	static String IM_Alios_objectkey(com.bravadex.zimsdk.model.ZIMMessage message) {
		return message.getUrl().replace("http://", "");
	}

	static void IM_Alios_put(String objectKey, String localPath, com.alibaba.sdk.android.oss.callback.OSSProgressCallback<com.alibaba.sdk.android.oss.model.PutObjectRequest> progress,
			com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<com.alibaba.sdk.android.oss.model.PutObjectRequest, com.alibaba.sdk.android.oss.model.PutObjectResult> done) {
		com.alibaba.sdk.android.oss.model.PutObjectRequest put = new com.alibaba.sdk.android.oss.model.PutObjectRequest(com.weldator.game.config.GameConfig.imBucket, objectKey, localPath);
		put.setProgressCallback(progress);
		oss.asyncPutObject(put, done);
	}

	static void IM_Alios_get(String objectKey, com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<com.alibaba.sdk.android.oss.model.GetObjectRequest, com.alibaba.sdk.android.oss.model.GetObjectResult> done) {
		oss.asyncGetObject(new com.alibaba.sdk.android.oss.model.GetObjectRequest(com.weldator.game.config.GameConfig.imBucket, objectKey), done);
	}

	/** Uploads a picture, then sends it to the friend or group picchattype names. */
	public static void IM_Alios_uploadpic(String objectKey, String chatId, String myPlayerName, String localPath) {
		IM_Alios_put(objectKey, localPath, new MainActivity$103(), new MainActivity$104(objectKey, chatId, myPlayerName, localPath));
	}

	/**
	 * Sends an uploaded picture to a friend: imgSendBack gets its id at once, then imgSuccessBack or imgFailedBack
	 * the outcome. Same arguments as Zimgroup.IM_sendGrouppicMessage; value (the local file) is not used here.
	 */
	public static void IM_sendfriendpicMessage(String path, String friendId, String myPlayerName, String value) {
		java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
		map.put("playername", myPlayerName);
		Zim.sendMessage(friendId, "http://" + path, String.valueOf(new org.json.JSONObject(map)), com.bravadex.zimsdk.constant.ZIMEnum.ChatType.CHAT_FRIEND, com.bravadex.zimsdk.constant.ZIMEnum.MessageType.IMAGE, imgSuccessBack, imgSendBack, imgFailedBack);
	}

	/** Uploads the picture of a friend message kept on this device (msgId), then sends that message with its URL. */
	public static void IM_Alios_uploadfriendpic(String tag, String playerName, String fileName, String msgId, int successCallback, int failureCallback, int refreshCallback) {
		String localPath = getSDCardDirectory() + mContext.getString(com.weldator.appstyle.vivo.R.string.app_name) + "/" + fileName;
		IM_Alios_put(fileName, localPath, new MainActivity$101(), new MainActivity$102(tag, playerName, fileName, msgId, successCallback, failureCallback, refreshCallback));
	}

	/** Uploads a picture again, then resends its message (Zim.reSendMessage's callbacks). */
	public static void IM_Alios_resendpic(String objectKey, String localPath, String msgId, int callBackId, int successId, int errorId) {
		IM_Alios_put(objectKey, localPath, new MainActivity$106(), new MainActivity$107(msgId, callBackId, successId, errorId));
	}

	/** Downloads a received picture, then tells Lua where it is. chatType: "friend" or "group". */
	public static void IM_Alios_downloadpic(String msgId, String chatType) {
		com.bravadex.zimsdk.model.ZIMMessage message = com.bravadex.zimsdk.service.ZIMMessageService.getMessage(msgId);
		String objectKey = IM_Alios_objectkey(message);
		java.io.File localFile = new java.io.File(getSDCardDirectory() + mContext.getString(com.weldator.appstyle.vivo.R.string.app_name) + "/" + objectKey.replace("/", ""));
		Long time = message.getSendTime() * 1000L;
		String timeString = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(time));
		IM_Alios_get(objectKey, new MainActivity$105(localFile, msgId, localFile.getPath(), message.getExt(), message.getFrom(), message.getTo(), timeString, time, chatType));
	}

	/** Uploads a recorded clip of recordTime ms, then sends it where isfriendvoicechat says. */
	public static void IM_Alios_uploadvoice(String localPath, String objectKey, int recordTime) {
		IM_Alios_put(objectKey, localPath, new MainActivity$108(), new MainActivity$109(objectKey, recordTime));
	}

	/** Downloads a received clip into chatvoice/, then plays it, or queues it in ccm while one plays. */
	public static void IM_Alios_downloadvoice(String msgId, int luaFunc) {
		mLuaMsgNotifyReq = luaFunc;
		String objectKey = IM_Alios_objectkey(com.bravadex.zimsdk.service.ZIMMessageService.getMessage(msgId));
		IM_Alios_get(objectKey, new MainActivity$110(objectKey.replace("/", ""), msgId));
	}

	/** Downloads a clip to filePath and plays it at once. */
	public static void IM_Alios_playvoice(String msgId, String filePath) {
		String objectKey = IM_Alios_objectkey(com.bravadex.zimsdk.service.ZIMMessageService.getMessage(msgId));
		IM_Alios_get(objectKey, new MainActivity$112(filePath));
	}

	public static void IM_auto_play(String filePath) {
		try {
			mmediaPlayer.reset();
			mmediaPlayer.setDataSource(filePath);
			mmediaPlayer.setOnCompletionListener(new MainActivity$111());
			mmediaPlayer.prepare();
			mmediaPlayer.start();
		} catch (Exception e) {
			org.cocos2dx.lib.Cocos2dxHelper.resumeBackgroundMusic();
			e.printStackTrace();
		}
	}

	// ---- downloads: methods ----

	// ---- login: methods ----

	// ---- pay: methods ----

	// ---- background service and analytics: methods ----

	static void umengOnEvent(String eventId, String label) {
		if (label != null && !label.equals("")) {
			AnalyticsHelper.trackEventWithLabel(mContext, eventId, label);
		} else {
			AnalyticsHelper.trackEvent(mContext, eventId);
		}
	}

	// ---- share, web and scene bridges, ads: methods ----

}
