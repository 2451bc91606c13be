// Stand-in for the IM SDK's ZIMChatRoomListener (com.bravadex.zimsdk): chat-room events.
// Every method does nothing until overridden.
package com.bravadex.zimsdk.listener;

import com.bravadex.zimsdk.model.ZIMUser;

public class ZIMChatRoomListener {
	public void onChatRoomDestroyed(String roomId, String operator) {
	}

	public void onMemberJoined(String roomId, ZIMUser user) {
	}

	public void onMemberExited(String roomId, String account, String reason) {
	}

	public void onMemberKicked(String roomId, String account, String operator) {
	}
}
