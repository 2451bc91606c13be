/*
 * Receives chat-room events from the IM SDK: room destruction and members joining, exiting or
 * being kicked. Each callback writes one fixed debug line under the tag zim and ignores its
 * arguments, so no room id, account, operator or reason reaches the log.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.listener.ZIMChatRoomListener;
import com.bravadex.zimsdk.model.ZIMUser;

/**
 * Chat-room listener that only logs each event. Membership and room changes are not passed on to
 * the game.
 */
class ImChatRoomListener extends ZIMChatRoomListener {
	final MainActivity activity;

	ImChatRoomListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChatRoomDestroyed(final String roomId, final String operator) {
		Util.logd("zim", "onChatRoomDestroyed");
	}

	@Override
	public void onMemberJoined(final String roomId, final ZIMUser zimUser) {
		Util.logd("zim", "onMemberJoined");
	}

	@Override
	public void onMemberExited(final String roomId, final String account, final String reason) {
		Util.logd("zim", "onMemberExited");
	}

	@Override
	public void onMemberKicked(final String roomId, final String account, final String operator) {
		Util.logd("zim", "onMemberKicked");
	}
}
