/*
 * Success path of a room text send: the Lua send callback gets the content of the sent message,
 * and is then released and reset to -1, the value that means none.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class RoomTextSentTask implements Runnable {
	final RoomTextSendCallback callback;
	final String content;

	RoomTextSentTask(RoomTextSendCallback callback, String content) {
		super();
		this.callback = callback;
		this.content = content;
	}

	public void run() {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
				MainActivity.mSendTextCallback, this.content);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mSendTextCallback);
		MainActivity.mSendTextCallback = -1;
	}
}
