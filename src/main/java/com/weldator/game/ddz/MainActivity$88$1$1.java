package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class MainActivity$88$1$1 implements Runnable {
	final MainActivity$88$1 this$1;
	final String val$content;

	MainActivity$88$1$1(MainActivity$88$1 callback, String content) {
		super();
		this.this$1 = callback;
		this.val$content = content;
	}

	public void run() {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
				MainActivity.mSendTextCallback, this.val$content);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mSendTextCallback);
		MainActivity.mSendTextCallback = -1;
	}
}
