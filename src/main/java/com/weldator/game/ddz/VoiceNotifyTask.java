/*
 * Tells Lua which voice clip is about to play, passing the voiceId of the given
 * VoiceDownloadCallback to mLuaMsgNotifyReq on the GL thread.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class  VoiceNotifyTask implements Runnable {
	/**
	 * Only voiceId is read from it.
	 */
	final VoiceDownloadCallback callback;

	VoiceNotifyTask(final VoiceDownloadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// The Lua handle is single use. It is called once, released, and set to -1 so later
		// downloads skip the notification.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuaMsgNotifyReq, callback.voiceId);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.mLuaMsgNotifyReq);
		MainActivity.mLuaMsgNotifyReq = -1;
	}
}
