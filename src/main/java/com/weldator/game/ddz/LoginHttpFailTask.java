/*
 * Reports a failed login to Lua, then frees both Lua handles, success and failure, whichever one
 * was used; subclasses change only the marker string.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 登录失败: gives Lua's failure handle (LoginTask.failCallbackId) a fixed marker, here that the
 * HTTP request failed, then frees both handles.
 */
class LoginHttpFailTask implements Runnable {

	final LoginTask task;
	final String marker;

	LoginHttpFailTask(LoginTask task) {
		this(task, "http_failed");
	}

	LoginHttpFailTask(LoginTask task, String marker) {
		this.task = task;
		this.marker = marker;
	}

	@Override
	public final void run() {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(task.failCallbackId, marker);
		// The unused success handle is freed too, as LoginSuccessTask frees the same pair; release
		// comes after the call, as a freed id can no longer be called.
		Cocos2dxLuaJavaBridge.releaseLuaFunction(task.callbackId);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(task.failCallbackId);
	}
}
