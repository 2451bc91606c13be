package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class MainActivity$88$1$2 implements Runnable {
	final MainActivity$88$1 this$1;

	MainActivity$88$1$2(MainActivity$88$1 callback) {
		super();
		this.this$1 = callback;
	}

	public void run() {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
				MainActivity.mSendTextCallback, this.this$1.this$0.val$message);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mSendTextCallback);
		MainActivity.mSendTextCallback = -1;
	}
}
