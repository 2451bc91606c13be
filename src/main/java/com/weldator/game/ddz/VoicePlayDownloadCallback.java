/*
 * Saves a downloaded clip to the caller's filePath and plays it on the shared mmediaPlayer. A
 * failed copy is routed to onFailure, which logs and records events. A successful copy sets the
 * data source, attaches VoicePlayCompletionListener, then prepares and starts the player
 * synchronously. Playback errors resume the background music and show a toast instead of
 * propagating.
 */
package com.weldator.game.ddz;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.weldator.game.common.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Downloads a clip to a path given by the caller, then plays it at once on the shared media
 * player.
 */
final class VoicePlayDownloadCallback implements OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
	/**
	 * Destination used as given; its parent folders are created if missing, and an existing file
	 * is overwritten.
	 */
	final String filePath;

	VoicePlayDownloadCallback(final String filePath) {
		this.filePath = filePath;
	}

	@Override
	public final void onSuccess(GetObjectRequest getObjectRequest, final GetObjectResult result) {
		MainActivity.umengOnEvent("IM", "IM_DownLoadVoiceSuccess");
		Util.logd("zim Content-Length", "" + result.getContentLength());
		try (InputStream objectContent = result.getObjectContent()) {
			// One-byte buffer, so each byte of the clip costs one read and one write call.
			final byte[] buffer = new byte[1];
			final File file = new File(this.filePath);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			try (FileOutputStream outputStream = new FileOutputStream(file)) {
				while (objectContent.read(buffer) != -1) {
					outputStream.write(buffer);
				}
				outputStream.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed copy is a failed download: nothing is played.
			onFailure(getObjectRequest, new ClientException(e), null);
			return;
		}
		try {
			// MediaPlayer accepts setDataSource only in the idle state. In any other state it
			// throws, and the catch below handles it.
			MainActivity.mmediaPlayer.setDataSource(this.filePath);
			// setOnCompletionListener keeps a single listener, so this replaces any earlier one
			// for later clips too.
			MainActivity.mmediaPlayer.setOnCompletionListener(new VoicePlayCompletionListener(this));
			// prepare blocks until the file is ready, on the thread that invoked this callback.
			MainActivity.mmediaPlayer.prepare();
			MainActivity.mmediaPlayer.start();
		} catch (Exception e) {
			// The completion listener never fires when start fails, so the background music is
			// resumed here.
			Cocos2dxHelper.resumeBackgroundMusic();
			MainActivity.showToast("语音播放失败，请不要频繁操作！");
			e.printStackTrace();
		}
	}

	@Override
	public final void onFailure(final GetObjectRequest getObjectRequest, final ClientException clientException, final ServiceException serviceException) {
		// A failed download only logs. Nothing is played and the music is not resumed.
		MainActivity.umengOnEvent("IM", "IM_DownLoadVoiceFailed");
		if (clientException != null) {
			MainActivity.umengOnEvent("IM_failed", "IM_DownLoadVoiceFailed:client");
			clientException.printStackTrace();
		}
		if (serviceException != null) {
			MainActivity.umengOnEvent("IM_failed", "IM_DownLoadVoiceFailed:service");
			Util.loge("ErrorCode", serviceException.getErrorCode());
			Util.loge("RequestId", serviceException.getRequestId());
			Util.loge("HostId", serviceException.getHostId());
			Util.loge("RawMessage", serviceException.getRawMessage());
		}
	}
}
