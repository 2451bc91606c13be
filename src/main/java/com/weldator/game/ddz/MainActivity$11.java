package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.listener.ZIMChatRoomListener;
import com.bravadex.zimsdk.model.ZIMUser;

/**
 * Chat-room listener that only logs each event. Membership and room changes are not passed on to
 * the game.
 */
class MainActivity$11 extends ZIMChatRoomListener {
	final MainActivity activity;

	MainActivity$11(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChatRoomDestroyed(final String s, final String s2) {
		Util.logd("zim", "onChatRoomDestroyed");
	}

	@Override
	public void onMemberJoined(final String s, final ZIMUser zimUser) {
		Util.logd("zim", "onMemberJoined");
	}

	@Override
	public void onMemberExited(final String s, final String s2, final String s3) {
		Util.logd("zim", "onMemberExited");
	}

	@Override
	public void onMemberKicked(final String s, final String s2, final String s3) {
		Util.logd("zim", "onMemberKicked");
	}
}
