/*
 * When run, it passes result to mSendTextCallback, then releases the handler and sets it to -1,
 * making it a one-shot callback.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class EmptyRoomTextTask implements Runnable {
	final String result;

	EmptyRoomTextTask(String result) {
		super();
		this.result = result;
	}

	public final void run() {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
				MainActivity.mSendTextCallback, this.result);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mSendTextCallback);
		MainActivity.mSendTextCallback = -1;
	}
}
