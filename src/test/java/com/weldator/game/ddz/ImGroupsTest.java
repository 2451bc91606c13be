/*
 * Tests the Zimgroup calls that Lua uses for group chat, run against the in-process ZIMServer:
 * creating, editing and leaving groups, member limits, group info and member lists, the group
 * list, message callbacks, deleting by chat id, and profile lookups. Each test first logs an
 * account in through login() from ImFriendsTest. It then drives Zimgroup and checks the outcome
 * through call(), toasts, logs, or ZIMServer and the ZIM services directly. Asynchronous answers
 * are read with settle(), or with call() on the number that was handed to the Zimgroup method, so
 * that number has to be passed before its result is read.
 */
package com.weldator.game.ddz;

import static com.weldator.game.ddz.ImFriendsTest.call;
import static com.weldator.game.ddz.ImFriendsTest.id;
import static com.weldator.game.ddz.ImFriendsTest.login;
import static com.weldator.game.ddz.ImFriendsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravadex.zimsdk.ZIMServer;
import com.bravadex.zimsdk.constant.ZIMEnum.ChatType;
import com.bravadex.zimsdk.constant.ZIMEnum.MessageType;
import com.bravadex.zimsdk.model.ZIMConversation;
import com.bravadex.zimsdk.service.ZIMGroupService;
import com.bravadex.zimsdk.service.ZIMMessageService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** IM groups, as Lua and other accounts use them. */
@RunWith(RobolectricTestRunner.class)
public class ImGroupsTest {

	/**
	 * Creates a group with the comma-separated member ids and the capacity, and returns what
	 * call() gives for the number passed along; the tests use that value as the new group's id.
	 */
	static String createGroup(String members, int capacity) {
		int created = id();
		Zimgroup.IM_creategroup(members, capacity, created);
		return call(created);
	}

	static String groupInfo(String groupId) {
		// Polls until IM_GetGroupInfo returns a non-empty answer, calling settle() between tries;
		// after 50 tries it returns whatever the last read gives, which can still be empty.
		for (int n = 0; n < 50 && Zimgroup.IM_GetGroupInfo(groupId).equals(""); n++) {
			settle();
		}
		return Zimgroup.IM_GetGroupInfo(groupId);
	}

	@Test
	public void createEditAndLeaveAsOwner() {
		login("5001");
		// Members 5002 and 5003 plus the logged-in creator 5001 make three, within the capacity of
		// 5.
		String gid = createGroup("5002,5003", 5);
		int added = id(), removed = id();
		// Adding and then removing 5004 each report the group id through their own callback
		// number, so the count is back to three before the leave.
		Zimgroup.IM_addUserToGroup(gid, "5004", added);
		assertEquals(gid, call(added));
		Zimgroup.IM_removeUsersFromGroup(gid, "5004", removed);
		assertEquals(gid, call(removed));
		Zimgroup.Modify_GroupInfo(gid, "Club");
		// The new name shows in IM_GetGroupInfo read straight away, with no settle() in between.
		assertTrue(Zimgroup.IM_GetGroupInfo(gid).contains("\"GroupName\":\"Club\""));
		Zimgroup.IM_setSelfGroupNickname(gid, "Boss");
		assertEquals("Boss", Zimgroup.IM_getUserGroupNickname(gid, "5001"));
		// A member with no group nickname set gives an empty string, not null.
		assertEquals("", Zimgroup.IM_getUserGroupNickname(gid, "5002"));

		// leaving as owner hands the group to the next member first
		assertEquals(3, Zimgroup.IM_getMemberListLenght(gid));
		Zimgroup.IM_leavegroup(gid);
		// Read from ZIMGroupService after the leave: 5002, the first remaining member in creation
		// order, is now the owner, and 5001 is gone from the member list.
		assertEquals("5002", ZIMGroupService.getGroupInfo(gid).getOwner());
		assertEquals(Arrays.asList("5002", "5003"), ZIMGroupService.getGroupInfo(gid).getMembers());
	}

	@Test
	public void memberLimitIsToldAndKept() {
		login("5011");
		// Five invitees plus the creator make six against a capacity of 5, and the only result is
		// the toast with Zimgroup.tipsMessage.
		Zimgroup.IM_creategroup("5012,5013,5014,5015,5016", 5, id());
		settle();
		assertEquals(Zimgroup.tipsMessage, ShadowToast.getTextOfLatestToast());
		String gid = createGroup("5012,5013", 5);
		// The invite limit of 3 sits below the group's capacity of 5; with three members already,
		// adding 5014 would make four, so the toast names the limit 3.
		Zimgroup.IM_GroupInviteMaxMember(3);
		// Resetting here makes the assertion read this add's toast rather than the creation toast
		// from above.
		ShadowToast.reset();
		Zimgroup.IM_addUserToGroup(gid, "5014", id());
		settle();
		assertEquals("当前群组人数上限为3,您已超出上限，请重新选择。", ShadowToast.getTextOfLatestToast());
		// The limit goes back to 50 before the final check; a count still at three shows that 5014
		// was never added.
		Zimgroup.IM_GroupInviteMaxMember(50);
		assertEquals(3, ZIMGroupService.getGroupInfo(gid).getMembers().size());
	}

	/** The group is another account's, handed on, so its owner is not its first member. */
	@Test
	public void infoAndMembersOwnerFirst() {
		login("5021");
		ZIMServer.setProfile("5023", "Cy", "http://a/cy.png", 2);
		// Created by 5022 with 5021 and 5023; editGroup then hands ownership to 5023 with an empty
		// name argument, and the later GroupName check shows the name stays Team.
		String gid = ZIMServer.createGroup("5022", "Team", 50, Arrays.asList("5021", "5023"));
		ZIMServer.editGroup("5022", gid, "", "5023");
		ZIMServer.setNickname("5023", gid, "Captain");
		// A read right after the server-side creation comes back empty, which is why groupInfo()
		// polls.
		assertEquals("", Zimgroup.IM_GetGroupInfo(gid));
		String info = groupInfo(gid);
		assertTrue(info, info.contains("\"owner\":\"5023\"") && info.contains("\"GroupName\":\"Team\""));
		// Three members: the creator 5022, plus 5021 and 5023.
		assertEquals(3, Zimgroup.IM_getMemberListLenght(gid));
		// Index 0 is the owner 5023 even though 5022 created the group; gender code 2 from
		// setProfile shows as female, and the group nickname shows as MarkName.
		String first = Zimgroup.IM_getMemberinfo(gid, 0);
		assertTrue(first, first.contains("\"UserId\":\"5023\"") && first.contains("\"UserGender\":\"female\"")
				&& first.contains("\"MarkName\":\"Captain\""));
		// IM_getMemberListAvatar takes no group id, and here its index 0 gives the owner 5023's
		// avatar.
		assertEquals("http://a/cy.png", Zimgroup.IM_getMemberListAvatar(0));
		assertTrue(Zimgroup.IM_getMemberListName(gid).contains("\"5023\":\"Cy\""));
		assertEquals("Captain", Zimgroup.IM_getUserGroupNickname(gid, "5023"));
	}

	@Test
	public void groupList() {
		// Both groups exist on the server before 5031 logs in, so the list comes only from what
		// the login fetches.
		String g1 = ZIMServer.createGroup("5032", "A", 50, Arrays.asList("5031"));
		String g2 = ZIMServer.createGroup("5033", "B", 50, Arrays.asList("5031"));
		login("5031");
		// Waits, for up to 50 settle() rounds, until the shared preference keyed by the account id
		// reads "1", and only then checks the list.
		for (int n = 0; n < 50 && !MainActivity.readSharedPreference("5031").equals("1"); n++) {
			settle();
		}
		// GroupListId keeps the server's creation order: g1, then g2.
		assertEquals(Arrays.asList(g1, g2), Zimgroup.GroupListId);
		int count = id();
		// The count arrives as the string "2" through the callback, and IM_getGroupListInfo
		// indexes in that same order.
		Zimgroup.IM_getGroupList(count);
		assertEquals("2", call(count));
		assertEquals(g1, Zimgroup.IM_getGroupListInfo(0));
		assertEquals(g2, Zimgroup.IM_getGroupListInfo(1));
	}

	@Test
	public void groupMessagesReachLua() {
		login("5041");
		String gid = createGroup("5042", 5);
		int txt = id(), exp = id(), invite = id(), voice = id(), sent = id(), refresh = id();
		// All callbacks are registered before any send; the checks below show that the sender's
		// own messages reach them too.
		MainActivity.IM_regRefreshGroupChatCallback(refresh);
		Zimgroup.IM_regGroupTxtMsgCallback(txt);
		Zimgroup.IM_regGroupExpMsgCallback(exp);
		Zimgroup.IM_regGroupInviteMsgCallback(invite);
		Zimgroup.IM_regGroupVoiceMsgCallback(voice);
		// The number in the fifth position, sent, yields the new message id, which is kept for the
		// delete at the end.
		Zimgroup.IM_sendGrouptextMessage(gid, "Me", "hey all", id(), sent, id());
		String msgId = call(sent);
		assertTrue(call(txt).contains("hey all"));
		assertTrue(call(refresh).contains(gid));
		// The extension is JSON whose data field is itself a JSON string that holds
		// from_player_id.
		Zimgroup.IM_sendCustomMsgbygroup(gid, "Me", "smile", "expression",
				"{\"data\":\"{\\\"from_player_id\\\":\\\"5041\\\"}\"}", id(), id(), id());
		assertTrue(call(exp).contains("smile"));
		Zimgroup.sendFriend_InvitePoker(gid, "Me", "join us", "invite", id(), id(), id());
		assertTrue(call(invite).contains("join us"));
		// A voice message pushed by the server from member 5042 reaches the voice callback with
		// the sender id in its text.
		ZIMServer.send("5042", gid, ChatType.CHAT_GROUP, MessageType.VOICE, "http://v/3", "{}", 3000, null);
		assertTrue(call(voice).contains("5042"));
		// The broadcast takes no callback number; its success shows only as a log line.
		Zimgroup.IM_GroupSendBroadCastMessage(gid, "ChangGroupName");
		settle();
		assertTrue(ShadowLog.getLogs().toString().contains("DESTROY sendmessagesuccess"));
		Zimgroup.IM_deleteMessage(msgId, gid);
		// After the delete, the message service returns null for that id.
		assertNull(ZIMMessageService.getMessage(msgId));
		Zimgroup.IM_regGroupTxtMsgCallback(-1);
		Zimgroup.IM_regGroupExpMsgCallback(-1);
		Zimgroup.IM_regGroupInviteMsgCallback(-1);
		Zimgroup.IM_regGroupVoiceMsgCallback(-1);
		MainActivity.IM_regRefreshGroupChatCallback(-1);
	}

	/** Ids holding "group" are group chats; any other id is a friend's. */
	@Test
	public void deleteMessageTellsGroupFromFriendById() {
		login("5051");
		String gid = createGroup("5052", 5);
		// Deletes an unknown message id once with the group id and once with a friend id; the loop
		// below checks only which conversation type each chat id ends up with.
		Zimgroup.IM_deleteMessage("nosuch", gid);
		Zimgroup.IM_deleteMessage("nosuch", "5052");
		boolean groupChat = false, friendChat = false;
		for (ZIMConversation c : ZIMMessageService.getConversationList()) {
			// The group id must never show up as a friend conversation, while each chat id must
			// show up with its own type.
			assertFalse(c.getChatId().equals(gid) && c.getChatType() == ChatType.CHAT_FRIEND);
			groupChat |= c.getChatId().equals(gid) && c.getChatType() == ChatType.CHAT_GROUP;
			friendChat |= c.getChatId().equals("5052") && c.getChatType() == ChatType.CHAT_FRIEND;
		}
		assertTrue(groupChat && friendChat);
	}

	@Test
	public void groupChangesByOthersReachLua() {
		login("5061");
		int change = id(), deleted = id();
		// Both callbacks are registered before the group exists, so changes made by the other
		// accounts are caught.
		Zimgroup.IM_GroupMemberChange(change);
		Zimgroup.IM_regGroupHasBeenDeletedMsgCallback(deleted);
		String gid = ZIMServer.createGroup("5062", "C", 50, Arrays.asList("5061", "5063"));
		// When plain member 5063 leaves, the group id goes to the member-change callback.
		ZIMServer.leave("5063", gid);
		assertEquals(gid, call(change));
		// When the owner 5062 leaves, the group id goes to the deleted callback.
		ZIMServer.leave("5062", gid);
		assertEquals(gid, call(deleted));
		Zimgroup.IM_GroupMemberChange(-1);
		Zimgroup.IM_regGroupHasBeenDeletedMsgCallback(-1);
	}

	@Test
	public void userProfile() {
		login("5071");
		ZIMServer.setProfile("5072", "Zoe", "http://a/z.png", 2);
		int first = id(), again = id();
		Zimgroup.IM_getUserProfileById("5072", first);
		String profile = call(first);
		assertTrue(profile, profile.contains("\"name\":\"Zoe\"") && profile.contains("\"gender\":\"female\""));
		// A second lookup of the same id returns exactly the same JSON as the first.
		Zimgroup.IM_getUserProfileById("5072", again);
		assertEquals(profile, call(again));
	}
}
