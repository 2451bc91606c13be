/*
 * Calls the global Lua function addFriendByIdQR with the activity's playerIdForAddFriend, as read
 * when the task runs.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class AddFriendByQrTask implements Runnable {
	final MainActivity activity;

	AddFriendByQrTask(MainActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
				"addFriendByIdQR", this.activity.playerIdForAddFriend);
	}
}
