/*
 * Receives the result of uploading a recorded voice clip to OSS under objectKey. Either way it
 * builds a one-field JSON payload with the current friend player name and posts a send task to the
 * GL thread. That task is VoiceSendTask after success and UnuploadedVoiceSendTask after failure.
 * Failures also record events and log whichever client or service exception is present.
 */
package com.weldator.game.ddz;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.weldator.game.common.util.Util;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

/**
 * Callback for a voice-clip upload. Success and failure both hand a JSON payload to the Lua side
 * and differ only in the runnable that gets it.
 */
final class VoiceUploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
	final String objectKey;
	/**
	 * Recording length, passed unchanged to sendMessage and divided by 1000 for the displayed
	 * duration.
	 */
	final int recordTime;

	VoiceUploadCallback(final String objectKey, final int recordTime) {
		this.objectKey = objectKey;
		this.recordTime = recordTime;
	}

	@Override
	public final void onSuccess(final PutObjectRequest putObjectRequest, final PutObjectResult result) {
		// The success event is recorded before the payload is built, so it counts uploads whether
		// or not the send that follows succeeds.
		MainActivity.umengOnEvent("IM", "IM_UploadSuccess");
		Util.logd("zim alios PutObject", "UploadSuccess");
		// The payload uses MainActivity.friendplayername as read when the upload finishes, not the
		// one at the time of the request.
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("playername", MainActivity.friendplayername);
		final String json = String.valueOf(new JSONObject(map));
		// The Lua callback is posted to the GL thread rather than called from the OSS callback
		// thread.
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new VoiceSendTask(this, json));
	}

	@Override
	public final void onFailure(final PutObjectRequest putObjectRequest, final ClientException clientException, final ServiceException serviceException) {
		// Recorded once per failure, before the per-exception events below.
		MainActivity.umengOnEvent("IM", "IM_UploadFailed");
		// Either exception may be null, and both may be set. Each one is reported on its own.
		if (clientException != null) {
			MainActivity.umengOnEvent("IM_failed", "IM_UploadFailed:client");
			Util.logd("zim alios", String.valueOf(clientException));
			clientException.printStackTrace();
		}
		if (serviceException != null) {
			MainActivity.umengOnEvent("IM_failed", "IM_UploadFailed:service");
			Util.loge("zim alios ErrorCode", serviceException.getErrorCode());
			Util.loge("zim alios RequestId", serviceException.getRequestId());
			Util.loge("zim alios HostId", serviceException.getHostId());
			Util.loge("zim alios RawMessage", serviceException.getRawMessage());
		}
		// The failure payload has the same shape as the success payload, so the Lua side must tell
		// the outcomes apart by which callback fires.
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("playername", MainActivity.friendplayername);
		final String json = String.valueOf(new JSONObject(map));
		// UnuploadedVoiceSendTask reads objectKey and recordTime from this instance just as
		// VoiceSendTask does.
		Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new UnuploadedVoiceSendTask(this, json));
	}
}
