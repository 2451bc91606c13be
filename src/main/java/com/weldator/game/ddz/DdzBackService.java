/*
 * Runs a long-lived background service for the card game. It schedules repeating local push
 * notifications, registers download-complete and transfer-message receivers, and relays analytics
 * events. onCreate stores the instance in the static mContext, starts a worker thread, puts the
 * service in the foreground on Android 8.0+, and registers the receivers. Each onStartCommand
 * reschedules the notification timer from the first-login time kept in preferences. The static
 * helpers rely on mContext; only the preference helpers fall back to MainActivity's context.
 * onDestroy releases the receivers and timer and then starts the service again.
 */
package com.weldator.game.ddz;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.weldator.appstyle.vivo.R;
import com.weldator.game.common.util.Util;
import com.weldator.game.downloader.DownloadReceiver;
import com.wifi.openapi.data.WKData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import org.json.JSONObject;

public class DdzBackService extends Service {

	/** 调试用 */
	private final static String TAG = "cocos2d-x debug: StartWifiPushAndAnalyticsService";

	public static String[] contents = new String[] { "签到领大奖，点击立即领取大量金币！", "您有一份神秘礼包未领取！", "来嗨几局吧！美女和金币都在等你！",
			"有人向你挑战，点击立即开战！", "你的牌技很赞，咱们再切磋切磋吧！", };
	public static String title = "竖屏斗地主";

	/**
	 * Set to the running service in onCreate and read by the static helpers below; it stays null
	 * until the service has been created.
	 */
	public static Context mContext = null;

	public static String pushClientId = null;
	public static boolean isTransferMessage = true;
	/**
	 * Static so the registration outlives a single instance; getTransferMessage replaces it and
	 * onDestroy unregisters it, so the shown paths keep at most one such receiver registered.
	 */
	private static BroadcastReceiver mTransferReceiver = null;

	String message = null;
	int notifiId = 1;
	/**
	 * Replaced by setPushTimer on every start command; the previous timer is cancelled first, so
	 * only one notification task runs per service.
	 */
	Timer timer;

	private DownloadReceiver mDownloadReceiver = null;

	public DdzBackService() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Util.logv(TAG, " StartWifiPushAndAnalyticsService start");
		// Must come before setForegroundService, which reads mContext to get the
		// NotificationManager; on Android 8.0+ assigning it later would make that call dereference
		// null.
		mContext = this;
		// The starter runs on its own thread, so onCreate returns without waiting for it.
		new Thread(new WifiPushStarter(this)).start();

		// 8.0 后台保活。
		setForegroundService();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lantern.push.action.TRANSFER");
		filter.addAction("wifi_push_start");
		Util.logv(TAG, "wifi_push_start start");

		// 注册download manager的广播接收者
		registerDownloadReceiver();

		// 获取透传消息
		getTransferMessage();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Runs on every start, including the self-restart from onDestroy, so the schedule is
		// rebuilt each time from the stored first-login time.
		setPushTimer();

		if (intent != null) {
			String tag = intent.getStringExtra("resoure");
			if (tag != null) {
				Util.logv(TAG, "intent.getStringExtra(\"resoure\");" + tag);
			} else {
				Util.logv(TAG, "intent.getStringExtra(\"resoure\") tag is null");
			}
		}
		// Returns the base class's default start mode.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Releases what onCreate and setPushTimer acquired; a receiver still registered when a
		// service is destroyed is reported as leaked by the system.
		if (mTransferReceiver != null) {
			unregisterReceiver(mTransferReceiver);
			mTransferReceiver = null;
		}
		// 注销download mananger的广播
		unRegisterDownloadReceiver();
		if (timer != null) {
			timer.cancel();
		}

		// Restarts this same service whenever it is destroyed. On 8.0+ startForegroundService
		// obliges the new instance to call startForeground soon, which its onCreate does through
		// setForegroundService.
		Intent intent = new Intent();
		intent.setClass(this, DdzBackService.class);
		// 兼容8.0service
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForegroundService(intent);
		} else {
			startService(intent);
		}

		super.onDestroy();
	}

	public String getChannelName() {
		return Util.getChannelName(this);
	}

	public void setPushTimer() {

		// The "firstLogin" entry of the "kkddz" preferences is the anchor for the daily schedule;
		// a stored 0 counts as absent, so the current time is saved and used instead.
		SharedPreferences ddzPreference = getSharedPreferences("kkddz", Context.MODE_PRIVATE);
		long firstLoginTime = ddzPreference.getLong("firstLogin", 0);
		if (firstLoginTime != 0) {
			Util.logv(TAG, "上次的登录时间 : " + String.valueOf(firstLoginTime));
		} else {
			Util.logv(TAG, "没有获取到上次的登录时间 : ");
			SharedPreferences.Editor firstLoginPreference = ddzPreference.edit();
			firstLoginTime = System.currentTimeMillis();
			firstLoginPreference.putLong("firstLogin", firstLoginTime);
			firstLoginPreference.commit();
		}

		// Re-read after any write, so loginTime equals firstLoginTime here; the task receives this
		// value before the early-morning shift below changes loginTime.
		long loginTime = ddzPreference.getLong("firstLogin", 0);
		// Whole days since the first login, e.g. 50 hours gives 2; it is only logged, in the else
		// branch.
		long m = (System.currentTimeMillis() - firstLoginTime) / (24 * 3600 * 1000L);

		// When "pThird" is true no timer is created, and a timer from an earlier start is left
		// running.
		boolean isThird = ddzPreference.getBoolean("pThird", false);
		Util.logv(TAG, "local push isThird :" + isThird);
		if (isThird == false) {
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			NotificationTimerTask task = new NotificationTimerTask(this, loginTime);

			// Year, month and day come from today; the time of day comes from the first-login
			// time, so the first run lands at that clock time today.
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			cal.setTime(new Date(firstLoginTime));
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			int second = cal.get(Calendar.SECOND);
			// Hours 1 through 6 count as early morning; hour 0 takes the normal path. Adding 36
			// minus the hour moves the time to 12 o'clock the next day with the same minute and
			// second: a login at 03:20:15 gets 33 hours added, giving 12:20:15 a day later. The
			// int product peaks at 35 hours in milliseconds, which still fits in an int.
			if (hour <= 6 && hour > 0) {
				Util.logv(TAG, "当前时间为凌晨以后，需要推迟到下一天的12点开始push");
				loginTime = firstLoginTime + (36 - hour) * 3600 * 1000;// 下天12点到当前12点为一天
				SharedPreferences.Editor firstLoginPreference = ddzPreference.edit();
				// The shifted time replaces the stored first login, so the next call reads hour 12
				// and takes the normal path.
				firstLoginPreference.putLong("firstLogin", loginTime);
				firstLoginPreference.commit();
				// Only the clock fields of the shifted time are kept; the set call below puts them
				// on today's date, so the next-day part of the shift is dropped.
				cal.setTime(new Date(loginTime));
				hour = cal.get(Calendar.HOUR_OF_DAY);
				minute = cal.get(Calendar.MINUTE);
				second = cal.get(Calendar.SECOND);
			} else {// 正常推送时间
				Util.logv(TAG, "push at normal time");
			}

			// With the example above, the task first runs today at 12:20:15.
			cal.set(year, month, day, hour, minute, second);
			Util.logv(TAG, year + " ；" + month + " ；" + day + " ；" + hour + " ；" + minute + " ；" + second);
			Date date = cal.getTime();
			// After the first run the task repeats with a fixed delay of 5000 ms; if the start
			// date has already passed, the Timer runs it at once.
			timer.schedule(task, date, 5000);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒");
			Util.logv(TAG, "定时器启动的时间： " + sdf.format(date));
		} else {
			Util.logv(TAG, "m > 6 ;m =" + m);
		}

	}

	// 启动通知栏
	static void readyStartNotification(String title, String content, int notificationId) {
		// notificationId是通知的ID，确保唯一；
		MainActivity.umengOnEvent("send_localpush", "");
		Intent intent = new Intent(mContext, MainActivity.class);
		// The action carries the notification id so each id yields a distinct Intent. Request code
		// 0 is shared, so matching actions would make getActivity return the same PendingIntent,
		// and FLAG_UPDATE_CURRENT would only refresh its extras.
		intent.setAction("localpush.local." + String.valueOf(notificationId));
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Relies on mContext, so the service must have been created before this static method is
		// called.
		startNotification(mContext, notificationId, pendingIntent, title, content);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void startNotification(Context context, int notificationId, PendingIntent pendingIntent, String title,
			String content) {

		Util.logv(TAG, "ddzbackservice startNotification :notificationId" + notificationId);
		// Each notification sends two analytics events: "push_local_24" labelled with the id here,
		// and "exposure_localpush" just before posting.
		umengOnEvent("push_local_24", String.valueOf(notificationId));

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = null;
		// Below Jelly Bean the legacy setLatestEventInfo is looked up and called by reflection;
		// any failure is only printed, and the notification is still posted without its texts and
		// intent.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			notification = new Notification();
			Class<?> clazz = notification.getClass();
			try {
				clazz.getDeclaredMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class,
						PendingIntent.class).invoke(notification, mContext, title, content, pendingIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			Notification.Builder builder = new Notification.Builder(context);
			// Auto-cancel removes the notification once the user taps it.
			builder.setAutoCancel(true);
			builder.setContentTitle(title);
			builder.setContentText(content);
			builder.setContentIntent(pendingIntent);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setWhen(System.currentTimeMillis());
			builder.setSound(Uri.parse("android.resource://com.android.providers.fileserver/2131165186"));
			notification = builder.build();

		}
		// Posting with an id that is already shown replaces that notification instead of adding
		// another.
		MainActivity.umengOnEvent("exposure_localpush", "");
		// 毫无疑问：必须把这个通知发出去！
		manager.notify(notificationId, notification);
	}

	static String readSharedPreference(String key) {
		// Returns "" when the key is missing or when neither this service nor MainActivity has set
		// its context.
		String retString = "";
		Util.logv("zed", "ddzbackservice start readSharedPreference");

		Context tmpContext = null;
		if (mContext == null) {
			tmpContext = MainActivity.mContext;
		} else {
			tmpContext = mContext;
		}

		if (tmpContext == null) {
			return retString;
		}

		SharedPreferences mSharedPreferences = tmpContext.getSharedPreferences("userstate", Context.MODE_PRIVATE);
		retString = mSharedPreferences.getString(key, "");

		return retString;
	}

	public static void writeSharedPreference(String key, String text) {
		// Precondition: this service or MainActivity must have set its context, since the chosen
		// context is dereferenced without a check.
		Util.logv("zed", "ddzbackservice start writeSharedPreference");
		// Like readSharedPreference, MainActivity's context serves until the service is created.
		// commit writes synchronously before returning.
		SharedPreferences mSharedPreferences = (mContext != null ? mContext : MainActivity.mContext).getSharedPreferences("userstate", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(key, text);
		editor.commit();
	}

	// 数据打点
	public static void umengOnEvent(String eventId, String label) {
		// A null or empty label sends the plain event; any other label is sent along with it.
		if (label != null && !label.equals("")) {
			AnalyticsHelper.trackEventWithLabel(mContext, eventId, label);
			Util.logd("ddz", "ddzbackservice 2 MobclickAgent.onEvent eventId = " + eventId + ", label = " + label);
		} else {
			AnalyticsHelper.trackEvent(mContext, eventId);
			Util.logd("ddz", "ddzbackservice 1 MobclickAgent.onEvent eventId = " + eventId);
		}

		// 这个打点是用于wifi友盟的
		{

			// The name-to-code table is rebuilt on every call; only the code looked up for eventId
			// leaves this block, and the label is not part of this second report.
			JSONObject jsonObj = new JSONObject();
			JsonHolder jh = new JsonHolder();
			try {
				jh.data = jsonObj;
				jsonObj.put("matchPrimary", "0001");
				jsonObj.put("matchIntermediate", "0002");
				jsonObj.put("matchAdvanced", "0003");
				jsonObj.put("matchStandalone", "0004");
				jsonObj.put("rankingTreasure", "0005");
				jsonObj.put("rankingGlamor", "0006");
				jsonObj.put("rankingWinners", "0007");
				jsonObj.put("sceneHelp", "0008");
				jsonObj.put("sceneSystem", "0009");
				jsonObj.put("sceneShop", "0010");
				jsonObj.put("sceneBuyGold", "0011");
				jsonObj.put("sceneBuyProp", "0012");
				jsonObj.put("loginGuest", "0013");
				jsonObj.put("loginRenren", "0014");
				jsonObj.put("loginTencent", "0015");
				jsonObj.put("loginWeibo", "0016");
				jsonObj.put("buycardrecorder3", "0017");
				jsonObj.put("buycardrecorder10", "0018");
				jsonObj.put("buyparise5", "0019");
				jsonObj.put("buyegg1", "0020");
				jsonObj.put("buyparise1", "0021");
				jsonObj.put("gotoDoTask", "0022");
				jsonObj.put("loginWeibo", "0023");
				jsonObj.put("enterTaskInRoom", "0024");
				jsonObj.put("rankWealthClick", "0025");
				jsonObj.put("rankPayClick", "0026");
				jsonObj.put("rankChampionClick", "0027");
				jsonObj.put("rankFeeClick", "0028");
				jsonObj.put("rankGetMoneyClick", "0029");
				jsonObj.put("rankLostMoneyClick", "0030");
				jsonObj.put("rankChargeButtonClick", "0031");
				jsonObj.put("lobbyStartAddGold", "0032");
				jsonObj.put("lobbyStartMyCenter", "0033");
				jsonObj.put("lobbyStartNotice", "0034");
				jsonObj.put("lobbyStartFeedback", "0035");
				jsonObj.put("lobbyStartHelp", "0036");
				jsonObj.put("lobbyStartSetting", "0037");
				jsonObj.put("lobbyStartRecommend", "0038");
				jsonObj.put("lobbyStartUpdate", "0039");
				jsonObj.put("lobbyStartVipShop", "0040");
				jsonObj.put("lobbyStartStore", "0041");
				jsonObj.put("lobbyStartDailyTask", "0042");
				jsonObj.put("lobbyStartFreeGetGold", "0043");
				jsonObj.put("lobbyStartTelFee", "0044");
				jsonObj.put("lobbyStartRank", "0045");
				jsonObj.put("lobbyStartShare", "0046");
				jsonObj.put("lobbyClassicRoomClick", "0047");
				jsonObj.put("lobbyMatchRoomClick", "0048");
				jsonObj.put("lobbyLaiziRoomClick", "0049");
				// 厅客服的打点
				jsonObj.put("lobbyStartCustomerService", "0050");

				// 道具的打点哟
				jsonObj.put("propKick", "0051");
				jsonObj.put("propDefence", "0052");
				jsonObj.put("propIncGlamor", "0053");
				jsonObj.put("propEgg", "0054");

				jsonObj.put("useKick", "0055");
				jsonObj.put("useDefence", "0056");
				jsonObj.put("useEgg", "0057");

				// 聊天的打点
				jsonObj.put("chatEnterEvent", "0058");
				jsonObj.put("labaEnterEvent", "0059");

				// 好友的打点
				jsonObj.put("friendEnterEvent", "0060");
				jsonObj.put("friendAddEvent", "0061");
				jsonObj.put("friendPresentEvent", "0062");
				jsonObj.put("friendSearchEvent", "0063");

				// table 的数据打点
				jsonObj.put("tableExit", "0064");
				jsonObj.put("tableChange", "0065");
				jsonObj.put("tableDelegate", "0066");
				jsonObj.put("chatVoice", "0067");
				jsonObj.put("chatExpression", "0068");
				jsonObj.put("inRoomDuration", "0069");
				jsonObj.put("callconfirm", "0070");

				// 重新登陆 数据上报
				jsonObj.put("relogin", "0071");
				// 公告 反馈
				jsonObj.put("feedback", "0072");

				// 找回密码
				jsonObj.put("recover_success", "0073");
				jsonObj.put("recover_fail", "0074");
				// 邀请好友
				jsonObj.put("invite_friend", "0075");

				jsonObj.put("openchat", "0076");

				// 任务提示
				jsonObj.put("noticegetreward", "0077");
				jsonObj.put("noticedolottery", "0078");
				jsonObj.put("noticedotask", "0079");
				jsonObj.put("noticegomatch", "0080");

				// 抽奖类型
				jsonObj.put("lotterytype", "0081");

				// 新的退出
				jsonObj.put("new_enterLobby", "0082");
				jsonObj.put("new_showExit", "0083");
				jsonObj.put("new_exitLeftEvent", "0084");
				jsonObj.put("new_exitRightEvent", "0085");
				jsonObj.put("new_exitRightShopEvent", "0086");
				jsonObj.put("new_exitFreeGoldEvent", "0087");
				jsonObj.put("new_exitQuitButtonEvent", "0088");
				jsonObj.put("new_exitContinueEvent", "0089");

				// 超级道具
				jsonObj.put("use_superProps", "0090");

				// 进入大厅时间
				jsonObj.put("enter_lobby_time", "0091");
				// 进入大厅次数
				jsonObj.put("enter_lobby_count", "0092");

				jsonObj.put("private", "0093");

				// 自建房
				jsonObj.put("private_create", "0094");

				jsonObj.put("sign_onekey", "0095");

				jsonObj.put("lobby_cell_click", "0096");

				// 大厅每个格子的开始按钮（包括匹配/比赛）
				jsonObj.put("lobby_cell_start_click", "0097");

				// 大厅的tab点击
				jsonObj.put("lobby_tab_click", "0098");

				// 房间放回大厅
				jsonObj.put("lobby_back", "0099");

				// 游戏界面返回
				jsonObj.put("table_back", "0100");

				// 游戏界面按钮的所有点击打点
				jsonObj.put("table_game_btn_click", "0101");

				// 游戏结算界面返回大厅
				jsonObj.put("result_back_lobby", "0102");

				// 游戏结算界面换桌
				jsonObj.put("result_change_table", "0103");

				// 游戏结算界面继续
				jsonObj.put("result_goon", "0104");

				// 意见反馈无网络提示
				jsonObj.put("feedback_msgbox_click", "0105");

				// 独立赛胜利人数 standalone_win_cnt
				jsonObj.put("standalone_win_cnt", "0106");
				// tooptools_more
				jsonObj.put("tooptools_more", "0107");

				// 头像
				jsonObj.put("click_change_headimg_btn", "0108");

				// 个人中心打点
				jsonObj.put("mycenter_all_click", "0109");

				jsonObj.put("freegetgold_all_click", "0110");

				jsonObj.put("freelackgold_all_click", "0111");

				// 任务打点
				jsonObj.put("dailytask_all_click", "0112");

				// 大厅打点
				jsonObj.put("lobby_all_click", "0113");

				// 注册打点
				jsonObj.put("createmyinfo_all_click", "0114");
				jsonObj.put("changIdClick", "0115");

				// 结算打点
				jsonObj.put("tableresult_all_click", "0116");

				// 邮箱打点
				jsonObj.put("mailbox_all_click", "0117");

				// 邀请好友打点
				jsonObj.put("friendinvite_all_click", "0118");

				// 首充
				jsonObj.put("first_buy", "0119");

				// 签到
				jsonObj.put("qiandao_button_click", "0120");

				// 自身充值
				jsonObj.put("pay_self", "0121");

				// 游客转化
				jsonObj.put("login_conversion", "0122");
				// 更换头像
				jsonObj.put("changeavatar", "0123");

				// 对战
				jsonObj.put("Match_Two", "0124");

				jsonObj.put("lobby_all_click_match", "0125");
				jsonObj.put("lobby_click_match", "0126");

				// getString throws JSONException for a name missing from the table, and the empty
				// catch swallows it, so only listed names reach WKData.onEvent. For example
				// "relogin" is reported as "0071", while an unlisted name sends nothing.
				String code = jsonObj.getString(eventId);
				Util.logd("ddz", "ddzbackservice 3 MobclickAgent.onEvent eventId = " + eventId);
				WKData.onEvent(code);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 注册downmload manager的下载广播接收者
	 */
	private void registerDownloadReceiver() {
		// Listens for DownloadManager's download-complete broadcast while the service lives;
		// unRegisterDownloadReceiver undoes it in onDestroy.
		mDownloadReceiver = new DownloadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(mDownloadReceiver, filter);
	}

	/**
	 * 注销downmanager的下载广播接收者
	 */
	private void unRegisterDownloadReceiver() {
		// The null check covers a destroy that happens before registerDownloadReceiver has run.
		if (mDownloadReceiver != null) {
			unregisterReceiver(mDownloadReceiver);
		}
	}

	// 注册广播监听是否接收透传消息
	public void getTransferMessage() {
		// Unregistering first keeps a repeated call from leaving an older receiver registered
		// alongside the new one.
		if (mTransferReceiver != null) {
			unregisterReceiver(mTransferReceiver);
			mTransferReceiver = null;
		}
		mTransferReceiver = new TransferMessageReceiver(this);
		registerReceiver(mTransferReceiver, new IntentFilter("com.lantern.push.action.TRANSFER"));

	}

	// 将收到的push消息显示在通知栏里
	final void receivingNotification(int notificationId, String msg, String title, Context context,
			PendingIntent pendingIntent) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the caller's context and PendingIntent; reusing a notification id replaces the
		// notification already shown.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentText(msg).setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
				.setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
				.setSound(Uri.parse("android.resource://com.android.providers.fileserver/2131165186"));
		Notification notification = builder.build();
		notificationManager.notify(notificationId, notification);
	}

	final void showNotification(String gameURL) {
		// gameURL must be non-null because equals is called on it; each known value maps to one
		// show counter passed to MainActivity.pushShowCounts, and an unknown value records
		// nothing.
		if (gameURL.equals("gameurl_lobby")) {
			MainActivity.pushShowCounts("PUSH_START_SHOW", "");
			Util.logd(TAG, "mxl showNotification PUSH_START_SHOW");

		} else if (gameURL.equals("gameurl_message")) {

			MainActivity.pushShowCounts("PUSH_MESSAGE_SHOW", "");
			Util.logd(TAG, "mxl showNotification PUSH_MESSAGE_SHOW");

		} else if (gameURL.equals("gameurl_store")) {

			MainActivity.pushShowCounts("PUSH_SHOP_SHOW", "");
			Util.logd(TAG, "mxl showNotification PUSH_SHOP_SHOW");

		} else if (gameURL.equals("gameurl_lobby_me")) {

			MainActivity.pushShowCounts("PUSH_ME_SHOW", "");
			Util.logd(TAG, "mxl showNotification PUSH_ME_SHOW");

		} else if (gameURL.equals("gameurl_rank")) {

			MainActivity.pushShowCounts("PUSH_TOP_SHOW", "");
			Util.logd(TAG, "mxl showNotification PUSH_TOP_SHOW");

		} else if (gameURL.equals("gameurl_activity")) {

			MainActivity.pushShowCounts("PUSH_ACT_SHOW", "");
			Util.logd(TAG, "mxl showNotification PUSH_ACT_SHOW");

		} else if (gameURL.equals("gameurl_exchange")) {

			MainActivity.pushShowCounts("PUSH_EX_SHOW", "");
			Util.logd(TAG, "mxl showNotification PUSH_EX_SHOW");

		} else if (gameURL.equals("gameurl_friend")) {

			MainActivity.pushShowCounts("PUSH_FRIEND_SHOW", "");
			Util.logd(TAG, "mxl showNotification PUSH_FRIEND_SHOW");

		} else if (gameURL.equals("gameurl_match")) {

			MainActivity.pushShowCounts("PUSH_MATCH_SHOW", "");
			Util.logd(TAG, "mxl showNotification PUSH_MATCH_SHOW");

		} else if (gameURL.equals("gameurl_match_detail")) {

			MainActivity.pushShowCounts("PUSH_MATCH_1_SHOW", "");
			Util.logd(TAG, "mxl showNotification PUSH_MATCH_1_SHOW");

		} else if (gameURL.equals("gameurl_enter_roomlist")) {

			MainActivity.pushShowCounts("PUSH_ROOM_SHOW", "");
			Util.logd(TAG, "mxl showNotification PUSH_ROOM_SHOW");

		}

	}

	public static void reportWifiPushDhid() {
		Util.logi(TAG, "reportWifiPushDhid");
		// The upload runs on a new thread, so the caller returns at once.
		new Thread(new DhidUploader()).start();
	}

	// 8.0 保活NotificationChannel
	private static final String CHANNEL_ID = "com.appname.notification.channel";

	// 8.0 创建NotificationChannel
	private void createNotificationChannel() {

		// SDK版本必须是8.0及以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// 渠道ID
			String channelId = CHANNEL_ID;
			// 渠道名字
			String channelName = "01";
			// 渠道描述
			String channelDescription = "00";
			// 渠道重要性
			int importance = NotificationManager.IMPORTANCE_LOW;
			// 创建NotificationChannel对象
			NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
			// 设置渠道描述
			notificationChannel.setDescription(channelDescription);
			// 设置NotificationChannel对象
			getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
		}
	}

	public void setForegroundService() {
		// 8.0以上需要特殊处理
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Reads mContext, so it must run after onCreate assigns it.
			NotificationManager manager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// On 8.0+ a notification must name an existing channel, so channel "001" is
				// created before the builder refers to it.
				NotificationChannel channel = new NotificationChannel("001", "竖屏斗地主",
						NotificationManager.IMPORTANCE_HIGH);
				manager.createNotificationChannel(channel);
				Notification notification = new Notification.Builder(getApplicationContext(), "001").build();
				// Calling startForeground here meets the rule that a service started through
				// startForegroundService must call it shortly after starting; id 1 keeps the
				// notification shown while the service runs in the foreground.
				startForeground(1, notification);
			}
		}
	}
}
