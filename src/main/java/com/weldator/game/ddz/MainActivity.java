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

	/** Group pictures: the message id at once, then success or failure. */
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

	/** Uploads the picture of a friend message kept on this device (msgId), then sends that message with its URL. */
	public static void IM_Alios_uploadfriendpic(String tag, String playerName, String fileName, String msgId, int successCallback, int failureCallback, int refreshCallback) {
		String localPath = getSDCardDirectory() + mContext.getString(com.weldator.appstyle.vivo.R.string.app_name) + "/" + fileName;
		IM_Alios_put(fileName, localPath, new MainActivity$101(), new MainActivity$102(tag, playerName, fileName, msgId, successCallback, failureCallback, refreshCallback));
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
