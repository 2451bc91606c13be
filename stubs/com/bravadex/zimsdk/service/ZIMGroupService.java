// Stand-in for the IM SDK's group service (com.bravadex.zimsdk): groups of the logged-in account,
// served by ZIMServer; results and changes reach the registered ZIMGroupListener.
package com.bravadex.zimsdk.service;

import com.bravadex.zimsdk.ZIMServer;
import com.bravadex.zimsdk.constant.ZIMEnum;
import com.bravadex.zimsdk.model.ZIMGroup;
import com.bravadex.zimsdk.model.ZIMUser;

import java.util.ArrayList;

public class ZIMGroupService {
	/** The logged-in account owns the new group; maxMembers counts it too. */
	public static void createGroup(String name, String avatarUrl, String notice, int maxMembers, String ext, int type,
			ArrayList<String> members) {
		ZIMServer.createGroup(account(), name, maxMembers, members);
	}

	private static String account() {
		String account = ZIMServer.getCurrentUser();
		return account.equals("") ? null : account;
	}

	public static void addUsersToGroup(String groupId, ArrayList<String> accounts) {
		ZIMServer.addMembers(account(), groupId, accounts);
	}

	public static void removeUsersFromGroup(String groupId, ArrayList<String> accounts) {
		ZIMServer.removeMembers(account(), groupId, accounts);
	}

	public static void leaveGroup(String groupId) {
		ZIMServer.leave(account(), groupId);
	}

	/** Empty values are left as they are; a new owner is the owner's choice only. */
	public static void editGroupInfo(String groupId, String name, String avatarUrl, String notice, String owner) {
		ZIMServer.editGroup(account(), groupId, name, owner);
	}

	public static void setSelfGroupNickname(String groupId, String nickname) {
		ZIMServer.setNickname(account(), groupId, nickname);
	}

	public static String getUserGroupNickname(String groupId, String account) {
		return ZIMServer.getNickname(groupId, account);
	}

	/** What this device knows of the group, or null before it has fetched it. */
	public static ZIMGroup getGroupInfo(String groupId) {
		return ZIMServer.getGroup(groupId);
	}

	public static void getGroupInfoFromServer(String groupId) {
		ZIMServer.fetchGroup(groupId);
	}

	public static ArrayList<String> getGroupIdList() {
		return ZIMServer.getGroupIds();
	}

	public static void getGroupIdListFromServer() {
		ZIMServer.fetchGroupIds();
	}

	/** The members in the order they joined, with their group nicknames as mark names. */
	public static ArrayList<ZIMUser> getMemberList(String groupId) {
		return ZIMServer.getMembers(groupId);
	}

	public static String getCidFromGroupId(String groupId) {
		return ZIMServer.cidOf(groupId, ZIMEnum.ChatType.CHAT_GROUP);
	}
}
