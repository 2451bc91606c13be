package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class MainActivity$89 implements Runnable {
	final String val$result;

	MainActivity$89(String result) {
		super();
		this.val$result = result;
	}

	public final void run() {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
				MainActivity.mGetChatPicCallback, this.val$result);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mGetChatPicCallback);
		MainActivity.mGetChatPicCallback = -1;
	}
}
