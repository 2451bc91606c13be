// Stand-in for the IM SDK's ZIMGroupListener (com.bravadex.zimsdk): the results of the group
// service's asynchronous calls and the group changes the server pushes to this account.
// Every method does nothing until overridden.
package com.bravadex.zimsdk.listener;

import com.bravadex.zimsdk.model.ZIMGroup;

import java.util.ArrayList;

public class ZIMGroupListener {
	/** The ids of the groups this account belongs to, as the server holds them. */
	public void onGroupIdListFetched(ArrayList<String> groupIds) {
	}

	public void onGroupInfoFetched(String groupId, ZIMGroup group) {
	}

	public void onGroupCreated(String groupId) {
	}

	public void onMembersAdded(String groupId, ArrayList<String> accounts) {
	}

	public void onMembersRemoved(String groupId, ArrayList<String> accounts) {
	}

	/** The group is gone for this account: dismissed, or this account was removed from it. */
	public void onGroupDismissed(String groupId) {
	}

	/** A member left, or the owner, the name or a member's nickname changed. */
	public void onMemberChanged(String groupId) {
	}

	public void onError(String groupId, int errorCode) {
	}
}
