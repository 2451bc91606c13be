/*
 * When run, calls the Lua gift-success function held in MainActivity.tp_payfuncdata with an empty
 * string and then releases it, so each registration serves one call.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class NewPlayerGiftTask implements Runnable {
	final PayResultReceiver receiver;

	NewPlayerGiftTask(PayResultReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	public void run() {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
				MainActivity.tp_payfuncdata.giftSuccessId_func, "");
		Cocos2dxLuaJavaBridge
				.releaseLuaFunction(MainActivity.tp_payfuncdata.giftSuccessId_func);
	}
}
