package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class MainActivity$85$1 implements Runnable {
	final MainActivity$85 this$0;

	MainActivity$85$1(MainActivity$85 receiver) {
		super();
		this.this$0 = receiver;
	}

	public void run() {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
				MainActivity.tp_payfuncdata.giftSuccessId_func, "");
		Cocos2dxLuaJavaBridge
				.releaseLuaFunction(MainActivity.tp_payfuncdata.giftSuccessId_func);
	}
}
