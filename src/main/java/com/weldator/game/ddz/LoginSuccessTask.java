/*
 * Success end of a login: the body reaches Lua unchanged, then both handles are freed, as the
 * failure handle goes unused on this path.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/** 登录成功: gives the server's answer to Lua's success handle (LoginTask.callbackId), then frees both handles. */
final class LoginSuccessTask implements Runnable {

	final LoginTask task;
	final String body;

	LoginSuccessTask(LoginTask task, String body) {
		this.task = task;
		this.body = body;
	}

	@Override
	public final void run() {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(task.callbackId, body);
		// Freed only after the call, so the success function still exists while it runs.
		Cocos2dxLuaJavaBridge.releaseLuaFunction(task.callbackId);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(task.failCallbackId);
	}
}
