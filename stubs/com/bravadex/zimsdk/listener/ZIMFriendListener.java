// Stand-in for the IM SDK's ZIMFriendListener (com.bravadex.zimsdk): friend events: invitations and their answers, friends added and deleted.
// Every method does nothing until overridden.
package com.bravadex.zimsdk.listener;

public class ZIMFriendListener {
	public void onContactAgreed(String account) {
	}

	public void onContactAdded(String account) {
	}

	public void onContactDeleted(String account) {
	}

	public void onContactInvited(String account, String reason) {
	}

	public void onContactRefused(String account) {
	}
}
