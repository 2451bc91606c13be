/*
 * Hosts the Cocos2d-x game and bridges its Lua scripts to Android and the SDKs for chat, media
 * storage, downloads, login, pay, sharing, a web page and ads. Lua calls the public static
 * methods, which keep Lua function ids and settings in static fields; SDK callbacks and activity
 * results later read those fields and post tasks with runOnGLThread when Lua must be called, or
 * runOnUiThread when views or dialogs are touched. onCreate has to run first, because the statics
 * actInstance, mActivity, mContext and mHandler used by nearly every static method are set there.
 * A callback id of -1 means nothing is registered, and the code here skips posting then.
 */
package com.weldator.game.ddz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bravadex.zimsdk.ZIMSDK;
import com.bravadex.zimsdk.constant.ZIMEnum;
import com.bravadex.zimsdk.model.ZIMConversation;
import com.bravadex.zimsdk.model.ZIMMessage;
import com.bravadex.zimsdk.service.ZIMConnectionService;
import com.bravadex.zimsdk.service.ZIMMessageService;
import com.cydeno.pay.CAPayRequest;
import com.lantern.sdk.openapi.WkAPI;
import com.weldator.appstyle.vivo.R;
import com.weldator.game.common.util.Util;
import com.weldator.game.config.GameConfig;
import com.weldator.game.ddz.gdtadvertutil.NativeExpressActivity;
import com.weldator.game.downloader.DownloadReceiver;
import com.weldator.game.widget.LoadingWebView;
import com.weldator.gamedownload.service.dl.DownloadServiceAppStyle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

public class MainActivity extends Cocos2dxActivity {
	private static final String TAG = "cocos2d-x debug: MainActivity";

	/**
	 * Set to this activity in onCreate; the static Lua entry points cast actInstance to
	 * MainActivity, so they need onCreate to have run.
	 */
	public static Activity actInstance = null;
	public static Activity mActivity = null;
	public static Context mContext = null;
	/**
	 * Main-looper handler; showAdWaitLayout posts its delayed timeout through it.
	 */
	static Handler mHandler = null;
	/**
	 * Set by IM_login and by checkLoginPlayerId; ZIM_Login logs in with it and im_token.
	 */
	static String mPlayerId = "";

	// ---- IM: friends, chat rooms and groups ----
	static boolean isimlogin = false;
	static String im_token = "";
	static String ChatRoomId = "";
	static String broken_help_moneys = "";
	static Map<String, String> map_userisgetinfo = new HashMap<String, String>();
	/**
	 * Created in onCreate on the main looper; IM_login sends it message 0 to start a login.
	 */
	ZimLoginHandler mZimLoginHandler = null;
	/**
	 * Lua function ids stored by the IM_reg methods below; each stays -1 until registered, and a
	 * new registration replaces the old id.
	 */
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
	static OSSClient oss = null;
	static String picchattype = "";
	static int isfriendvoicechat = -1;
	static String friendplayerid = "";
	static String friendplayername = "";
	static String mGroupid = "";
	static MediaPlayer mmediaPlayer = null;
	static List<String> ccm = null;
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
	public static int mLuaStratDownLoad_BrokenCallback = -1;
	DownloadReceiver mPackageAddedReceiver = null;

	// download service
	public static DownloadServiceAppStyle.ServiceBinder mDowmloadManager = null;

	// ---- login ----
	enum UserType { WIFI, GUEST }

	/**
	 * GUEST until a WiFi-key login: handleAutoLogin sets WIFI and loginErrorOrCancelAuth sets
	 * GUEST again. getPostData, getLoginOpenid and checkLoginPlayerId all branch on it.
	 */
	static UserType mUserType = UserType.GUEST;
	/** The WiFi-key sign-in's data and open id, kept from the last WiFi-key login. */
	static String wifiLoginData = "";
	static String wifiLoginOpenId = "";

	// ---- pay ----
	static String WELDATOR_PAY_URL = GameConfig.mainHost;
	/**
	 * The order of the pay in progress; newPayOrder replaces it on every pay call, and
	 * postfaillogforctpay reads its order number.
	 */
	static PayObject mPo_w = null;
	/**
	 * Replaced together with mPo_w by newPayOrder; sendpaystatusmsg takes its callback ids from an
	 * object of this type.
	 */
	static PayCallLuaFuncObject tp_payfuncdata = new PayCallLuaFuncObject();
	static String payType_CydeNo = "";
	static boolean isCancelQuickPay = false;
	static WkAPI mApi = null;
	/**
	 * Copies of the current order's enable and failure ids, set alongside tp_payfuncdata.
	 */
	static int mLuaFunctionIdClickEnable = -1;
	static int mLuaFunctionIdFAILED = -1;
	private PayResultReceiver mPayResultReceive = null;

	/** The order being paid. */
	static class PayObject {
		int waresid;
		int mBackupWaresid;
		String mBackupPayCode;
		String weipaitype;
		String mPayCode;
		String exorderno;
		String payname;
		String isretryalipay;
		float price;
	}

	/** The Lua callbacks of the pay being made; -1 = none. */
	static class PayCallLuaFuncObject {
		int enableid_func = -1;
		int successCallback_func = -1;
		int failedCallback_func = -1;
		int giftSuccessId_func = -1;
	}

	/** status: 0 paid, 1 failed, 2 waiting, 3 pay config got. */
	static class PayResultObject {
		int status;
		String reason;

		PayResultObject(int status, String reason) {
			this.status = status;
			this.reason = reason;
		}
	}

	// ---- share, web and scene bridges, ads ----
	static boolean isFenXiangDoing = false;
	/**
	 * The share timeout timer; showShare makes a new one for each share.
	 */
	static Timer mTimer = null;
	/**
	 * The Lua id shareScreenShot stores, replacing any earlier one.
	 */
	static int callBackFuc = -1;
	/**
	 * The open web page's view, or null when none is open; openWebView creates it and closeWebView
	 * destroys and clears it.
	 */
	static WebView m_webView = null;
	/**
	 * The ad wait layer inflated in onCreate; hidden until showAdWaitLayout.
	 */
	static View ad_wait_layout = null;
	static int mLuaWifiOpneUrlCallback = -1;
	static int callBackForInvitePk = -1;
	static int callBackForPushToOtherScene = -1;
	/**
	 * Jump payloads from an intent, kept until Lua registers the matching callback;
	 * InvitePkJumpTask clears jsonInfoForPk once delivered.
	 */
	static String jsonInfoForPk = null;
	static String jsonInfoForPush = null;
	static int mLuaPickAvatarCallback = -1;
	String playerIdForAddFriend = "";
	// request codes; 4 is the avatar crop (AvatarCropTask)
	static final int PICK_AVATAR_REQUEST = 3;
	/**
	 * The request codes onActivityResult tells results apart by.
	 */
	static final int PRINT_REQUEST = 5;
	static final int SCAN_QR_REQUEST = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The statics are set before any SDK setup, because the listeners made below and every
		// static Lua entry point read them.
		actInstance = this;
		mActivity = this;
		mContext = this;
		mHandler = new Handler(Looper.getMainLooper());
		Util.logd(TAG, "onCreate");
		// IM
		ZIMSDK.loadLibrary();
		ZIMSDK.initForCocos(this, null);
		// Listeners are registered before any login, so connection, room, message and friend
		// events from the first IM_login reach this activity.
		ZIMSDK.registerConnectionListener(new ImConnectionListener(this));
		ZIMSDK.registerChatRoomListener(new ImChatRoomListener(this));
		ZIMSDK.registerMessageListener(new ImMessageListener(this));
		ZIMSDK.registerFriendListener(new ImFriendListener(this));
		Zimgroup.initzim();
		// Bound to the main looper, so a login asked for from Lua's thread is handled on the UI
		// thread.
		mZimLoginHandler = new ZimLoginHandler(this, Looper.getMainLooper());

		// IM media
		initAlios();
		AvatarUploader.init(this);
		// One shared player for every voice clip; IM_auto_play resets it before each use.
		mmediaPlayer = new MediaPlayer();
		ccm = new ArrayList<String>();

		// downloads
		IntentFilter packageAddedFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package-added broadcasts carry a package: data Uri, so the filter matches them only with
		// this scheme added.
		packageAddedFilter.addDataScheme("package");
		mPackageAddedReceiver = new DownloadReceiver();
		registerReceiver(mPackageAddedReceiver, packageAddedFilter);

		// download service
		bindService(new Intent(this, DownloadServiceAppStyle.class), new DownloadServiceConnection(), BIND_AUTO_CREATE);

		// pay
		registerPayResultReceiver();

		// background service
		Intent backService = new Intent(this, DdzBackService.class);
		backService.putExtra("resoure", "MainActivity");
		startService(backService);

		// share, web and scene bridges, ads
		m_webView = null;
		initAdWaitLayout();
		NativeExpressActivity.initExpressView();
		AdvertUtil.initAdSdk(this, false);
		// A launch intent may already carry a jump; it is stored now and sent once Lua registers
		// its callback.
		readPendingJumps(getIntent());
	}

	@Override
	protected void onDestroy() {
		// downloads
		if (mPackageAddedReceiver != null) {
			// Each receiver is unregistered once and its field nulled; unregistering a receiver
			// that is no longer registered throws IllegalArgumentException.
			unregisterReceiver(mPackageAddedReceiver);
			mPackageAddedReceiver = null;
		}
		// pay
		if (mPayResultReceive != null) {
			unregisterReceiver(mPayResultReceive);
			mPayResultReceive = null;
		}

		super.onDestroy();
	}

	public static void showToast(final String msg) {
		// Posted to the UI thread so Lua can call this from the GL thread; a toast needs a thread
		// with a Looper.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static String readSharedPreference(String key) {
		return DdzBackService.readSharedPreference(key);
	}

	static void writeSharedPreference(String key, String text) {
		DdzBackService.writeSharedPreference(key, text);
	}

	/** The external storage folder with a trailing "/", or "" when it is not mounted. */
	static String getSDCardDirectory() {
		// Callers append file names right after the result, so the trailing "/" matters;
		// saveBitmap treats "" as no storage.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "";
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	// ---- IM: friends, chat rooms and groups: methods ----

	/** Lua: sets the player id and IM token, then asks the login handler to log in (again). */
	public static void IM_login(String playerId, String token) {
		// Stored before the message is sent, since ZIM_Login reads both statics when the handler
		// gets to it.
		mPlayerId = playerId;
		im_token = token;
		((MainActivity) actInstance).mZimLoginHandler.sendEmptyMessage(0);
	}

	/** Logged in: log out, then (reconnect false) log in again. Else log in. */
	static void ZIM_Login(boolean reconnect) {
		// reconnect only reaches the logout callback; a plain login ignores it.
		if (isimlogin) {
			ZIMConnectionService.logout(new ZimLogoutCallback(reconnect));
		} else {
			ZIMConnectionService.login(mPlayerId, im_token, new ZimLoginCallback());
		}
	}

	/** Calls a Lua function on the GL thread; releases it unless keep. */
	static void nativeCallLua(int luaFunc, boolean keep, String data) {
		// Runs the Lua function at once, so callers must already be on the GL thread; release
		// comes after the call because a released id can no longer be called.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, data);
		// keep is for ids registered once and called many times; after a release the same id must
		// not be used again.
		if (!keep) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
		}
	}

	/** A voice or chat-room text record for Lua: {"playerid","content","messagetime"}. */
	static String zim_formatdataforgame(String playerId, String content, String duration) {
		// A HashMap gives no fixed key order, so Lua must read the fields by name; e.g. ("7",
		// "hi", "3") gives {"playerid":"7","content":"hi","messagetime":"3"} in some order.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("playerid", playerId);
		data.put("content", content);
		data.put("messagetime", duration);
		return String.valueOf(new JSONObject(data));
	}

	/** Seconds as shown next to a voice message, e.g. 4 gives 4". */
	static String getViceString(int seconds) {
		return seconds + "\"";
	}

	/** Seconds as a clock, e.g. 65 gives 01:05. */
	static String getViceDurationString(int seconds) {
		// Locale.US keeps ASCII digits on any device. 65 gives 65 / 60 = 1 and 65 % 60 = 5, so
		// 01:05; minutes are not capped, so 3600 gives 60:00.
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Only friend messages pass; the chat screen is told only when it registered, while
	 * notifyChatRefresh runs for every friend message.
	 */
	void RefreshFriendPChat(ZIMMessage message) {
		if (message.getChatType() != ZIMEnum.ChatType.CHAT_FRIEND) {
			return;
		}
		if (RefreshFriendPChatCallback != -1) {
			runOnGLThread(new RefreshFriendPChatTask(this, refreshData(message)));
		}
		notifyChatRefresh();
	}

	/**
	 * Group messages reach Lua only when RefreshGroupChatCallback is registered; other chat types
	 * are ignored.
	 */
	void RefreshGroupChat(ZIMMessage message) {
		if (message.getChatType() == ZIMEnum.ChatType.CHAT_GROUP
				&& RefreshGroupChatCallback != -1) {
			runOnGLThread(new RefreshGroupChatTask(this, refreshData(message)));
		}
	}

	/**
	 * The message as {"playerid","chatid","msgId","type"}: sender, receiver, message id and the
	 * message type's toString.
	 */
	private static String refreshData(ZIMMessage message) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("playerid", message.getFrom());
		data.put("chatid", message.getTo());
		data.put("msgId", message.getMessageId());
		data.put("type", message.getMessageType().toString());
		return String.valueOf(new JSONObject(data));
	}

	/** A friend message came: each screen that registered its refresh id is told. */
	void notifyChatRefresh() {
		// Each of the three ids is checked on its own, so only the screens that registered are
		// posted to; with none registered nothing is posted.
		if (mLuanotmsglistrefresh != -1) {
			runOnGLThread(new MsgListRefreshNotifier(this));
		}
		if (mLuanotfriendchatrefresh != -1) {
			runOnGLThread(new NotFriendChatRefreshNotifier(this));
		}
		if (mLuafriendchatrefresh != -1) {
			runOnGLThread(new FriendChatRefreshNotifier(this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A group voice recording is told to stop when the app pauses, if Lua registered for it.
		if (mLuaGroupStopRecord_pause != -1) {
			runOnGLThread(new GroupStopRecordPauseTask(this));
		}
	}

	/** Lua: the friend conversations, newest first, as [{"playerid","longtime"}], or "0" for none. */
	public static void IM_getFriendMsgList(int luaFunc) {
		// Stored first; the list is then built synchronously on the calling thread and handed to
		// Lua through a GL task.
		mLuaFriendMsglistcallback = luaFunc;
		((MainActivity) actInstance).loadFriendMsgList();
	}

	void loadFriendMsgList() {
		ArrayList<ZIMConversation> list = new ArrayList<ZIMConversation>();
		// Only friend conversations are kept; group and room conversations are dropped before
		// sorting.
		for (ZIMConversation c : ZIMMessageService.getConversationList()) {
			if (c.getChatType() == ZIMEnum.ChatType.CHAT_FRIEND) {
				list.add(c);
			}
		}
		Collections.sort(list, new ConversationTimeComparator(this));
		if (list.isEmpty()) {
			// An empty list posts EmptyFriendMsgListTask instead of sending "[]".
			runOnGLThread(new EmptyFriendMsgListTask(this));
			return;
		}
		JSONArray array = new JSONArray();
		for (ZIMConversation c : list) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("playerid", c.getChatId());
			// longtime is put as the number getLastMessageTime returns, so the JSON holds a
			// number, not a string, e.g. [{"playerid":"12","longtime":123}].
			item.put("longtime", c.getLastMessageTime());
			array.put(new JSONObject(item));
		}
		runOnGLThread(new FriendMsgListTask(this, array.toString()));
	}

	/** Lua: sends a text to the chat room ChatRoomId; the text (or nothing) comes back to luaFunc. */
	public static void IM_sendRoomText(String message, int luaFunc) {
		mSendTextCallback = luaFunc;
		// An empty text never goes out: it comes straight back through a GL task. Other texts are
		// sent on a new thread so the caller does not wait on the network.
		if (message.equals("")) {
			((MainActivity) actInstance).runOnGLThread(new EmptyRoomTextTask(message));
		} else {
			new Thread(new SendRoomTextTask(message)).start();
		}
	}

	/** The picture chosen for a chat goes to the id set by IM_regGetChatPicCallback. */
	static void onChatPicResult(String result) {
		// With no id registered the result is dropped, not kept for later.
		if (mGetChatPicCallback != -1) {
			((MainActivity) actInstance).runOnGLThread(new ChatPicResultTask(result));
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

	/**
	 * The IM_reg methods only store ids; registering again replaces the earlier id without calling
	 * or releasing it.
	 */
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
		// Static and replaced on each call; every put and get below goes through this client, so
		// initAlios must run before any upload or download.
		oss = new OSSClient(this, GameConfig.imEndpoint, new StsCredentialProvider(this));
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
	static String IM_Alios_objectkey(ZIMMessage message) {
		return message.getUrl().replace("http://", "");
	}

	static void IM_Alios_put(String objectKey, String localPath, OSSProgressCallback<PutObjectRequest> progress,
			OSSCompletedCallback<PutObjectRequest, PutObjectResult> done) {
		// The bucket is fixed by GameConfig; only the key and the local file vary.
		PutObjectRequest put = new PutObjectRequest(GameConfig.imBucket, objectKey, localPath);
		put.setProgressCallback(progress);
		// Asynchronous: the method returns before the upload ends, and done reports the outcome.
		oss.asyncPutObject(put, done);
	}

	static void IM_Alios_get(String objectKey, OSSCompletedCallback<GetObjectRequest, GetObjectResult> done) {
		// Asynchronous as well; done gets the result once the download ends.
		oss.asyncGetObject(new GetObjectRequest(GameConfig.imBucket, objectKey), done);
	}

	/** Uploads a picture, then sends it to the friend or group picchattype names. */
	public static void IM_Alios_uploadpic(String objectKey, String chatId, String myPlayerName, String localPath) {
		IM_Alios_put(objectKey, localPath, new PictureProgressCallback(), new PictureUploadCallback(objectKey, chatId, myPlayerName, localPath));
	}

	/**
	 * Sends an uploaded picture to a friend: imgSendBack gets its id at once, then imgSuccessBack or imgFailedBack
	 * the outcome. Same arguments as Zimgroup.IM_sendGrouppicMessage; value (the local file) is not used here.
	 */
	public static void IM_sendfriendpicMessage(String path, String friendId, String myPlayerName, String value) {
		// The message's extra data is {"playername": myPlayerName} as JSON text.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("playername", myPlayerName);
		// The ids go to Zim.sendMessage in the order success, send, failed, not in the order
		// IM_regPicSendCallback takes them.
		Zim.sendMessage(friendId, "http://" + path, String.valueOf(new JSONObject(map)), ZIMEnum.ChatType.CHAT_FRIEND, ZIMEnum.MessageType.IMAGE, imgSuccessBack, imgSendBack, imgFailedBack);
	}

	/** Uploads the picture of a friend message kept on this device (msgId), then sends that message with its URL. */
	public static void IM_Alios_uploadfriendpic(String tag, String playerName, String fileName, String msgId, int successCallback, int failureCallback, int refreshCallback) {
		// The local file is the app-name folder on external storage plus fileName, and fileName is
		// also the upload key; e.g. "a.jpg" is read from <storage>/<app name>/a.jpg.
		String localPath = getSDCardDirectory() + mContext.getString(R.string.app_name) + "/" + fileName;
		IM_Alios_put(fileName, localPath, new FriendPictureProgressCallback(), new FriendPictureUploadCallback(tag, playerName, fileName, msgId, successCallback, failureCallback, refreshCallback));
	}

	/** Uploads a picture again, then resends its message (Zim.reSendMessage's callbacks). */
	public static void IM_Alios_resendpic(String objectKey, String localPath, String msgId, int callBackId, int successId, int errorId) {
		IM_Alios_put(objectKey, localPath, new PictureResendProgressCallback(), new PictureResendUploadCallback(msgId, callBackId, successId, errorId));
	}

	/** Downloads a received picture, then tells Lua where it is. chatType: "friend" or "group". */
	public static void IM_Alios_downloadpic(String msgId, String chatType) {
		ZIMMessage message = ZIMMessageService.getMessage(msgId);
		String objectKey = IM_Alios_objectkey(message);
		// The key's slashes are removed to make one flat file name in the app folder, e.g. key
		// "p/q/r.jpg" gives the file "pqr.jpg".
		File localFile = new File(getSDCardDirectory() + mContext.getString(R.string.app_name) + "/" + objectKey.replace("/", ""));
		// The send time times 1000L gives milliseconds; the long literal keeps the product in long
		// arithmetic so it cannot overflow int.
		Long time = message.getSendTime() * 1000L;
		// HH:mm is a 24-hour clock in the device's default time zone.
		String timeString = new SimpleDateFormat("HH:mm").format(new Date(time));
		IM_Alios_get(objectKey, new PictureDownloadCallback(localFile, msgId, localFile.getPath(), message.getExt(), message.getFrom(), message.getTo(), timeString, time, chatType));
	}

	/** Uploads a recorded clip of recordTime ms, then sends it where isfriendvoicechat says. */
	public static void IM_Alios_uploadvoice(String localPath, String objectKey, int recordTime) {
		IM_Alios_put(objectKey, localPath, new UploadProgressLogCallback(), new VoiceUploadCallback(objectKey, recordTime));
	}

	/** Downloads a received clip into chatvoice/, then plays it, or queues it in ccm while one plays. */
	public static void IM_Alios_downloadvoice(String msgId, int luaFunc) {
		// Stored before the asynchronous download starts, replacing any earlier id.
		mLuaMsgNotifyReq = luaFunc;
		String objectKey = IM_Alios_objectkey(ZIMMessageService.getMessage(msgId));
		// The file name is the key without slashes, as in IM_Alios_downloadpic.
		IM_Alios_get(objectKey, new VoiceDownloadCallback(objectKey.replace("/", ""), msgId));
	}

	/** Downloads a clip to filePath and plays it at once. */
	public static void IM_Alios_playvoice(String msgId, String filePath) {
		String objectKey = IM_Alios_objectkey(ZIMMessageService.getMessage(msgId));
		IM_Alios_get(objectKey, new VoicePlayDownloadCallback(filePath));
	}

	public static void IM_auto_play(String filePath) {
		try {
			// reset returns the shared player to its idle state, the only state that allows
			// setDataSource, whatever the last clip left behind.
			mmediaPlayer.reset();
			mmediaPlayer.setDataSource(filePath);
			mmediaPlayer.setOnCompletionListener(new VoiceQueueCompletionListener());
			// prepare is synchronous here, so a bad file fails inside this try.
			mmediaPlayer.prepare();
			mmediaPlayer.start();
		} catch (Exception e) {
			// Any failure resumes the engine's background music and drops this clip.
			Cocos2dxHelper.resumeBackgroundMusic();
			e.printStackTrace();
		}
	}

	// ---- downloads: methods ----

	public static String getPkgname() {
		return mContext.getPackageName();
	}

	public static boolean isAppInstalled(String pkgName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, so
			// false comes from the catch.
			return mContext.getPackageManager().getPackageInfo(pkgName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** After upZIP: the engine looks for resources in the unpacked assets folder first. */
	static void setSearchPath() {
		String path = GameConfig.dataDirPath + mContext.getPackageName()
				+ GameConfig.filesSuffix + "assets/";
		Util.logd(TAG, "setSearchPath " + path);
	}

	// ---- login: methods ----
	/** The account login's address on the game server. */
	static String getLoginUrl() {
		String host = GameConfig.mainHost.equals(GameConfig.slbspHost)
				? GameConfig.accountHost : GameConfig.mainHost;
		return "http://" + host + ":" + GameConfig.payPort + "/user/login/";
	}

	/** The login form: a WiFi-key player sends the sign-in data, a guest the device id. */
	static String getPostData() {
		// A WiFi-key player's open_id is the kept sign-in data plus "|", e.g. "d" gives "d|"; a
		// guest's is the device's ANDROID_ID.
		String openId = mUserType == UserType.WIFI ? wifiLoginData + "|"
				: Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The values are joined into a form body without URL encoding.
		return "app_version=" + Util.getVersionName(mContext) + "&channel=" + Util.getChannelName(mContext)
				+ "&feature_id=" + GameConfig.channelId + "&app_id=" + GameConfig.gameId
				+ "&open_id=" + openId;
	}

	/** The type of the last account login: "WIFI钥匙" or "游客". */
	static String getLoginType() {
		// checkLoginPlayerId writes this key and loginErrorOrCancelAuth clears it to "".
		return readSharedPreference("loginType");
	}

	/** The WiFi-key open id; "" for a guest. */
	static String getLoginOpenid() {
		return mUserType == UserType.WIFI ? wifiLoginOpenId : "";
	}

	/** Lua: the WiFi-key login, from the kept sign-in when the last login was one, else through the SDK. */
	public static void wifiKeyLogin() {
		// Both are read before the UI task runs, so WifiKeyLoginTask can tell from them whether a
		// kept sign-in exists.
		wifiLoginData = readSharedPreference("wifiLoginData");
		wifiLoginOpenId = readSharedPreference("wifiLoginOpenId");
		mActivity.runOnUiThread(new WifiKeyLoginTask());
	}

	/** Logs in again with the kept WiFi-key sign-in: Lua gets its data for getLoginStr and wifiLogin. */
	static void handleAutoLogin() {
		// Set before Lua is told, so the login Lua starts next gets the WiFi-key data from
		// getPostData.
		mUserType = UserType.WIFI;
		((MainActivity) actInstance).runOnGLThread(new Runnable() {
			public void run() {
				// A global Lua function called by name, not a registered id, so nothing is
				// released.
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("wifiLoginSuccess", wifiLoginData);
			}
		});
	}

	/** Lua, after an account login: keeps the account and tells Lua whether the player is the last one. */
	public static void checkLoginPlayerId(String playerId) {
		MainActivity activity = (MainActivity) actInstance;
		// Compared before the id is written, since writing first would always find the same
		// player.
		boolean same = playerId.equals(readSharedPreference("playerId"));
		mPlayerId = playerId;
		writeSharedPreference("playerId", playerId);
		// These strings are what getLoginType returns later.
		writeSharedPreference("loginType", mUserType == UserType.WIFI ? "WIFI钥匙" : "游客");
		// Kept so wifiKeyLogin can reuse the sign-in next time; for a guest the statics' current
		// values are written.
		writeSharedPreference("wifiLoginData", wifiLoginData);
		writeSharedPreference("wifiLoginOpenId", wifiLoginOpenId);
		activity.runOnGLThread(same ? new SamePlayerLoginTask(activity) : new DiffPlayerLoginTask(activity));
	}

	/** Lua: shows the server's message; its OK ends the login. */
	public static void showServerMessage(final String msg) {
		final MainActivity activity = (MainActivity) actInstance;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Not cancelable: back and outside taps do nothing, so only OK ends the login.
				new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
						.setPositiveButton(android.R.string.ok, new ServerMessageOkListener(activity)).show();
			}
		});
	}

	/** The login failed or the sign-in was cancelled: forget the WiFi-key sign-in and tell Lua. */
	void loginErrorOrCancelAuth() {
		// Resetting to GUEST and clearing the sign-in makes the next getPostData send the device
		// id.
		mUserType = UserType.GUEST;
		wifiLoginData = "";
		wifiLoginOpenId = "";
		// An empty loginType makes getLoginType report neither login type.
		writeSharedPreference("loginType", "");
		runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("loginErrorOrCancelAuth", "");
			}
		});
	}

	// ---- pay: methods ----

	private void registerPayResultReceiver() {
		// mApi is created here, together with the receiver, during onCreate.
		mApi = new WkAPI(this);
		mPayResultReceive = new PayResultReceiver(this);
		// The base action plus the app's own actions, each prefixed; e.g. "payfail" becomes
		// "com.weldator.game.ddz.payfail".
		IntentFilter filter = new IntentFilter("com.payeco.broadcast");
		String[] actions = {"thirdpay.oursms.success", "thirdpay.alipay.success", "payfail", "paypadclose",
				"paystatus.wait", "timeout", "sms_error", "weipai.error", "weipai.other.error",
				"paystatus.getconfok", "newplayer.gift"};
		for (String action : actions) {
			filter.addAction("com.weldator.game.ddz." + action);
		}
		// Not exported: the receiver takes "success" only from this app
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(mPayResultReceive, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mPayResultReceive, filter);
		}
	}

	private static PayObject newPayOrder(String exorderno, String payname, float price,
			int enableId, int successId, int failedId, int giftId) {
		// Each pay call replaces the current order and its callback ids; a second pay started
		// before the first ends overwrites them.
		mPo_w = new PayObject();
		mPo_w.exorderno = exorderno;
		mPo_w.payname = payname;
		mPo_w.price = price;
		tp_payfuncdata = new PayCallLuaFuncObject();
		tp_payfuncdata.enableid_func = enableId;
		tp_payfuncdata.successCallback_func = successId;
		tp_payfuncdata.failedCallback_func = failedId;
		tp_payfuncdata.giftSuccessId_func = giftId;
		mLuaFunctionIdClickEnable = enableId;
		mLuaFunctionIdFAILED = failedId;
		return mPo_w;
	}

	/** Lua: the new WiFi pay. WifiPayNewTask gets the pay token and opens Lua's pay layer. */
	public static void WifipayNew(String exorderno, String payname, float price,
			int enableId, int successId, int failedId, int giftId) {
		PayObject po = newPayOrder(exorderno, payname, price, enableId, successId, failedId, giftId);
		// PayUtils gets the order and callbacks before the network thread starts.
		PayUtils.initPay_wifi(po, tp_payfuncdata);
		// The token request runs on its own thread so the Lua caller is not blocked.
		new Thread(new WifiPayNewTask(po)).start();
	}

	/** Lua: the old WiFi-key pay. WifiKeyPayTask gets the sign parameters and sends the request to the WiFi-key app. */
	public static void WifipayByGuest(String exorderno, String payname, float price,
			int enableId, int successId, int failedId, int giftId) {
		newPayOrder(exorderno, payname, price, enableId, successId, failedId, giftId);
		new Thread(new WifiKeyPayTask()).start();
	}

	/** Lua: the CydeNo pay with the pay type Lua chose; the result comes to CydeNoPayResultCallback. */
	public static void ChoosepaymethordByID(final String payType, String exorderno, String payname, float price,
			int enableId, int successId, int failedId, int giftId) {
		payType_CydeNo = payType;
		final PayObject po = newPayOrder(exorderno, payname, price, enableId, successId, failedId, giftId);
		// The request's Handler needs a Looper: the UI thread's
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The price goes as String.valueOf(float), e.g. 6f gives "6.0".
				new CAPayRequest(mContext, new CydeNoPayHandler()).pay(payType, po.exorderno,
						String.valueOf(po.price), new CydeNoPayResultCallback());
			}
		});
	}

	/** Lua: its pay wait ran out; Lua's buttons are enabled again and the failure callback told. */
	public static void PayTimeOut() {
		((MainActivity) actInstance).runOnGLThread(new PayTimeoutTask((MainActivity) actInstance));
	}

	/** Lua: quick pay is cancelled, so a failure releases the failure callback. */
	public static void setCancelQuickPay(boolean cancel) {
		isCancelQuickPay = cancel;
	}

	/** Lua: reports a failed pay (event, name) to the report server. */
	public static void postFailLog(String failEvent, String failName) {
		// Reporting blocks on the network, so it runs on a new thread.
		new Thread(new PayFailLogTask(failEvent, failName)).start();
	}

	/** Hands a pay result to the Lua callbacks on the GL thread. */
	static void sendpaystatusmsg(PayCallLuaFuncObject payfuncdata, PayResultObject result) {
		Util.logd(TAG, "sendpaystatusmsg status " + result.status + " " + result.reason);
		MainActivity act = (MainActivity) actInstance;
		// Status 0 goes to the success id, 1 to the failure id with its reason, and anything else,
		// e.g. 2 for waiting, to PayStatusTask with the failure id and reason.
		if (result.status == 0) {
			act.runOnGLThread(new PaySuccessTask(act, payfuncdata.successCallback_func));
		} else if (result.status == 1) {
			act.runOnGLThread(new PayFailureTask(act, result.reason, payfuncdata.failedCallback_func));
		} else {
			act.runOnGLThread(new PayStatusTask(act, payfuncdata.failedCallback_func, result.reason));
		}
	}

	static void setLastPayType(int payType) {
		// Stored as text, e.g. 3 as "3".
		writeSharedPreference("lastPayType", String.valueOf(payType));
	}

	/** The server took the new WiFi pay (PayUtils.PostWifiPayUpLoad). */
	static void paySuccess_wifiNew() {
		// Uses the callback ids held in PayUtils.PayCallObject rather than tp_payfuncdata.
		sendpaystatusmsg(PayUtils.PayCallObject, new PayResultObject(0, "wifipay_success"));
	}

	/** The new WiFi pay failed before Lua's pay layer opened: Lua closes its loading view. */
	static void payFailedCallback() {
		((MainActivity) actInstance).runOnGLThread(new ClosePayLoadingTask());
	}

	static void reportWifiData(String orderId, String payType, byte[] data) {
		// Reported on a new thread, as it uses the network.
		new Thread(new WifiPayReportTask(data, orderId, payType)).start();
	}

	/** Blocking: reports a failed pay to the report server. */
	static void postfaillogforctpay(String failEvent, String failName) {
		// Every value is URL encoded, and with no order made the order id is empty; e.g. the event
		// "a b" goes as "a%20b".
		String url = GameConfig.infoUrl + GameConfig.reportPath + "order_id="
				+ (mPo_w == null ? "" : Uri.encode(mPo_w.exorderno)) + "&pay_type=ctpay&fail_event="
				+ Uri.encode(failEvent) + "&fail_name=" + Uri.encode(failName);
		byte[] data = Util.getDataFromServer(url, false);
		// A null answer is logged as "null"; nothing else is done with the answer.
		Util.logv(TAG, "postfaillogforctpay result " + (data == null ? "null" : new String(data)));
	}

	// ---- background service and analytics: methods ----

	static void umengOnEvent(String eventId, String label) {
		DdzBackService.umengOnEvent(eventId, label);
	}

	/** Counts one show of a pushed message, by the page it leads to (PUSH_..._SHOW). */
	static void pushShowCounts(String eventId, String label) {
		umengOnEvent(eventId, label);
	}

	// ---- share, web and scene bridges, ads: methods ----

	/** Shares a link; one share at a time, ShareTimeoutTask clears the guard if no outcome comes. */
	public static void showShare(String url, String overrideUrl, String text) {
		// The guard is set before the UI task is posted, so a second call in between already
		// returns here.
		if (isFenXiangDoing) {
			Util.logd(TAG, "showShare: a share is in progress");
			return;
		}
		isFenXiangDoing = true;
		mTimer = new Timer();
		// The timeout is 10000 ms, ten seconds; each share makes a new Timer in mTimer.
		mTimer.schedule(new ShareTimeoutTask(), 10000);
		mActivity.runOnUiThread(new ShareLinkTask(url, overrideUrl, text));
	}

	/** Crops the screenshot fileName (app files) and saves it, then shares it to "qq" or "wx" unless platform is empty. */
	public static void shareScreenShot(String platform, String fileName, int x, int y, int width, int height, String url, int luaFunc) {
		// The id is stored statically, replacing any earlier one, and the crop and share run as a
		// GL task.
		callBackFuc = luaFunc;
		((MainActivity) actInstance).runOnGLThread(new ScreenshotShareTask(platform, fileName, x, y, width, height, url));
	}

	/** Saves the rectangle (x, y, width, height) of the bitmap to the SD folder under fileName. */
	static boolean saveBitmap(String fileName, Bitmap bitmap, int x, int y, int width, int height) {
		String dir = getSDCardDirectory();
		// No mounted storage or no bitmap gives false before any work.
		if (dir.equals("") || bitmap == null) {
			return false;
		}
		try {
			// createBitmap throws when the rectangle leaves the bitmap, e.g. x + width beyond its
			// width; the catch turns that into false.
			Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, width, height);
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			// The name picks the format: ".png" gives PNG, any other name JPEG; 100 is the JPEG
			// quality, and PNG ignores it.
			boolean saved = cropped.compress(fileName.endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return saved;
		} catch (Exception e) {
			Util.loge(TAG, "saveBitmap " + fileName, e);
			return false;
		}
	}

	/** Picks an image and crops it to the avatar file; luaFunc gets its path. */
	public static void pickAvatar(int luaFunc) {
		mLuaPickAvatarCallback = luaFunc;
		final Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Started on the UI thread; the result comes to onActivityResult with PICK_AVATAR_REQUEST.
		mActivity.runOnUiThread(() -> mActivity.startActivityForResult(intent, PICK_AVATAR_REQUEST));
	}

	/** Scans a player's QR code to add them as a friend. */
	public static void scanQRCode() {
		mActivity.runOnUiThread(() -> {
			try {
				mActivity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), SCAN_QR_REQUEST);
			} catch (ActivityNotFoundException e) {
				// Without a scanner app the error is only logged and Lua hears nothing.
				Util.loge(TAG, "scanQRCode", e);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Util.logd(TAG, "onActivityResult " + requestCode + " " + resultCode);
		// Every cancelled or failed result is dropped here; for the avatar, mLuaPickAvatarCallback
		// stays set.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == PICK_AVATAR_REQUEST) {
			// The pick only starts the crop; its result comes back with request code 4.
			runOnUiThread(new AvatarCropTask(this, data));
		} else if (requestCode == 4 && mLuaPickAvatarCallback != -1) {
			// The cropped avatar is always ddzheadout.png in the storage folder. The id is passed
			// by value, so clearing it after posting still lets the task call it, and only once.
			runOnGLThread(new LuaIntStringCallback(mLuaPickAvatarCallback, getSDCardDirectory() + "ddzheadout.png"));
			mLuaPickAvatarCallback = -1;
		} else if (requestCode == PRINT_REQUEST) {
			// Splitting on "&&" with limit -1 keeps empty parts, so "a&&" gives ["a", ""];
			// InputResultTask reads the first two.
			runOnUiThread(new InputResultTask(this, data.getStringExtra("result").split("&&", -1)));
		} else if (requestCode == SCAN_QR_REQUEST) {
			String text = data.getStringExtra("SCAN_RESULT");
			// Only all-digit text counts as a player id: "12345" adds a friend, while "abc", "" or
			// a missing result shows the invalid-code dialog.
			if (text != null && text.matches("[0-9]+")) {
				// Kept in this instance for AddFriendByQrTask, which is given this activity.
				playerIdForAddFriend = text;
				runOnGLThread(new AddFriendByQrTask(this));
			} else {
				new AlertDialog.Builder(this).setMessage(R.string.invalid_qr_code)
						.setPositiveButton(R.string.confirm, new InvalidQrCodeListener(this)).show();
			}
		}
	}

	/** Absolute path of a picked file or media item, or null. */
	static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			// A file: Uri already holds the path.
			return uri.getPath();
		}
		// Other Uris are asked for their "_data" column; a null cursor gives null.
		Cursor cursor = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor gives null; the finally closes the cursor on every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** A Uri another app may read the file through: the FileProvider's from Android 7 on. */
	static Uri getFileUri(Activity activity, String path) {
		File file = new File(path);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// getUriForFile throws IllegalArgumentException unless a FileProvider with this exact
			// authority covers the file's folder; before Android 7 a plain file Uri is used.
			return FileProvider.getUriForFile(activity, "com.weldator.game.ddz.platform.appstyle.fileProvider", file);
		}
		return Uri.fromFile(file);
	}

	/** Opens the web page over the game; it reaches Java through the "ddz" JavaScript interface. */
	public static void openWebView(final String url) {
		final MainActivity act = (MainActivity) actInstance;
		act.runOnUiThread(() -> {
			// Created once and reused; later calls only load the new URL, with the loading text
			// shown again.
			if (m_webView == null) {
				m_webView = new LoadingWebView(act);
				m_webView.getSettings().setJavaScriptEnabled(true);
				// Exposes this activity's @JavascriptInterface methods, showInput and openUrl, to
				// the page's script as the object ddz.
				m_webView.addJavascriptInterface(act, "ddz");
				act.addContentView(m_webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			((LoadingWebView) m_webView).setLoadingTextVisible(true);
			m_webView.loadUrl(url);
		});
	}

	public static void closeWebView() {
		mActivity.runOnUiThread(() -> {
			// Removed from its parent before destroy, then nulled so InputResultTask skips and the
			// next openWebView builds a fresh view.
			if (m_webView != null) {
				((ViewGroup) m_webView.getParent()).removeView(m_webView);
				m_webView.destroy();
				m_webView = null;
			}
		});
	}

	public static void hideWebLoading() {
		mActivity.runOnUiThread(new HideWebLoadingTask());
	}

	/** From the web page: the native input screen for "type&&value"; its result goes back to handlerInput. */
	@JavascriptInterface
	public void showInput(final String context) {
		final Intent intent = new Intent(this, PrintActivity.class);
		intent.putExtra("context", context);
		// JavaScript interface calls arrive on a background thread, so the activity is started
		// from the UI thread.
		runOnUiThread(() -> startActivityForResult(intent, PRINT_REQUEST));
	}

	/** From the web page: a URL for Lua to open. */
	@JavascriptInterface
	public void openUrl(String url) {
		// A URL that comes with no id registered is dropped, not kept.
		if (mLuaWifiOpneUrlCallback != -1) {
			runOnGLThread(new WifiOpenUrlTask(this, url));
		}
	}

	public static void regWifiOpenUrlCallback(int luaFunc) {
		mLuaWifiOpneUrlCallback = luaFunc;
	}

	public static void regInvitePkCallback(int luaFunc) {
		// Registering may at once deliver a jump that was waiting for this id.
		callBackForInvitePk = luaFunc;
		((MainActivity) actInstance).dispatchPendingJumps();
	}

	public static void regPushToOtherSceneCallback(int luaFunc) {
		callBackForPushToOtherScene = luaFunc;
		((MainActivity) actInstance).dispatchPendingJumps();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent that reaches the running activity is read the same way as the launch intent.
		readPendingJumps(intent);
	}

	/** A start with the extra "jsonInfoForPk" or "jsonInfoForPush" jumps to that scene once Lua has registered for it. */
	void readPendingJumps(Intent intent) {
		// Only present extras overwrite, so an intent without them keeps an earlier pending
		// payload.
		if (intent != null && intent.getStringExtra("jsonInfoForPk") != null) {
			jsonInfoForPk = intent.getStringExtra("jsonInfoForPk");
		}
		if (intent != null && intent.getStringExtra("jsonInfoForPush") != null) {
			jsonInfoForPush = intent.getStringExtra("jsonInfoForPush");
		}
		dispatchPendingJumps();
	}

	void dispatchPendingJumps() {
		// A jump needs both its payload and its callback; whichever arrives second triggers it.
		if (jsonInfoForPk != null && callBackForInvitePk != -1) {
			runOnGLThread(new InvitePkJumpTask(this));
		}
		if (jsonInfoForPush != null && callBackForPushToOtherScene != -1) {
			runOnGLThread(new PushSceneJumpTask(this));
		}
	}

	void initAdWaitLayout() {
		// Inflated with no parent; addContentView below gives it full-screen layout params.
		ad_wait_layout = getLayoutInflater().inflate(R.layout.ad_wait_layout, null);
		ad_wait_layout.setOnClickListener(new AdWaitLayoutClickListener(this));
		// Hidden until showAdWaitLayout; once visible it covers the game.
		ad_wait_layout.setVisibility(View.GONE);
		addContentView(ad_wait_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Shows the ad wait layer; a tap (AdWaitLayoutClickListener) or the timeout (AdWaitTimeoutTask) hides it. */
	public static void showAdWaitLayout(final int timeoutMillis) {
		final MainActivity act = (MainActivity) actInstance;
		act.runOnUiThread(() -> {
			ad_wait_layout.setVisibility(View.VISIBLE);
			// The timeout counts in milliseconds from the moment the layer shows, e.g. 3000 hides
			// it three seconds later unless a tap comes first.
			mHandler.postDelayed(new AdWaitTimeoutTask(act), timeoutMillis);
		});
	}

}
