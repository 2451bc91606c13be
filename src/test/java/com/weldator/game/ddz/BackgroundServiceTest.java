/*
 * Robolectric tests for the background push service, the status-bar overlay service and the
 * analytics and push-id reporting in MainActivity. Each test starts DdzBackService through
 * start(), which records the controller so stopServices can cancel its timer and destroy it
 * afterwards. Push timing is driven by the "firstLogin" time kept in the "kkddz" preferences,
 * which tests set to a chosen midnight before starting the service. Timer pushes run on another
 * thread, so await polls for their notifications, while broadcasts are delivered by idling the
 * main looper.
 */
package com.weldator.game.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.WindowManager;

import com.weldator.game.config.GameConfig;
import com.wifi.openapi.data.WKData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import standin.GameServer;
import standin.PushDhidHandler;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
	/**
	 * Broadcast action the service registers a receiver for; its "message" extra carries the push
	 * JSON.
	 */
	private static final String TRANSFER = "com.lantern.push.action.TRANSFER";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every controller made by start(), kept so teardown reaches services that a failed test left
	 * running.
	 */
	private final List<ServiceController<DdzBackService>> services = new ArrayList<>();

	@After
	public void stopServices() {
		for (ServiceController<DdzBackService> service : services) {
			// Timer threads outlive the destroyed service, so cancelling here keeps a pending push
			// from firing during a later test.
			if (service.get().timer != null) {
				service.get().timer.cancel();
			}
			service.destroy();
		}
		// The static context would otherwise keep pointing at a destroyed service in the next
		// test.
		DdzBackService.mContext = null;
	}

	private DdzBackService start(Intent intent) {
		// Runs onCreate, then onStartCommand with flags 0 and start id 1, as a single system start
		// would.
		ServiceController<DdzBackService> service = Robolectric.buildService(DdzBackService.class, intent).create().startCommand(0, 1);
		services.add(service);
		return service.get();
	}

	/**
	 * Same preferences file and mode as the service, so values written here are what the service
	 * reads.
	 */
	private SharedPreferences kkddz() {
		return app.getSharedPreferences("kkddz", 0);
	}

	/** Midnight, this many days ago. */
	private static long midnight(int daysAgo) {
		Calendar cal = Calendar.getInstance();
		// Steps back whole days first, then zeroes the time of day; midnight(2) is 00:00:00.000
		// two calendar days before today.
		cal.add(Calendar.DAY_OF_MONTH, -daysAgo);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * Polls every 20 ms for up to 10 s until the value is neither null nor Boolean.FALSE, so it
	 * serves both object results and boolean flags.
	 */
	private static <T> T await(Callable<T> value) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		T v;
		while ((v = value.call()) == null || Boolean.FALSE.equals(v)) {
			// Fails the test instead of looping forever once the ten seconds have passed.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		return v;
	}

	private Notification notification(int id) {
		// Reads the notification the shadow recorded under this id, or null if none has been
		// posted yet, which keeps await polling.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private static String text(Notification n, String key) {
		// String.valueOf turns a missing extra into "null", so a comparison fails instead of
		// throwing.
		return String.valueOf(n.extras.getCharSequence(key));
	}

	@Test
	public void bootAndMainActivityStartTheServiceInTheForeground() {
		// The boot receiver only asks for the service; the test then starts it from the recorded
		// intent, since Robolectric does not start services on its own.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent boot = shadowOf(app).getNextStartedService();
		assertEquals(DdzBackService.class.getName(), boot.getComponent().getClassName());
		DdzBackService service = start(boot);
		// The service goes to the foreground with notification id 1 on channel "001".
		assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
		assertEquals("001", shadowOf(service).getLastForegroundNotification().getChannelId());
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(TRANSFER)));
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
		// A first start with no stored value writes the current time as firstLogin.
		assertNotEquals(0, kkddz().getLong("firstLogin", 0));

		// Starting MainActivity must request the same service, marked with "MainActivity" in its
		// "resoure" extra.
		TestHost.start();
		assertTrue(shadowOf(app).getAllStartedServices().stream()
				.anyMatch(i -> i.getComponent().getClassName().equals(DdzBackService.class.getName()) && "MainActivity".equals(i.getStringExtra("resoure"))));
	}

	@Test
	public void aDuePushGivesANotification() throws Exception {
		// With the first login two days back, the push with offset 2 from FIRST_ID is due and
		// shows contents[1].
		kkddz().edit().putLong("firstLogin", midnight(2)).commit();
		start(new Intent(app, DdzBackService.class));
		Notification n = await(() -> notification(NotificationTimerTask.FIRST_ID + 2));
		assertEquals(DdzBackService.title, text(n, Notification.EXTRA_TITLE));
		assertEquals(DdzBackService.contents[1], text(n, Notification.EXTRA_TEXT));
		assertEquals("localpush.local." + (NotificationTimerTask.FIRST_ID + 2),
				shadowOf(n.contentIntent).getSavedIntent().getAction());
	}

	@Test
	public void aTransferMessageGivesANotificationUnlessTurnedOff() {
		DdzBackService service = start(new Intent(app, DdzBackService.class));
		// Read before the broadcast: the first transfer notification is posted under this id.
		int id = service.notifiId;
		app.sendBroadcast(new Intent(TRANSFER).putExtra("message", "{\"title\":\"Match\",\"content\":\"Come back\",\"gameURL\":\"gameurl_match\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = notification(id);
		assertEquals("Match", text(n, Notification.EXTRA_TITLE));
		assertEquals("Come back", text(n, Notification.EXTRA_TEXT));
		assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals("onEvent PUSH_MATCH_SHOW")));
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// Clears any callback left by another test, so only the registration below can receive the
		// push.
		MainActivity.callBackForPushToOtherScene = -1;
		Robolectric.buildActivity(MainActivity.class, tap).setup();
		// Registering after the activity started from the tapped intent still delivers the stored
		// push JSON to Lua callback 3501.
		MainActivity.regPushToOtherSceneCallback(3501);
		assertTrue(TestHost.waitLua("3501({\"title\":\"Match\",\"content\":\"Come back\",\"gameURL\":\"gameurl_match\"})"));

		DdzBackService.isTransferMessage = false;
		try {
			app.sendBroadcast(new Intent(TRANSFER).putExtra("message", "{\"content\":\"Again\"}"));
			shadowOf(Looper.getMainLooper()).idle();
			// Asserting id + 1 after both messages means only one of the two advanced the counter.
			assertEquals(id + 1, service.notifiId);
		} finally {
			// The flag is static, so it is restored even when an assertion above fails.
			DdzBackService.isTransferMessage = true;
		}
	}

	@Test
	public void eventsAndThePushIdReachTheAnalyticsAndTheServer() throws Exception {
		int before = WKData.events().size();
		MainActivity.umengOnEvent("relogin", "");
		MainActivity.umengOnEvent("invite_friend", "lobby");
		// Only the events added by these two calls are compared; the list is shared with the rest
		// of the run.
		assertEquals(Arrays.asList("0071", "0075"), WKData.events().subList(before, WKData.events().size()));

		GameServer server = new GameServer();
		int port = GameConfig.payPort;
		// Points the push-id report at the local test server, whose handler records each dhid
		// under its player id.
		GameConfig.payPort = server.port();
		try {
			start(new Intent(app, DdzBackService.class));
			// The push client id arrives asynchronously after the service starts.
			String dhid = await(() -> DdzBackService.pushClientId);
			MainActivity.mPlayerId = "1001";
			DdzBackService.reportWifiPushDhid();
			assertEquals(dhid, await(() -> PushDhidHandler.dhids.get("1001")));
		} finally {
			// Static player id and port are put back so later tests talk to their own server.
			MainActivity.mPlayerId = "";
			GameConfig.payPort = port;
			server.stop();
		}
	}

	@Test
	public void anEventNameWithNoCodeReachesOnlyTheCounter() {
		int before = WKData.events().size();
		MainActivity.umengOnEvent("IM", "IM_LOGIN_SUCCESS");
		// An event name with no code mapping adds nothing to WKData; it only shows in the
		// Analytics log.
		assertEquals(before, WKData.events().size());
		assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals("onEvent IM IM_LOGIN_SUCCESS")));
	}

	@Test
	public void firstLoginIsStoredOnceAndMovedToNoonFromOneToSix() {
		start(new Intent(app, DdzBackService.class));
		long first = kkddz().getLong("firstLogin", 0);
		start(new Intent(app, DdzBackService.class));
		// A second start keeps the stored time instead of overwriting it.
		assertEquals(first, kkddz().getLong("firstLogin", 0));

		// 03:20 today; 3 h 20 min is (3 * 60 + 20) minutes in milliseconds.
		long early = midnight(0) + (3 * 60 + 20) * 60 * 1000L;
		kkddz().edit().putLong("firstLogin", early).commit();
		start(new Intent(app, DdzBackService.class));
		// Expected shift of 33 hours: from 03:20 today to 12:20 the next day.
		assertEquals(early + 33 * 3600 * 1000L, kkddz().getLong("firstLogin", 0));
	}

	@Test
	public void theLastPushSetsPThirdWhichStopsTheSchedule() throws Exception {
		// Ten days after the first login, the last push, offset 5 with contents[4], is due at
		// once.
		kkddz().edit().putLong("firstLogin", midnight(10)).commit();
		DdzBackService service = start(new Intent(app, DdzBackService.class));
		Notification n = await(() -> notification(NotificationTimerTask.FIRST_ID + 5));
		assertEquals(DdzBackService.contents[4], text(n, Notification.EXTRA_TEXT));
		// The service writes pThird after that last push, on the timer thread.
		await(() -> kkddz().getBoolean("pThird", false));

		service.timer.cancel();
		service.timer = null;
		// A restart with pThird set must not create a new timer, so the field stays null.
		services.get(0).startCommand(0, 2);
		assertNull(service.timer);
	}

	@Test
	public void aNewStartOrTheEndCancelsTheRunningTimer() {
		// Built directly instead of through start(), so the test destroys it itself and teardown
		// does not destroy it again.
		ServiceController<DdzBackService> service = Robolectric.buildService(DdzBackService.class).create().startCommand(0, 1);
		Timer first = service.get().timer;
		service.startCommand(0, 2);
		Timer second = service.get().timer;
		service.destroy();
		// java.util.Timer throws IllegalStateException on schedule once cancelled: the first timer
		// by the second start, the second by destroy.
		for (Timer t : new Timer[] {first, second}) {
			assertThrows(IllegalStateException.class, () -> t.schedule(new TimerTask() {
				public void run() {
				}
			}, 60000));
		}
	}

	@Test
	public void statusBarServiceKeepsAnOverlayWhileItRuns() {
		ServiceController<StatusBarService> service = Robolectric.buildService(StatusBarService.class).create();
		ShadowWindowManagerImpl windowManager = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
		// Creating the service adds exactly one view, of type TYPE_APPLICATION_OVERLAY.
		assertEquals(1, windowManager.getViews().size());
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) windowManager.getViews().get(0).getLayoutParams()).type);
		service.destroy();
		// Destroy removes that view again.
		assertEquals(0, windowManager.getViews().size());
	}
}
