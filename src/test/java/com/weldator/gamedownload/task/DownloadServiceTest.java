/*
 * Runs DownloadServiceAppStyle and ApkDownloader against an in-process HTTP server on 127.0.0.1.
 * Its serve handler answers from the static files map, honours Range headers and records each path
 * with the Range it asked for. Before each test the DownloadDatabase singleton is closed and
 * cleared through reflection, the service is created and its binder registered for bindService,
 * and MainActivity is started so that its mDowmloadManager binder can be used. gate, cut and
 * disposition let a test stall, shorten or label replies. waitFor polls while idling the main
 * looper, and status, broadcasts and rows read back a task's status, its broadcast intents and its
 * database rows.
 */
package com.weldator.gamedownload.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.weldator.game.common.util.Util;
import com.weldator.game.config.GameConfig;
import com.weldator.game.ddz.MainActivity;
import com.weldator.game.ddz.TestHost;
import com.weldator.game.downloader.ApkDownloader;
import com.weldator.gamedownload.service.dl.DownloadServiceAppStyle;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The bound download service and the APK downloader against a file server on 127.0.0.1 with Range support. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	/**
	 * Served files by URL path; server threads read it while tests write it, hence the concurrent
	 * map.
	 */
	static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/**
	 * One entry per request as "path range", with "null" when no Range header was sent.
	 */
	static final List<String> requests = new CopyOnWriteArrayList<String>();
	/**
	 * Bodies posted to /log, which is how the downloader's audit log is checked.
	 */
	static final List<String> logs = new CopyOnWriteArrayList<String>();
	/** While set, each range longer than 2 bytes is sent half, then the rest once it opens. */
	static volatile CountDownLatch gate;
	/** While set, the next range longer than 2 bytes is answered with its first half only. */
	static final java.util.concurrent.atomic.AtomicBoolean cut = new java.util.concurrent.atomic.AtomicBoolean();
	/**
	 * While set, every reply carries it as Content-Disposition.
	 */
	static volatile String disposition;
	static String base;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Application app;
	DownloadServiceAppStyle.ServiceBinder manager;

	@BeforeClass
	public static void startFileServer() throws Exception {
		// Port 0 lets the system choose a free port, read back into base.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", DownloadServiceTest::serve);
		// A thread per request means a reply held at the gate does not block the other blocks or
		// the probe.
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	static void serve(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/log")) {
			logs.add(new String(readAll(ex.getRequestBody()), "UTF-8"));
		}
		// /log is answered with an empty body; any path with no entry in files, the /probe URL
		// included, gets 404.
		byte[] file = path.equals("/log") ? new byte[0] : files.get(path);
		String range = ex.getRequestHeaders().getFirst("Range");
		requests.add(path + " " + range);
		if (file == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		int from = 0, to = file.length - 1;
		ex.getResponseHeaders().add("Accept-Ranges", "bytes");
		if (range != null) {
			// Parses "bytes=from-to" and clamps to to the last byte, so a range reaching past the
			// end is served only up to the end, and Content-Range reports the full size.
			String[] fromTo = range.substring("bytes=".length()).split("-");
			from = Integer.parseInt(fromTo[0]);
			to = Math.min(to, Integer.parseInt(fromTo[1]));
			ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
		}
		int length = to - from + 1;
		// compareAndSet makes sure only one reply is cut; the halved length is also the declared
		// Content-Length, so the client gets a clean but short body.
		if (range != null && length > 2 && cut.compareAndSet(true, false)) {
			length /= 2;
		}
		if (disposition != null) {
			ex.getResponseHeaders().add("Content-Disposition", disposition);
		}
		ex.sendResponseHeaders(range != null ? 206 : 200, length);
		OutputStream out = ex.getResponseBody();
		try {
			CountDownLatch g = gate;
			// With a gate, a 262144-byte block sends 131072 bytes and flushes them so the client
			// sees them, then waits up to 10 s for the gate before sending the rest; after the
			// timeout the rest is sent anyway.
			int half = g != null && length > 2 ? length / 2 : length;
			out.write(file, from, half);
			out.flush();
			if (half < length) {
				g.await(10, TimeUnit.SECONDS);
				out.write(file, from + half, length - half);
			}
			out.close();
		} catch (Exception e) {
			// the client went away
		}
	}

	static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Stops at end of stream, when read returns -1.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	@Before
	public void bindService() throws Exception {
		GameConfig.downloadProbeUrl = base + "/probe";
		GameConfig.downloadLogUrl = base + "/log";
		// These statics outlive each test, so they are reset here; cut clears itself when it is
		// used.
		gate = null;
		disposition = null;
		Field db = DownloadDatabase.class.getDeclaredField("instance");
		db.setAccessible(true);
		// Closing and nulling the singleton makes the next getInstance open a database for this
		// test's application instead of reusing an earlier one.
		if (db.get(null) != null) {
			((DownloadDatabase) db.get(null)).close();
		}
		db.set(null, null);
		app = RuntimeEnvironment.getApplication();
		DownloadServiceAppStyle service = Robolectric.buildService(DownloadServiceAppStyle.class).create().get();
		// the host's part: a bind to the service gets its binder
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadServiceAppStyle.class), service.onBind(new Intent()));
		TestHost.start();
		// idle lets the bind callback run, which is what sets mDowmloadManager.
		TestHost.idle();
		manager = MainActivity.mDowmloadManager;
	}

	static byte[] serveFile(String path, int size) {
		byte[] data = new byte[size];
		// Seeding with the size makes the content repeatable for a given size.
		new Random(size).nextBytes(data);
		files.put(path, data);
		return data;
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// Idles the main looper on each pass because broadcasts and looper callbacks only run
		// there; fails with "timed out" after 20 s.
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Values seen in these tests: 0 once finished, 2 for a task waiting its turn, 3 while paused,
	 * 4 after an error, and -1 for an unknown uid or a finished task whose file is gone.
	 */
	int status(String uid) {
		try {
			return manager.getTaskStatus(uid);
		} catch (android.os.RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/** The task broadcasts sent for this uid: the action's last word, with the extras named. */
	List<String> broadcasts(String uid, String... extras) {
		List<String> sent = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (intent.getAction().startsWith("com.weldator.downloader.task.") && uid.equals(intent.getStringExtra("uid"))) {
				// The prefix is 29 characters long, so "com.weldator.downloader.task.finish" is
				// reduced to "finish".
				StringBuilder b = new StringBuilder(intent.getAction().substring(29));
				for (String extra : extras) {
					if (intent.hasExtra(extra)) {
						b.append(' ').append(extra).append('=').append(intent.getExtras().get(extra));
					}
				}
				sent.add(b.toString());
			}
		}
		return sent;
	}

	/** threadid:threadpos of each downloading row of the task. */
	List<String> rows(String uid) {
		List<String> rows = new ArrayList<String>();
		// Ordering by threadid keeps the list stable so it can be compared as a string.
		Cursor c = DownloadDatabase.getInstance(app).getReadableDatabase().rawQuery("select threadid, threadpos from downloading where uid=? order by threadid", new String[] { uid });
		while (c.moveToNext()) {
			rows.add(c.getInt(0) + ":" + c.getInt(1));
		}
		c.close();
		return rows;
	}

	@Test
	public void downloadsThroughTheBoundServiceInBlocks() throws Exception {
		assertTrue(manager != null);
		byte[] data = serveFile("/res/game.zip", 1000000);
		String path = tmp.getRoot() + "/game.zip";
		// the first three blocks send half, then end together; one more block fetches the rest
		gate = new CountDownLatch(1);
		assertTrue(manager.startDownload("game", base + "/res/game.zip", path));
		DownloadTask task = manager.taskManager.getTask("game");
		// Three threads each stall at the gate halfway through their first 262144-byte block, so 3
		// * 131072 = 393216 bytes means all three are waiting.
		waitFor(() -> task.downloadedSize == 3 * 131072);
		gate.countDown();
		waitFor(() -> status("game") == 0);
		assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));
		// blocks of 262144 bytes after the size probe, and no block past the end
		assertTrue(requests.containsAll(java.util.Arrays.asList("/res/game.zip bytes=0-1", "/res/game.zip bytes=0-262143",
				"/res/game.zip bytes=262144-524287", "/res/game.zip bytes=524288-786431", "/res/game.zip bytes=786432-999999")));
		// Four blocks of 262144 end at 1048576; no request starting there shows that the last
		// block is clamped to 999999 rather than followed by a fifth.
		assertFalse(requests.stream().anyMatch(r -> r.startsWith("/res/game.zip bytes=1048576")));
		// the block rows are gone and one finished row holds the file
		assertEquals(0, rows("game").size());
		Cursor c = DownloadDatabase.getInstance(app).getReadableDatabase().rawQuery("select size, filename from downloaded where uid=?", new String[] { "game" });
		assertTrue(c.moveToFirst());
		assertEquals(1000000, c.getInt(0));
		assertEquals("game.zip", c.getString(1));
		c.close();
		List<String> sent = broadcasts("game", "path", "type", "progress", "status");
		assertEquals("add path=" + path + " type=zip progress=0.0", sent.get(0));
		assertEquals("start path=" + path + " type=zip progress=0.0", sent.get(1));
		// Progress broadcasts carry a status of 1 or 3 along with the fraction.
		assertTrue(sent.stream().anyMatch(b -> b.matches("progress path=" + path + " type=zip progress=\\d+\\.\\d+ status=[13]")));
		assertEquals("finish path=" + path + " type=zip", sent.get(sent.size() - 1));
		// the audit log: started, run, succeeded
		waitFor(() -> logs.stream().anyMatch(l -> l.contains("&info=ST:0:") && l.contains(";SS:1000000:")));
		// a finished task is reported until its file goes
		new File(path).delete();
		// Deleting the finished file is enough for the task to be reported as unknown.
		assertEquals(-1, status("game"));
	}

	@Test
	public void aBlockCutShortIsFetchedOnByItsRetry() throws Exception {
		byte[] data = serveFile("/res/cut.bin", 3000);
		// One block reply comes back half-length; the finished file only matches if the retry asks
		// for the remaining bytes.
		cut.set(true);
		String path = tmp.getRoot() + "/cut.bin";
		assertTrue(manager.startDownload("cut", base + "/res/cut.bin", path));
		waitFor(() -> status("cut") == 0);
		assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void aOneByteLastBlockIsRequested() throws Exception {
		byte[] data = serveFile("/res/seven.bin", 7);
		String path = tmp.getRoot() + "/seven.bin";
		assertTrue(manager.startDownload("seven", base + "/res/seven.bin", path));
		waitFor(() -> status("seven") == 0);
		assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));
		// A 7-byte file still ends in a one-byte block, requested as the range 6-6.
		assertTrue(requests.contains("/res/seven.bin bytes=6-6"));
	}

	@Test
	public void aUtf8MarkedFileNameIsReadAsUtf8() throws Exception {
		serveFile("/res/named", 300);
		// The UTF-8 bytes of the header are stored as ISO-8859-1 characters, the way raw header
		// bytes reach a Java string; the task has to read them back as UTF-8. The target path is a
		// folder ending in "/", so the file name comes from the header.
		disposition = new String("attachment; filename=\"=?utf8?B?\u4e2d\u6587.zip?=\"".getBytes("UTF-8"), "ISO-8859-1");
		assertTrue(manager.startDownload("named", base + "/res/named", tmp.getRoot() + "/"));
		DownloadTask task = manager.taskManager.getTask("named");
		waitFor(() -> status("named") == 0);
		assertEquals("\u4e2d\u6587.zip", task.fileName);
	}

	@Test
	public void aHeadRequestIsSent() throws Exception {
		serveFile("/res/head.bin", 10);
		com.weldator.gamedownload.http.HttpLoader loader = new com.weldator.gamedownload.http.HttpLoader();
		// The handler answers HEAD as well, so the Accept-Ranges header comes back from the same
		// code that serves files.
		assertTrue(loader.openStream(base + "/res/head.bin", "HEAD", null) != null);
		assertEquals("bytes", loader.getHeader("Accept-Ranges"));
		loader.release();
	}

	static void network(boolean connected) {
		// A mobile network that is either fully connected or fully disconnected is made the active
		// network.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
		shadowOf(cm).setActiveNetworkInfo(info);
		// The connectivity broadcast is what the downloader reacts to; idling the looper delivers
		// it before this returns.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pausesWhenTheNetworkGoesAndContinuesEachBlockWhenItReturns() throws Exception {
		byte[] data = serveFile("/res/big.bin", 300000);
		String path = tmp.getRoot() + "/big.bin";
		gate = new CountDownLatch(1);
		assertTrue(manager.startDownload("big", base + "/res/big.bin", path));
		DownloadTask task = manager.taskManager.getTask("big");
		// This 300000-byte file goes in 100000-byte blocks; with the gate each thread stops at
		// 50000 bytes into its block, 3 * 50000 = 150000 in all.
		waitFor(() -> task.downloadedSize == 150000);
		// a second task waits its turn, its file not made yet
		byte[] next = serveFile("/res/next.bin", 1000);
		String nextPath = tmp.getRoot() + "/next.bin";
		assertTrue(manager.startDownload("next", base + "/res/next.bin", nextPath));
		assertEquals(2, status("next"));

		network(false);
		assertEquals(3, status("big"));
		assertEquals(3, status("next"));
		assertTrue(broadcasts("big").contains("pause"));
		// Losing the network marks every thread cancelled; opening the gate afterwards lets the
		// stalled replies end so the threads can finish and be joined.
		waitFor(() -> task.threads[0].cancelled && task.threads[1].cancelled && task.threads[2].cancelled);
		gate.countDown();
		for (DownloadThread thread : task.threads) {
			thread.join(10000);
		}
		// one row for the task and one per block, each at the byte its block stopped at
		assertEquals("[0:0, 1:50000, 2:150000, 3:250000]", rows("big").toString());
		byte[] part = Files.readAllBytes(new File(path).toPath());
		assertArrayEquals(java.util.Arrays.copyOfRange(data, 0, 50000), java.util.Arrays.copyOfRange(part, 0, 50000));
		// Bytes just before the second block's start were never written, so they are still zero.
		assertEquals(0, part[99999] | part[99998] | part[99997]);

		network(true);
		// Right after the network returns the task still reads as paused; the resume runs from the
		// looper, hence the 20 s idle.
		assertEquals(3, status("big"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		waitFor(() -> status("big") == 0 && status("next") == 0);
		assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));
		assertArrayEquals(next, Files.readAllBytes(new File(nextPath).toPath()));
		// Each block resumes from the byte it stopped at, rather than from its start.
		assertTrue(requests.containsAll(java.util.Arrays.asList("/res/big.bin bytes=50000-99999",
				"/res/big.bin bytes=150000-199999", "/res/big.bin bytes=250000-299999")));
	}

	@Test
	public void aStartedTaskWhoseFileWentStaysPausedWhenTheNetworkReturns() throws Exception {
		serveFile("/res/gone.bin", 300000);
		String path = tmp.getRoot() + "/gone.bin";
		gate = new CountDownLatch(1);
		assertTrue(manager.startDownload("gone", base + "/res/gone.bin", path));
		DownloadTask task = manager.taskManager.getTask("gone");
		waitFor(() -> task.downloadedSize == 150000);
		network(false);
		gate.countDown();
		for (DownloadThread thread : task.threads) {
			thread.join(10000);
		}
		assertTrue(new File(path).delete());
		network(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		// Its file is gone, so the task is not resumed and stays paused.
		assertEquals(3, status("gone"));
	}

	static byte[] apk() throws Exception {
		java.util.Properties config = new java.util.Properties();
		// Robolectric's test config names the resource APK built for this test run, so the server
		// hands out a real APK.
		config.load(DownloadServiceTest.class.getResourceAsStream("/com/android/tools/test_config.properties"));
		return Files.readAllBytes(new File(config.getProperty("android_resource_apk")).toPath());
	}

	@Test
	public void downloadsAnApkThroughTheServiceAndChecksIt() throws Exception {
		byte[] data = apk();
		files.put("/apps/cards.apk", data);
		// The saved file is named from the package and the version, as com.example.cards12.apk, in
		// the apps folder.
		ApkDownloader.startDownloadApk(base + "/apps/cards.apk", "com.example.cards", "12", 1024);
		// 108 is the status these tests wait for on success and 106 on failure.
		waitFor(() -> ApkDownloader.getDownloadApkStatus("com.example.cards") == 108);
		assertArrayEquals(data, Files.readAllBytes(new File(Util.getAppsPath() + "com.example.cards12.apk").toPath()));
		assertEquals(0, status("com.example.cards"));
	}

	@Test
	public void withoutTheServiceTheApkComesOverItsOwnHttpAndABadOneIsDropped() throws Exception {
		// With no service binder, ApkDownloader fetches the file on its own, in one request with
		// no Range header.
		MainActivity.mDowmloadManager = null;
		byte[] data = apk();
		files.put("/apps/chess.apk", data);
		files.put("/apps/bad.apk", new byte[] { 'n', 'o', 't' });
		ApkDownloader.startDownloadApk(base + "/apps/chess.apk", "com.example.chess", "3", 1024);
		ApkDownloader.startDownloadApk(base + "/apps/bad.apk", "com.example.bad", "3", 1024);
		waitFor(() -> ApkDownloader.getDownloadApkStatus("com.example.chess") == 108 && ApkDownloader.getDownloadApkStatus("com.example.bad") == 106);
		assertArrayEquals(data, Files.readAllBytes(new File(Util.getAppsPath() + "com.example.chess3.apk").toPath()));
		// The three-byte file fails the check, ends at 106 and is not left in the apps folder.
		assertFalse(new File(Util.getAppsPath() + "com.example.bad3.apk").exists());
		assertTrue(requests.contains("/apps/chess.apk null"));
	}

	@Test
	public void aMissingFileFailsTheTaskWith1002AndTheApkWith106() throws Exception {
		assertEquals(-1, ApkDownloader.getDownloadApkStatus("com.example.gone"));
		ApkDownloader.startDownloadApk(base + "/apps/gone.apk", "com.example.gone", "1", 1024);
		waitFor(() -> ApkDownloader.getDownloadApkStatus("com.example.gone") == 106);
		assertEquals(4, status("com.example.gone"));
		// The 404 fails the task with error code 1002 after its add and start broadcasts.
		assertEquals("[add, start, error errorCode=1002]", broadcasts("com.example.gone", "errorCode").toString());
		assertFalse(new File(Util.getAppsPath() + "com.example.gone1.apk").exists());
		// a failed task keeps its uid; a request without a URL or a folder is refused
		assertFalse(manager.startDownload("com.example.gone", base + "/apps/gone.apk", tmp.getRoot() + "/gone.apk"));
		assertFalse(manager.startDownload("other", null, tmp.getRoot() + "/other.apk"));
		assertFalse(manager.startDownload("other", base + "/apps/other.apk", "other.apk"));
		assertEquals(-1, status("other"));
		// deleting an active task is reported with code 1
		assertTrue(manager.taskManager.deleteTask("com.example.gone", true));
		// The remove broadcast comes fourth, after add, start and error.
		assertEquals("remove errorCode=1", broadcasts("com.example.gone", "errorCode").get(3));
		assertEquals(-1, status("com.example.gone"));
	}
}
