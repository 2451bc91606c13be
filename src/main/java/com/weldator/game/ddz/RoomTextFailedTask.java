/*
 * Failure path of a room text send: the Lua send callback gets back the text that was sent, and is
 * then released and reset to -1.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class RoomTextFailedTask implements Runnable {
	final RoomTextSendCallback callback;

	RoomTextFailedTask(RoomTextSendCallback callback) {
		super();
		this.callback = callback;
	}

	public void run() {
		// The text comes from the SendRoomTextTask that started this send.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
				MainActivity.mSendTextCallback, this.callback.task.message);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mSendTextCallback);
		MainActivity.mSendTextCallback = -1;
	}
}
