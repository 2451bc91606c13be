/*
 * When run, it passes the chat picture result to mGetChatPicCallback, then releases that handler
 * and sets it to -1, so it fires once.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class ChatPicResultTask implements Runnable {
	final String result;

	ChatPicResultTask(String result) {
		super();
		this.result = result;
	}

	public final void run() {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
				MainActivity.mGetChatPicCallback, this.result);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mGetChatPicCallback);
		MainActivity.mGetChatPicCallback = -1;
	}
}
