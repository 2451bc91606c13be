/*
 * Tests picture, voice and avatar transfer against a local OssServer and GameServer, both started
 * for each test on local ports whose addresses are written into GameConfig. Each test starts
 * logged in as account 100, and it records in seen how many Lua calls already existed, so lua()
 * and waitLuaStarting() see only the calls made by this test. Uploads are checked by reading the
 * stored object back from OssServer and the sent message from ZIMServer. Downloads are prepared
 * with put(), which stores an object directly, and receive(), which pushes a message from account
 * 200. All waiting goes through until(), which idles TestHost until a condition holds or the
 * deadline passes.
 */
package com.weldator.game.ddz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.bravadex.zimsdk.ZIMServer;
import com.bravadex.zimsdk.constant.ZIMEnum;
import com.bravadex.zimsdk.model.ZIMMessage;
import com.weldator.game.config.GameConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.GameServer;
import standin.OssServer;

/** IM pictures, voice and avatar over OSS, against the OSS and game-server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ImMediaTest {
	private GameServer game;
	private OssServer oss;
	/**
	 * Static because the static helper lua() reads it.
	 */
	private static int seen;

	@Before
	public void startServers() throws Exception {
		game = new GameServer();
		oss = new OssServer();
		GameConfig.mainHost = "127.0.0.1";
		GameConfig.payPort = game.port();
		GameConfig.avatarEndpoint = oss.endpoint();
		GameConfig.imEndpoint = oss.endpoint();
		// Taken before TestHost.start() and the login, so any Lua calls those make count as this
		// test's own.
		seen = TestHost.lua().size();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every media source reports a duration of 1000 ms; the queue test's 1100 ms idles depend
		// on this to get past the end of one clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		TestHost.start();
		// Cleared first, so the wait below can only succeed on the flag that this login sets.
		MainActivity.isimlogin = false;
		MainActivity.IM_login("100", "token");
		assertTrue(until(() -> MainActivity.isimlogin));
	}

	@After
	public void stopServers() {
		game.stop();
		oss.stop();
	}

	/** Waits up to ten seconds until the condition holds, idling both threads meanwhile. */
	private static boolean until(java.util.function.BooleanSupplier condition) {
		// The condition is tested before each idle, so one that already holds returns true without
		// idling; false comes back only once the wall-clock deadline has passed.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			TestHost.idle();
		}
		return true;
	}

	/** This test's calls to Lua. */
	private static List<String> lua() {
		List<String> calls = TestHost.lua();
		// Drops the first seen entries; with seen at 4 and 7 calls recorded, it returns calls 4 to
		// 6.
		return calls.subList(seen, calls.size());
	}

	/** Waits for a Lua call of this test that starts with this text and returns it. */
	private static String waitLuaStarting(String prefix) {
		// The one-element array lets the lambda keep the match; if no call ever arrives, found[0]
		// stays null and the caller gets null.
		String[] found = new String[1];
		until(() -> (found[0] = lua().stream().filter(call -> call.startsWith(prefix)).findFirst().orElse(null)) != null);
		return found[0];
	}

	private static boolean logged(String tag, String msg) {
		return until(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg)));
	}

	private static String arg(String call) {
		// Takes the text between the first '(' and the final character, so "1601(abc)" gives
		// "abc"; the call is assumed to end with ')'.
		return call.substring(call.indexOf('(') + 1, call.length() - 1);
	}

	private static File file(String name, byte[] bytes) throws Exception {
		// Files are written to the app's cache directory, overwriting any earlier file with the
		// same name.
		File file = new File(MainActivity.mContext.getCacheDir(), name);
		Files.write(file.toPath(), bytes);
		return file;
	}

	/** Another client's upload: an HTTP PUT straight to the OSS stand-in. */
	private void put(String key, byte[] bytes) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(oss.endpoint() + "/" + GameConfig.imBucket + "/" + key).openConnection();
		conn.setRequestMethod("PUT");
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(bytes);
		out.close();
		assertEquals(200, conn.getResponseCode());
	}

	/** A message from account 200, as the IM server pushes it. */
	private static String receive(ZIMEnum.MessageType type, String url) {
		// Sends a friend chat from 200 to 100 with the URL as content and a playername extension,
		// and returns the message id from ZIMServer.send for use with getMessage and the download
		// calls.
		return ZIMServer.send("200", "100", ZIMEnum.ChatType.CHAT_FRIEND, type, url, "{\"playername\":\"bob\"}", 3000, null);
	}

	@Test
	public void pictureToAFriendIsUploadedThenSent() throws Exception {
		byte[] png = "friend picture".getBytes("UTF-8");
		// With chat type "friend", the second upload argument is read as the receiving user's id.
		MainActivity.IM_setpicchattype("friend");
		MainActivity.IM_regPicSendCallback(1601, 1602, 1603);
		// The first argument is the object key and the last is the local file; 1601 is called with
		// the new message id, and 1602 is then expected with that same id.
		MainActivity.IM_Alios_uploadpic("pic/f1.png", "200", "me", file("f1.png", png).getPath());
		String id = arg(waitLuaStarting("1601("));
		assertNotNull(waitLuaStarting("1602(" + id + ")"));
		assertArrayEquals(png, oss.object(GameConfig.imBucket, "pic/f1.png"));
		ZIMMessage sent = ZIMServer.getMessage(id);
		assertEquals(ZIMEnum.ChatType.CHAT_FRIEND, sent.getChatType());
		assertEquals(ZIMEnum.MessageType.IMAGE, sent.getMessageType());
		assertEquals("200", sent.getTo());
		assertEquals("http://pic/f1.png", sent.getContent());
	}

	@Test
	public void picchattypeGroupSendsThePictureToTheGroup() throws Exception {
		String group = ZIMServer.createGroup("100", "g", 50, Arrays.asList("100", "200"));
		MainActivity.IM_setpicchattype("group");
		MainActivity.IM_regPicSendCallback(1611, 1612, 1613);
		// With type "group", the same argument position takes a group id, and the message goes out
		// as a group chat.
		MainActivity.IM_Alios_uploadpic("pic/g1.png", group, "me", file("g1.png", new byte[] {1, 2}).getPath());
		ZIMMessage sent = ZIMServer.getMessage(arg(waitLuaStarting("1611(")));
		assertEquals(ZIMEnum.ChatType.CHAT_GROUP, sent.getChatType());
		assertEquals(group, sent.getTo());
		assertNotNull(waitLuaStarting("1612("));
	}

	@Test
	public void resendUploadsAgainThenResends() throws Exception {
		// Zim.writeLocal makes a local record addressed to 200; both resend callbacks are then
		// called with that record's id rather than a new one.
		String id = Zim.writeLocal("200", "http://pic/r1.png", "pic");
		MainActivity.IM_Alios_resendpic("pic/r1.png", file("r1.png", new byte[] {7}).getPath(), id, 1621, 1622, 1623);
		assertNotNull(waitLuaStarting("1622(" + id + ")"));
		assertNotNull(waitLuaStarting("1621(" + id + ")"));
		assertArrayEquals(new byte[] {7}, oss.object(GameConfig.imBucket, "pic/r1.png"));
	}

	@Test
	public void pictureOfALocalRecordIsUploadedThenSent() throws Exception {
		String id = Zim.writeLocal("200", "", "pic");
		// The file is taken from the SD-card directory joined with the app name, and it is
		// uploaded with its bare file name as the key.
		File local = new File(MainActivity.getSDCardDirectory() + MainActivity.mContext.getString(com.weldator.appstyle.vivo.R.string.app_name), "l1.png");
		local.getParentFile().mkdirs();
		Files.write(local.toPath(), new byte[] {5, 6});
		MainActivity.IM_Alios_uploadfriendpic("tag", "me", "l1.png", id, 1631, 1632, 1633);
		assertNotNull(waitLuaStarting("1633(" + id + ")"));
		assertNotNull(waitLuaStarting("1631(" + id + ")"));
		assertArrayEquals(new byte[] {5, 6}, oss.object(GameConfig.imBucket, "l1.png"));
		// Unlike a fresh send, the record's content here ends up as the local file path.
		assertEquals(local.getPath(), ZIMServer.getMessage(id).getContent());
	}

	@Test
	public void receivedPictureIsDownloadedAndShownToLua() throws Exception {
		byte[] png = "received picture".getBytes("UTF-8");
		put("pic/r2.png", png);
		MainActivity.IM_regPicMsgCallback(1701);
		String id = receive(ZIMEnum.MessageType.IMAGE, "http://pic/r2.png");
		String call = waitLuaStarting("1701(");
		assertNotNull(call);
		// The callback's argument is JSON whose content field gives the path of the downloaded
		// file.
		String path = new org.json.JSONObject(arg(call)).getString("content");
		assertArrayEquals(png, Files.readAllBytes(new File(path).toPath()));
		assertTrue(call.contains("\"msgId\":\"" + id + "\""));
		// The stored message's content becomes that local path in place of the remote URL.
		assertEquals(path, ZIMServer.getMessage(id).getContent());
	}

	@Test
	public void pictureThatCannotBeWrittenIsNotShownToLua() throws Exception {
		put("pic/r3.png", new byte[] {1});
		// The local name is the key with its slash removed, so pic/r3.png becomes picr3.png; a
		// directory with that name makes the write fail.
		new File(MainActivity.getSDCardDirectory() + MainActivity.mContext.getString(com.weldator.appstyle.vivo.R.string.app_name), "picr3.png").mkdirs();
		MainActivity.IM_regPicMsgCallback(1711);
		String id = receive(ZIMEnum.MessageType.IMAGE, "http://pic/r3.png");
		assertTrue(logged("ddz", "ddzbackservice 2 MobclickAgent.onEvent eventId = IM_failed, label = IM_DownLoadPicFailed:client"));
		// One more idle after the failure log, so that a late 1711 call would show up before the
		// check.
		TestHost.idle();
		assertFalse(lua().toString().contains("1711("));
		// The message keeps its remote URL because nothing was written locally.
		assertEquals("http://pic/r3.png", ZIMServer.getMessage(id).getContent());
	}

	@Test
	public void voiceClipIsUploadedThenSentToAFriend() throws Exception {
		byte[] clip = "voice clip".getBytes("UTF-8");
		// Mode 1, together with setfriendplayer, sends the voice to friend 200; 1801 gets the
		// message id and 1804 is called with no argument.
		MainActivity.IM_setvoicechat(1);
		MainActivity.IM_setfriendplayer("200", "bob");
		MainActivity.IM_regVoiceSendCallback(1801, 1802);
		MainActivity.IM_regVoiceRecordCallback(1803, 1804, 1805);
		// The last argument, 4500, becomes the message's record time.
		MainActivity.IM_Alios_uploadvoice(file("v1.amr", clip).getPath(), "voice/v1.amr", 4500);
		ZIMMessage sent = ZIMServer.getMessage(arg(waitLuaStarting("1801(")));
		assertNotNull(waitLuaStarting("1804()"));
		assertArrayEquals(clip, oss.object(GameConfig.imBucket, "voice/v1.amr"));
		assertEquals(ZIMEnum.ChatType.CHAT_FRIEND, sent.getChatType());
		assertEquals(ZIMEnum.MessageType.VOICE, sent.getMessageType());
		assertEquals("200", sent.getTo());
		assertEquals("http://voice/v1.amr", sent.getUrl());
		assertEquals(4500, sent.getRecordTime());
	}

	@Test
	public void isfriendvoicechatPicksTheRoomOrTheGroup() throws Exception {
		String group = ZIMServer.createGroup("100", "g", 50, Arrays.asList("100", "200"));
		MainActivity.IM_setChatRoomId("room1");
		MainActivity.IM_setGroupid(group);
		MainActivity.IM_regVoiceSendCallback(1811, 1812);
		MainActivity.IM_regVoiceRecordCallback(1813, 1814, 1815);
		File clip = file("v2.amr", new byte[] {3});
		// Mode 0 sends to the chat room set above: only the record callback 1813 comes, and no
		// 1811 friend-send call is made.
		MainActivity.IM_setvoicechat(0);
		MainActivity.IM_Alios_uploadvoice(clip.getPath(), "voice/v2.amr", 2000);
		String room = waitLuaStarting("1813(");
		assertNotNull(room);
		// Mode 2 sends a group chat to the group set by IM_setGroupid, reported through 1812 and
		// through 1815 with a JSON argument.
		MainActivity.IM_setvoicechat(2);
		MainActivity.IM_Alios_uploadvoice(clip.getPath(), "voice/v3.amr", 2000);
		ZIMMessage sent = ZIMServer.getMessage(arg(waitLuaStarting("1812(")));
		assertEquals(ZIMEnum.ChatType.CHAT_GROUP, sent.getChatType());
		assertEquals(group, sent.getTo());
		assertNotNull(waitLuaStarting("1815({"));
		assertFalse(lua().toString().contains("1811("));
	}

	@Test
	public void voiceIsDownloadedAndPlayedAndQueuedWhileOnePlays() throws Exception {
		put("voice/a.amr", new byte[] {1, 1});
		put("voice/b.amr", new byte[] {2, 2});
		String first = receive(ZIMEnum.MessageType.VOICE, "http://voice/a.amr");
		String second = receive(ZIMEnum.MessageType.VOICE, "http://voice/b.amr");
		// The first clip is saved in chatvoice/ under its key with the slash removed (voice/a.amr
		// becomes voicea.amr), reported to 1901 with the message id, and then played.
		MainActivity.IM_Alios_downloadvoice(first, 1901);
		assertNotNull(waitLuaStarting("1901(" + first + ")"));
		String dir = MainActivity.getSDCardDirectory() + "chatvoice/";
		assertArrayEquals(new byte[] {1, 1}, Files.readAllBytes(new File(dir + "voicea.amr").toPath()));
		assertTrue(until(() -> MainActivity.mmediaPlayer.isPlaying()));
		MainActivity.IM_Alios_downloadvoice(second, 1902);
		// While the first clip plays, the second download waits in ccm as its local path followed
		// by its message id, instead of playing.
		assertTrue(until(() -> !MainActivity.ccm.isEmpty()));
		assertEquals(Arrays.asList(dir + "voiceb.amr", second), MainActivity.ccm);
		// With each clip lasting 1000 ms, idling 1100 ms ends the first clip; the queued clip then
		// starts, is reported to 1902 and leaves ccm empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertNotNull(waitLuaStarting("1902(" + second + ")"));
		assertTrue(MainActivity.ccm.isEmpty());
		assertTrue(MainActivity.mmediaPlayer.isPlaying());
		// Background music is not resumed between queued clips, only after the last one ends.
		assertFalse(ShadowLog.getLogsForTag("Cocos2dxHelper").stream().anyMatch(item -> item.msg.equals("resumeBackgroundMusic")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertFalse(MainActivity.mmediaPlayer.isPlaying());
		assertTrue(logged("Cocos2dxHelper", "resumeBackgroundMusic"));
	}

	@Test
	public void playvoiceDownloadsToThePathAndPlays() throws Exception {
		put("voice/c.amr", new byte[] {4});
		File target = new File(MainActivity.mContext.getCacheDir(), "own/c.amr");
		// The second argument is the exact path the download is written to before playback.
		MainActivity.IM_Alios_playvoice(receive(ZIMEnum.MessageType.VOICE, "http://voice/c.amr"), target.getPath());
		assertTrue(until(() -> MainActivity.mmediaPlayer.isPlaying()));
		assertArrayEquals(new byte[] {4}, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void failedVoiceDownloadWritesAndPlaysNothing() throws Exception {
		String missing = receive(ZIMEnum.MessageType.VOICE, "http://voice/missing.amr");
		MainActivity.IM_Alios_downloadvoice(missing, 1911);
		// The object server answers NoSuchKey, which is logged under the tag ErrorCode; no
		// callback, local file or playback follows.
		assertTrue(logged("ErrorCode", "NoSuchKey"));
		assertFalse(lua().toString().contains("1911("));
		assertFalse(new File(MainActivity.getSDCardDirectory() + "chatvoice/voicemissing.amr").exists());
		assertFalse(MainActivity.mmediaPlayer.isPlaying());
	}

	@Test
	public void avatarUploadStoresTheFileAndGivesLuaItsName() throws Exception {
		byte[] png = "avatar bytes".getBytes("UTF-8");
		// The stored key begins with v1/ and the upload dir, Lua receives that full key, and the
		// object sits in the ddz-avatar bucket.
		AvatarUploader.setUploadDir("u1");
		AvatarUploader.setSuccessCallback(2001);
		AvatarUploader.upload(file("head.png", png).getPath());
		String call = waitLuaStarting("2001(v1/u1/");
		assertNotNull(call);
		assertArrayEquals(png, oss.object("ddz-avatar", arg(call)));
	}
}
