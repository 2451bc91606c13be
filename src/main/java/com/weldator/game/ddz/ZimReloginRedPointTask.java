/*
 * Run on the GL thread by ZimReloginCallback after a relogin succeeds. It calls the Lua bottom
 * red-point callback with an empty string.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class ZimReloginRedPointTask implements Runnable {
	final ZimReloginCallback outer;

	ZimReloginRedPointTask(final ZimReloginCallback outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		// The red-point handle is single use. It is called, released, and set to -1 so it does not
		// fire again.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuarefeshBottomRedPoint, "");
		Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mLuarefeshBottomRedPoint);
		MainActivity.mLuarefeshBottomRedPoint = -1;
	}
}
