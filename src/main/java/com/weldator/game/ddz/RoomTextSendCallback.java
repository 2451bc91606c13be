/*
 * Receives the outcome of a room text send started by SendRoomTextTask. On success it resolves the
 * returned id to the message and posts that message's content through RoomTextSentTask. On failure
 * it records events, posts RoomTextFailedTask and shows a toast. Both tasks are posted to the GL
 * thread, where the Lua bridge is called.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.ZIMValueCallBack;
import com.bravadex.zimsdk.model.ZIMMessage;
import com.bravadex.zimsdk.service.ZIMMessageService;

class RoomTextSendCallback extends ZIMValueCallBack<String> {
	final SendRoomTextTask task;

	RoomTextSendCallback(SendRoomTextTask task) {
		super();
		this.task = task;
	}

	public void onSuccess(String result) {
		MainActivity
				.umengOnEvent("IM", "IM_SendTxtSuccess");
		Util.logd("zim txt result", result);
		ZIMMessage message = ZIMMessageService.getMessage(result);
		// If the service cannot resolve the id, nothing is posted, so the send callback stays
		// registered.
		if (message != null) {
			String content = message.getContent();
			Util.logd("zim txt result", content);
			((MainActivity) MainActivity.actInstance)
					.runOnGLThread(new RoomTextSentTask(this, content));
		}
	}

	public void onProgress(int progress) {
		Util.logd("zim ", "2222");
	}

	public void onError(int errorCode) {
		// The first event carries the code, e.g. IM_SendTxtFailed:7 for error code 7.
		MainActivity.umengOnEvent("IM_failed",
				"IM_SendTxtFailed" + ":" + errorCode);
		MainActivity.umengOnEvent("IM",
				"IM_SendTxtFailed");
		((MainActivity) MainActivity.actInstance)
				.runOnGLThread(new RoomTextFailedTask(this));
		Zim.showfailedToast();
		Util.logd("zim ", "send error" + errorCode);
	}
}
