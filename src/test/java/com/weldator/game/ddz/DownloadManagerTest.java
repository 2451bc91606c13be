/*
 * Robolectric tests for GetNewFuncDownloadManager and the LuaJavaBridge download calls, with
 * Robolectric's DownloadManager shadow standing in for the system downloads. A test asks for a
 * file through getFuncRes, then play() sets the shadow request's status and byte counts and runs
 * the manager's polling, so progress and end callbacks reach Lua as strings such as "103(50)".
 * Downloads form a queue: one request at a time, the next starting after the current one ends,
 * which nextTask waits for. start() resets the manager's and FileProvider's static state, because
 * those statics survive between tests. Unzipping, file queries, APK install, recommended apps and
 * package-added broadcasts are covered too.
 */
package com.weldator.game.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.weldator.game.config.GameConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Downloads through the system DownloadManager, played by Robolectric's shadow. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	/**
	 * Fresh MainActivity for each test, from TestHost.start.
	 */
	private MainActivity activity;
	private ShadowDownloadManager dm;

	@Before
	public void start() throws Exception {
		activity = TestHost.start();
		// as in a fresh process: the manager's statics are set when its class loads, by the first test
		LuaJavaBridge.mGetNewFuncDownloadManager = null;
		GetNewFuncDownloadManager.context = activity;
		// Polling callbacks run on this handler, so idling the main looper drives them.
		GetNewFuncDownloadManager.handler = new android.os.Handler(activity.getMainLooper());
		java.lang.reflect.Field pre = GetNewFuncDownloadManager.class.getDeclaredField("preProgress");
		pre.setAccessible(true);
		// Resets the static progress so a value left by an earlier download cannot affect this
		// test's progress reports.
		pre.setInt(null, 0);
		// FileProvider keeps the first test's external folder; each test has its own
		java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
		dm = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	private static File downloaded(String name) {
		// Same folder the manager downloads into and checks for existing files; mkdirs lets tests
		// write there before any download.
		File dir = new File(Environment.getExternalStorageDirectory(), GetNewFuncDownloadManager.downLoadPath);
		dir.mkdirs();
		return new File(dir, name);
	}

	private static File write(File f, String text) throws IOException {
		// Creates missing parent folders, so a destination the shadow names can be written at
		// once.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/** Plays the download's part on the shadow's request, then lets the manager's polling run. */
	private void play(long id, int status, long total, long soFar) throws IOException {
		// The request the manager queued under this id; its status and byte counts are what the
		// manager's query sees.
		ShadowDownloadManager.ShadowRequest r = Shadow.extract(dm.getRequest(id));
		r.setStatus(status);
		r.setTotalSize(total);
		r.setBytesSoFar(soFar);
		if (status == DownloadManager.STATUS_SUCCESSFUL) {
			// A successful download must leave the file at its destination, as the manager goes on
			// to check or unzip it.
			write(new File(r.getDestination().getPath()), "data");
		}
		// the shadow's new request has status 0, not the system's pending, which stops the polling: Lua polls then
		if (!GetNewFuncDownloadManager.handler.hasCallbacks(manager().runnable)) {
			LuaJavaBridge.checkDownloadStatus();
		}
		// 300 ms of main-looper time lets a scheduled polling pass run; TestHost.idle then
		// delivers the Lua calls it queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		TestHost.idle();
	}

	private static GetNewFuncDownloadManager manager() {
		return LuaJavaBridge.getNewFuncDownloadManager();
	}

	/** Waits for the queue's next download, which starts a second after the last one ended. */
	private long nextTask(long previous) throws InterruptedException {
		// Waits up to 100 × 50 ms, five seconds, for taskId to change, then 100 ms more for the
		// new request to settle.
		for (int i = 0; i < 100 && manager().taskId == previous; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(100);
		return manager().taskId;
	}

	private String requestedUrl(long id) {
		ShadowDownloadManager.ShadowRequest r = Shadow.extract(dm.getRequest(id));
		return r.getUri().toString();
	}

	private static long count(String call) {
		// Counts exact matches, for calls that may be made more than once.
		return TestHost.lua().stream().filter(call::equals).count();
	}

	@Test
	public void zipDownloadReportsProgressAndSuccess() throws Exception {
		// The registered callbacks get the package name: progress as "name#fraction", the end as
		// "name".
		GetNewFuncDownloadManager.registerDownloadProgressCallback(101);
		GetNewFuncDownloadManager.registerDownloadCompleteCallback(102);
		LuaJavaBridge.getFuncRes("http://127.0.0.1/res/lobby.zip", "lobby", 103, 104, "zip", "");
		long id = manager().taskId;
		assertEquals("http://127.0.0.1/res/lobby.zip", requestedUrl(id));
		// The unzip flag is "no" while the zip is only being fetched.
		assertEquals("no", MainActivity.readSharedPreference("lobbyisUpZip"));
		play(id, DownloadManager.STATUS_RUNNING, 1000, 500);
		// 500 of 1000 bytes gives 50 for the per-download progress callback and "0.50" for the
		// registered one.
		assertTrue(TestHost.lua().contains("103(50)"));
		assertTrue(TestHost.lua().contains("101(lobby#0.50)"));
		assertEquals("lobby", LuaJavaBridge.queryCurrentDownloadPkgname());
		play(id, DownloadManager.STATUS_SUCCESSFUL, 1000, 1000);
		assertTrue(TestHost.waitLua("102(lobby)"));
		assertTrue(TestHost.lua().contains("104(100)"));
		// Both per-download callbacks are released once the download ends.
		assertTrue(TestHost.lua().contains("release 104"));
		assertTrue(TestHost.lua().contains("release 103"));
		assertTrue(downloaded("lobby.zip").exists());
	}

	@Test
	public void unzipsAZipWithFoldersAndAnswersFileQueries() throws Exception {
		File zip = downloaded("table.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// A folder entry with no data comes first, checking that folders are created and not
		// written as files.
		for (String name : new String[] {"img/", "img/a.png", "lua/app/main.lua", "top.txt"}) {
			out.putNextEntry(new ZipEntry(name));
			if (!name.endsWith("/")) {
				out.write(("file " + name).getBytes("UTF-8"));
			}
			out.closeEntry();
		}
		out.close();
		// A fresh data folder for each test; the unzip target is built from it.
		GameConfig.dataDirPath = Files.createTempDirectory("data").toString() + "/";
		GetNewFuncDownloadManager.upZIP("table", 201);
		assertTrue(TestHost.waitLua("201()"));
		assertTrue(TestHost.lua().contains("release 201"));
		// Unzipped files go under dataDirPath, then the package name, filesSuffix and "assets/".
		String assets = GameConfig.dataDirPath + activity.getPackageName() + GameConfig.filesSuffix + "assets/";
		assertEquals("file lua/app/main.lua", new String(Files.readAllBytes(new File(assets, "lua/app/main.lua").toPath()), "UTF-8"));
		assertTrue(new File(assets, "img/a.png").isFile());
		assertTrue(new File(assets, "top.txt").isFile());
		assertEquals("yes", MainActivity.readSharedPreference("tableisUpZip"));

		assertTrue(GetNewFuncDownloadManager.isHaveFile("table.zip"));
		// getFileSize returns the zip's length as an int.
		assertEquals((int) zip.length(), GetNewFuncDownloadManager.getFileSize("table.zip"));
		// deleteFile takes the name without ".zip"; afterwards isHaveFile is false and the size
		// reads 0.
		assertTrue(GetNewFuncDownloadManager.deleteFile("table"));
		assertFalse(GetNewFuncDownloadManager.isHaveFile("table.zip"));
		assertEquals(0, GetNewFuncDownloadManager.getFileSize("table.zip"));
	}

	@Test
	public void md5KeepsLeadingZeros() throws Exception {
		write(downloaded("known.zip"), "known1365");
		// The expected digest begins with two zero digits, so a result that dropped them would not
		// match.
		assertEquals("00daa15fe13c392345de5d02b1513764", GetNewFuncDownloadManager.getFileMD5("known"));
	}

	@Test
	public void recommendedApps() throws Exception {
		// The status answer moves from 19 to 17 once the package's apk exists in the download
		// folder.
		assertEquals(19, GetNewFuncDownloadManager.getGDExistApkStatus("com.gd.game"));
		File apk = downloaded("com.gd.game.apk");
		// The test app's own apk is copied so the file is a real package.
		Files.copy(new File(activity.getApplicationInfo().sourceDir).toPath(), apk.toPath());
		assertEquals(17, GetNewFuncDownloadManager.getGDExistApkStatus("com.gd.game"));
		GetNewFuncDownloadManager.startInstallGDApp("com.gd.game");
		// Without permission to install packages, the user is first sent to the unknown-sources
		// settings.
		assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
				shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
		shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
		GetNewFuncDownloadManager.startInstallGDApp("com.gd.game");
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("content", install.getData().getScheme());
		// With permission, the install intent uses a content URI with read permission granted.
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = "com.gd.other";
		shadowOf(activity.getPackageManager()).installPackage(info);
		// The names are '#'-separated; only those installed on the device come back.
		assertEquals("com.gd.other", GetNewFuncDownloadManager.getInstallRecomAppInfo("com.gd.game#com.gd.other"));
		GetNewFuncDownloadManager.openApk("com.gd.game", 301);
		assertTrue(TestHost.waitLua("301()"));
		assertTrue(TestHost.lua().contains("release 301"));
		GetNewFuncDownloadManager.goToOutWeb("http://127.0.0.1/recommend");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://127.0.0.1/recommend", web.getDataString());
	}

	@Test
	public void downloadCompleteAndPackageAdded() throws Exception {
		// the background service's receiver hears downloads complete; the game's own package goes to Lua
		ServiceController<DdzBackService> service = Robolectric.buildService(DdzBackService.class).create();
		LuaJavaBridge.regStratDownLoad_BrokenCallback(401);
		LuaJavaBridge.setInstallApkForDownload(true);
		// The game's own apk, reported through the broken-download callback 401 as 100.
		LuaJavaBridge.getFuncRes("http://127.0.0.1/game.apk", MainActivity.getPkgname(), 406, 407, "apk", "");
		long game = manager().taskId;
		play(game, DownloadManager.STATUS_SUCCESSFUL, 10, 10);
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, game));
		assertTrue(TestHost.waitLua("401(100)"));

		GetNewFuncDownloadManager.registerDownloadCompleteCallback(402);
		LuaJavaBridge.getFuncRes("http://127.0.0.1/apps/com.gd.app.apk", "com.gd.app", 403, 404, "apk", "");
		long id = manager().taskId;
		play(id, DownloadManager.STATUS_SUCCESSFUL, 10, 10);
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// The completion callback is expected twice for this one download; the loop waits up to
		// five seconds for both.
		for (int i = 0; i < 100 && count("402(com.gd.app)") < 2; i++) {
			Thread.sleep(50);
			TestHost.idle();
		}
		assertEquals(2, count("402(com.gd.app)"));
		// only the other app is installed
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(install.getDataString().endsWith("com.gd.app.apk"));
		// No second install intent, so the game's own apk was not sent to the installer.
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

		LuaJavaBridge.regInstallAppCallback(405);
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.gd.app")));
		// The added package matches the downloaded one, so the install callback runs and is then
		// released.
		assertTrue(TestHost.waitLua("405()"));
		assertTrue(TestHost.lua().contains("release 405"));
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.gd.app2")));
		TestHost.idle();
		// Another package name does not call it again.
		assertEquals(1, count("405()"));
		service.destroy();
		// The service is not recorded anywhere for teardown, so it is destroyed here and the
		// static context cleared.
		DdzBackService.mContext = null;
	}

	@Test
	public void queueRunsOneAtATimeInOrderAndAnswersQueries() throws Exception {
		LuaJavaBridge.getFuncRes("http://127.0.0.1/res/qa.zip", "qa", 501, 502, "zip", "");
		long a = manager().taskId;
		play(a, DownloadManager.STATUS_RUNNING, 100, 10);
		LuaJavaBridge.getFuncRes("http://127.0.0.1/res/qb.zip", "qb", 503, 504, "zip", "");
		LuaJavaBridge.getFuncRes("http://127.0.0.1/res/qc.zip", "qc", 505, 506, "zip", "");
		LuaJavaBridge.getFuncRes("http://127.0.0.1/res/qd.zip", "qd", 507, 508, "zip", "");
		assertEquals(a, manager().taskId);
		// Three later requests are only queued; the shadow still holds a single request.
		assertEquals(1, dm.getRequestCount());
		assertEquals(1, LuaJavaBridge.queryCurrentIsDownloading("qa"));
		assertEquals(2, LuaJavaBridge.queryCurrentIsDownloading("qc"));
		// queryCurrentIsDownloading answers 1 for the running download, 2 for a queued one and 3
		// for an unknown name.
		assertEquals(3, LuaJavaBridge.queryCurrentIsDownloading("qx"));

		LuaJavaBridge.deleteDownloadTaskList("qb");
		// Removing qb from the queue makes it unknown.
		assertEquals(3, LuaJavaBridge.queryCurrentIsDownloading("qb"));
		// qd's callbacks are replaced before it starts, so its progress goes to 509 and not 507.
		LuaJavaBridge.refreshWillDownCallbackByPkgname("qd", 509, 510);
		play(a, DownloadManager.STATUS_SUCCESSFUL, 100, 100);
		// With qb gone, qc follows qa.
		long c = nextTask(a);
		assertEquals("http://127.0.0.1/res/qc.zip", requestedUrl(c));
		play(c, DownloadManager.STATUS_RUNNING, 100, 30);
		assertEquals("qc", LuaJavaBridge.queryCurrentDownloadPkgname());
		assertTrue(TestHost.lua().contains("505(30)"));
		// Asking for progress of the running download swaps in new callbacks; 512 receives the
		// end.
		LuaJavaBridge.queryCurrentDownLoadProgress("qc", 511, 512);
		play(c, DownloadManager.STATUS_SUCCESSFUL, 100, 100);
		assertTrue(TestHost.lua().contains("512(100)"));
		long d = nextTask(c);
		assertEquals("http://127.0.0.1/res/qd.zip", requestedUrl(d));
		play(d, DownloadManager.STATUS_RUNNING, 100, 40);
		assertTrue(TestHost.lua().contains("509(40)"));
		// qb's end callback is never called, since it was removed before starting.
		assertFalse(TestHost.lua().contains("504(100)"));
	}

	@Test
	public void aDownloadAt99Point6PercentHasNotEnded() throws Exception {
		LuaJavaBridge.getFuncRes("http://127.0.0.1/res/pn.zip", "pn", 701, 702, "zip", "");
		// 996 of 1000 is 99.6%, reported as 99, and the download does not count as ended.
		play(manager().taskId, DownloadManager.STATUS_RUNNING, 1000, 996);
		assertTrue(TestHost.lua().contains("701(99)"));
		assertFalse(TestHost.lua().contains("702(100)"));
	}

	@Test
	public void aSecondRequestBeforeTheFirstPollIsQueued() throws Exception {
		LuaJavaBridge.getFuncRes("http://127.0.0.1/res/ta.zip", "ta", 801, 802, "zip", "");
		long a = manager().taskId;
		LuaJavaBridge.getFuncRes("http://127.0.0.1/res/tb.zip", "tb", 803, 804, "zip", "");
		// The second request waits in the queue even before the first polling pass has run.
		assertEquals(a, manager().taskId);
		assertEquals(2, LuaJavaBridge.queryCurrentIsDownloading("tb"));
	}

	@Test
	public void aRequestRightAfterAnAlreadyDownloadedZipIsQueued() throws Exception {
		write(downloaded("tz.zip"), "zip");
		// Lua asks for both in one go, on the GL thread
		activity.runOnGLThread(() -> {
			LuaJavaBridge.getFuncRes("http://127.0.0.1/res/tz.zip", "tz", 901, 902, "zip", "");
			LuaJavaBridge.getFuncRes("http://127.0.0.1/res/tc.zip", "tc", 903, 904, "zip", "");
		});
		// tz is already on disk, so it ends at once with 100 while tc waits in the queue.
		assertTrue(TestHost.waitLua("902(100)"));
		assertFalse(TestHost.lua().contains("904(100)"));
	}

	@Test
	public void failedDownloadAndAnAlreadyDownloadedZipMoveTheQueueOn() throws Exception {
		write(downloaded("fz.zip"), "zip");
		LuaJavaBridge.getFuncRes("http://127.0.0.1/res/fa.zip", "fa", 601, 602, "zip", "");
		long a = manager().taskId;
		play(a, DownloadManager.STATUS_RUNNING, 100, 10);
		LuaJavaBridge.getFuncRes("http://127.0.0.1/res/fz.zip", "fz", 603, 604, "zip", "");
		LuaJavaBridge.getFuncRes("http://127.0.0.1/res/fe.zip", "fe", 605, 606, "zip", "");
		// A failed download reports -1 to its end callback and releases its progress callback.
		play(a, DownloadManager.STATUS_FAILED, 100, 10);
		assertTrue(TestHost.waitLua("602(-1)"));
		assertTrue(TestHost.lua().contains("release 601"));
		long e = nextTask(a);
		// fz is on disk, so its turn ends at once with 100 and no request, and the queue moves on
		// to fe.
		assertTrue(TestHost.lua().contains("604(100)"));
		assertEquals("http://127.0.0.1/res/fe.zip", requestedUrl(e));
		// Only fa and fe reached the download manager.
		assertEquals(2, dm.getRequestCount());
	}
}
