package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class MainActivity$78 implements Runnable {
	final MainActivity this$0;

	MainActivity$78(MainActivity activity) {
		super();
		this.this$0 = activity;
	}

	public void run() {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
				"addFriendByIdQR", this.this$0.playerIdForAddFriend);
	}
}
