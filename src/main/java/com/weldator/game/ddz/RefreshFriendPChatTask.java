/*
 * Each instance carries one message. run reads the callback handle from MainActivity when it runs,
 * so it uses whatever handle is current at that moment.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Passes a private-chat message to the Lua refresh callback. The handle is not released, so it
 * fires for every message.
 */
class RefreshFriendPChatTask implements Runnable {
	/**
	 * Kept but not read by run.
	 */
	final MainActivity activity;
	final String message;

	RefreshFriendPChatTask(final MainActivity activity, final String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.RefreshFriendPChatCallback, this.message);
	}
}
