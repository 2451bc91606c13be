// Stand-in for the IM SDK's friend service (com.bravadex.zimsdk): invitations, the blacklist and
// user profiles of the logged-in account, served by ZIMServer.
package com.bravadex.zimsdk.service;

import com.bravadex.zimsdk.ZIMServer;
import com.bravadex.zimsdk.ZIMValueCallBack;
import com.bravadex.zimsdk.constant.ZIMEnum;
import com.bravadex.zimsdk.model.ZIMUser;

public class ZIMFriendService {
	/** Accepts a pending invitation from the account; both become friends. */
	public static void agreeAddFriend(String account, ZIMEnum.AgreeFriendOp op) {
		ZIMServer.agree(account);
	}

	/** Messages from a blacklisted account no longer reach this one. */
	public static void addFriendToBlack(String account, ZIMValueCallBack callBack) {
		ZIMServer.black(account, true, callBack);
	}

	public static void removeFromBlacks(String account, ZIMValueCallBack callBack) {
		ZIMServer.black(account, false, callBack);
	}

	public static boolean isInBlacks(String account) {
		return ZIMServer.isBlack(account);
	}

	public static String getCidFromAccount(String account) {
		return ZIMServer.cidOf(account, ZIMEnum.ChatType.CHAT_FRIEND);
	}

	/** The profile this device has fetched, or null. */
	public static ZIMUser getUserInfo(String account) {
		return ZIMServer.getUserInfo(account);
	}

	/** The callback gets a ZIMUser, or an error code for an unknown account. */
	public static void getUserInfoFromServer(String account, ZIMValueCallBack callBack) {
		ZIMServer.fetchUserInfo(account, callBack);
	}
}
