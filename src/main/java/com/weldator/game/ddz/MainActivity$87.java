package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class MainActivity$87 implements Runnable {
	final String val$result;

	MainActivity$87(String result) {
		super();
		this.val$result = result;
	}

	public final void run() {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
				MainActivity.mSendTextCallback, this.val$result);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mSendTextCallback);
		MainActivity.mSendTextCallback = -1;
	}
}
