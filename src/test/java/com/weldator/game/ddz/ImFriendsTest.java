/*
 * Robolectric tests for the IM features Lua drives through MainActivity and Zim: login, friend and
 * chat-room messages, local records, resends, blacklists and lists. The ZIMServer test double
 * plays the other accounts by sending messages and events to the logged-in user. Lua callbacks are
 * integer ids; the bridge records each call as "id(payload)" in TestHost.lua(), which call()
 * searches, and a "release id" entry when an id is freed. Each test takes new ids from id() and
 * registers handlers by id, passing -1 to drop them at the end.
 */
package com.weldator.game.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bravadex.zimsdk.ZIMSDK;
import com.bravadex.zimsdk.ZIMServer;
import com.bravadex.zimsdk.constant.ZIMEnum.ChatType;
import com.bravadex.zimsdk.constant.ZIMEnum.MessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** IM for friends and chat rooms, as Lua and other accounts use it. */
@RunWith(RobolectricTestRunner.class)
public class ImFriendsTest {
	/**
	 * Starts above the ids used by other test classes, so waits here do not match their calls.
	 */
	private static int lastId = 20000;

	static int id() {
		// Each call hands out a new id, so a callback's entries are its own within the run.
		return ++lastId;
	}

	/** Waits up to ten seconds for a call to this Lua id and returns its payload, or null. */
	static String call(int id) {
		// The payload lies between the prefix "id(" and the final ")"; "305(abc)" gives "abc".
		String prefix = id + "(";
		long end = System.currentTimeMillis() + 10000;
		// Runs at least once, so a call already recorded is found without waiting.
		do {
			TestHost.idle();
			for (String c : TestHost.lua()) {
				// Returns the first matching entry, so a callback called twice always yields its
				// earliest payload.
				if (c.startsWith(prefix)) return c.substring(prefix.length(), c.length() - 1);
			}
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** Lets what is under way reach Lua: the IM thread, then the GL thread. */
	static void settle() {
		// Five rounds of idling and 50 ms sleeps, about a quarter of a second, for events with no
		// callback to wait on.
		for (int n = 0; n < 5; n++) {
			TestHost.idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts MainActivity and logs in as the account, as Lua does. */
	static void login(String me) {
		TestHost.start();
		int done = id();
		// The red-point callback is awaited as the sign that login has finished.
		MainActivity.IM_regBottomRedPointCallback(done);
		MainActivity.IM_login(me, "token" + me);
		assertTrue(TestHost.waitLua(done + "()"));
	}

	static String ext(String name) {
		// Extension JSON with only a player name, as senders attach to friend messages.
		return "{\"playername\":\"" + name + "\"}";
	}

	@Test
	public void loginAndRelogin() {
		login("1001");
		assertTrue(MainActivity.isimlogin);
		assertEquals("1001", ZIMSDK.getCurrentUser());
		// A second login switches the current user without a logout.
		login("1002");
		assertEquals("1002", ZIMSDK.getCurrentUser());
	}

	@Test
	public void friendText() {
		login("1003");
		int ok = id(), sent = id(), failed = id();
		Zim.sendFriendtextMessage("2003", "Ann", "hello", ok, sent, failed);
		// The first callback gets the message id; the sent callback gets the same id.
		String msgId = call(ok);
		assertEquals(msgId, call(sent));
		assertEquals("hello", Zim.getTxtContent(msgId));
		assertEquals("M_SUCCESS", Zim.getMessageStatus(msgId));
	}

	@Test
	public void emptyTextOnlyCallsBack() {
		login("1004");
		int ok = id(), sent = id(), failed = id();
		Zim.sendFriendtextMessage("2004", "Ann", "", ok, sent, failed);
		assertTrue(TestHost.waitLua("release " + sent));
		// Empty text still calls and releases the sent callback, with an empty payload.
		assertEquals("", call(sent));
		settle();
		// The success callback must not appear for empty text.
		assertFalse(TestHost.lua().toString(), TestHost.lua().toString().contains(ok + "("));
	}

	@Test
	public void friendCustomMessage() {
		login("1005");
		int expression = id();
		MainActivity.IM_regFriendExpressionCallback(expression);
		// Sent to the logged-in account itself, so the message comes back and reaches the
		// expression handler.
		Zim.sendFriend_Classmessage("1005", "Ann", "smile", "expression", "{}", id(), id(), id());
		String payload = call(expression);
		assertTrue(payload, payload.contains("\"type\":\"expression\"") && payload.contains("smile"));
		MainActivity.IM_regFriendExpressionCallback(-1);
	}

	@Test
	public void localRecordAndResend() {
		login("1006");
		String local = Zim.writeLocal("2006", "got a gift", "3");
		// A local record is never sent, so its status is M_LOCAL; sendtype "3" writes a SendGift
		// extension.
		assertEquals("M_LOCAL", Zim.getMessageStatus(local));
		assertTrue(Zim.getTxtContent(local).contains("SendGift"));
		Zim.showConversation("2006");

		// Being kicked off makes the next send fail, leaving the message M_FAILED.
		ZIMServer.kickOff("1006", "elsewhere");
		int ok = id(), sent = id(), failed = id();
		Zim.sendFriendtextMessage("2006", "Ann", "again", ok, sent, failed);
		String msgId = call(sent);
		assertNotNull(call(failed));
		assertEquals("M_FAILED", Zim.getMessageStatus(msgId));

		login("1006");
		int resent = id(), idBack = id();
		// After logging in again, resending the same id succeeds and keeps that id.
		Zim.reSendMessage(msgId, resent, idBack, id());
		assertEquals(msgId, call(resent));
		assertEquals(msgId, call(idBack));
		assertEquals("M_SUCCESS", Zim.getMessageStatus(msgId));
	}

	@Test
	public void statusOfEmptyAndUnknownIdIsSuccess() {
		// Empty or unknown ids read as success, not as an error.
		assertEquals("M_SUCCESS", Zim.getMessageStatus(""));
		assertEquals("M_SUCCESS", Zim.getMessageStatus("nosuchmessage"));
	}

	@Test
	public void writeLocalMapsSendtype() {
		login("1007");
		// Pairs of sendtype and expected ext: "3" gives SendGift, "tips" stays tips, any other
		// value gives help.
		String[][] cases = { { "111", "help" }, { "222", "help" }, { "3", "SendGift" }, { "tips", "tips" }, { "9", "help" } };
		for (String[] c : cases) {
			String content = Zim.getTxtContent(Zim.writeLocal("2007", "x", c[0]));
			assertTrue(c[0] + " " + content, content.contains("\"ext\":\"" + c[1] + "\""));
		}
	}

	@Test
	public void blacklistStopsMessages() {
		login("1008");
		int notify = id();
		MainActivity.IM_regFriendMsgCallback(notify);
		Zim.addtoblack("2008");
		assertTrue(Zim.isInBlacks("2008"));
		// Sent while blacklisted; call() finds the first payload, so it passing with "open" shows
		// this one never arrived.
		ZIMServer.send("2008", "1008", ChatType.CHAT_FRIEND, MessageType.TXT, "blocked", ext("Bob"), 0, null);
		Zim.removeFromBlack("2008");
		assertFalse(Zim.isInBlacks("2008"));
		ZIMServer.send("2008", "1008", ChatType.CHAT_FRIEND, MessageType.TXT, "open", ext("Bob"), 0, null);
		String payload = call(notify);
		assertTrue(payload, payload.contains("open"));
		MainActivity.IM_regFriendMsgCallback(-1);
	}

	@Test
	public void incomingFriendTextReachesLua() {
		login("1009");
		int notify = id(), refresh = id();
		MainActivity.IM_regFriendMsgCallback(notify);
		MainActivity.IM_regRefreshFriendPChatCallback(refresh);
		ZIMServer.send("2009", "1009", ChatType.CHAT_FRIEND, MessageType.TXT, "hi there", ext("Bob"), 0, null);
		assertTrue(call(notify).contains("\"playerid\":\"2009\""));
		assertTrue(call(refresh).contains("2009"));
		MainActivity.IM_regFriendMsgCallback(-1);
		MainActivity.IM_regRefreshFriendPChatCallback(-1);
	}

	/** ImMessageListener picks one handler per chat and message type; non-numeric senders get nothing. */
	@Test
	public void incomingBranchPerChatAndMessageType() {
		login("1010");
		int voice = id(), roomVoice = id(), roomTxt = id(), push = id(), refresh = id();
		MainActivity.IM_regFriendVoiceMsgCallback(voice);
		MainActivity.IM_regVoiceMsgCallback(roomVoice);
		MainActivity.IM_regTxtMsgCallback(roomTxt);
		MainActivity.IM_regFriendMsgPushCallback(push);
		MainActivity.IM_regRefreshFriendPChatCallback(refresh);
		MainActivity.IM_setChatRoomId("room10");
		// A non-numeric sender and a room other than the current one must reach no handler,
		// checked by the loop below.
		ZIMServer.send("bot", "1010", ChatType.CHAT_FRIEND, MessageType.TXT, "spam", ext("Bot"), 0, null);
		ZIMServer.send("2010", "room99", ChatType.CHAT_ROOM, MessageType.TXT, "elsewhere", "", 0, null);
		ZIMServer.send("2010", "1010", ChatType.CHAT_FRIEND, MessageType.VOICE, "http://v/1", ext("Bob"), 4500, null);
		ZIMServer.send("2010", "room10", ChatType.CHAT_ROOM, MessageType.VOICE, "http://v/2", "", 65000, null);
		ZIMServer.send("2010", "room10", ChatType.CHAT_ROOM, MessageType.TXT, "hello room", "", 0, null);
		// A 4500 ms friend voice message shows 4 seconds, followed by an escaped quote in the
		// payload.
		assertTrue(call(voice).contains("4\\\""));
		// A 65000 ms room voice message shows as 01:05.
		assertTrue(call(roomVoice).contains("01:05"));
		String txt = call(roomTxt);
		assertTrue(txt, txt.contains("hello room"));
		assertTrue(TestHost.lua().toString(), call(push).contains("2010"));
		for (String c : TestHost.lua()) {
			assertFalse(c, c.contains("elsewhere") || c.contains("bot") || c.contains("spam"));
		}
		MainActivity.IM_regFriendVoiceMsgCallback(-1);
		MainActivity.IM_regVoiceMsgCallback(-1);
		MainActivity.IM_regTxtMsgCallback(-1);
		MainActivity.IM_regFriendMsgPushCallback(-1);
		MainActivity.IM_regRefreshFriendPChatCallback(-1);
	}

	@Test
	public void connectionRoomAndFriendEvents() {
		login("1011");
		ZIMServer.invite("2011", "1011", "play?");
		ZIMServer.chatRoomEvent("joined", "room11", "2011");
		settle();
		// An invitation makes the inviter a friend of the logged-in account.
		assertTrue(ZIMServer.friendsOf("1011").contains("2011"));
		ZIMServer.kickOff("1011", "elsewhere");
		settle();
		String log = ShadowLog.getLogs().toString();
		// These events reach only the log, so the test reads log text after settle().
		assertTrue(log.contains("onContactAdded:2011") && log.contains("onMemberJoined") && log.contains("onKickOff:elsewhere"));
	}

	@Test
	public void chatRoomText() {
		login("1012");
		int roomTxt = id(), back = id();
		MainActivity.IM_regTxtMsgCallback(roomTxt);
		MainActivity.IM_setChatRoomId("room12");
		MainActivity.IM_sendRoomText("hi room", back);
		// The send callback gets the sent text, and the message comes back to the room handler
		// with the sender's own player id.
		assertEquals("hi room", call(back));
		assertTrue(call(roomTxt).contains("\"playerid\":\"1012\""));
		MainActivity.IM_regTxtMsgCallback(-1);
	}

	@Test
	public void friendListNewestFirstAndRefreshNotices() {
		login("1013");
		int chat = id(), list = id();
		MainActivity.IM_regFriendChatRefreshCallback(chat);
		ZIMServer.send("2013", "1013", ChatType.CHAT_FRIEND, MessageType.TXT, "first", ext("A"), 0, null);
		ZIMServer.send("3013", "1013", ChatType.CHAT_FRIEND, MessageType.TXT, "second", ext("B"), 0, null);
		// The refresh notice carries an empty payload.
		assertEquals("", call(chat));
		MainActivity.IM_regFriendChatRefreshCallback(-1);
		MainActivity.IM_getFriendMsgList(list);
		String payload = call(list);
		// The friend list puts the newest sender, 3013, before 2013, and 2013 must be present past
		// the payload's start.
		assertTrue(payload, payload.indexOf("3013") < payload.indexOf("2013") && payload.indexOf("2013") > 0);
	}
}
