package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class  MainActivity$110$1 implements Runnable {
	final MainActivity$110 callback;

	MainActivity$110$1(final MainActivity$110 callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// The Lua handle is single use. It is called once, released, and set to -1 so later
		// downloads skip the notification.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaMsgNotifyReq, callback.val$voiceId);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mLuaMsgNotifyReq);
		MainActivity.mLuaMsgNotifyReq = -1;
	}
}
