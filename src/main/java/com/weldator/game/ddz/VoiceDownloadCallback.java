/*
 * Handles the download of a received voice clip from OSS. On success it copies the stream into
 * chatvoice/ under the SD-card directory, after checking that the name stays inside that folder.
 * If mmediaPlayer is busy, it appends the path and voiceId to the shared ccm queue; otherwise it
 * tells Lua the voiceId and starts playback. VoiceQueueCompletionListener later drains that queue
 * one pair per finished clip. Failures, including a rejected name or a write error, only log and
 * record events.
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
import java.io.IOException;
import java.io.InputStream;

/**
 * Download callback for a received voice clip. It saves the clip under chatvoice/ and then either
 * plays it or queues it.
 */
final class VoiceDownloadCallback implements OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
	/**
	 * Name relative to chatvoice/; VoiceQueueCompletionListener rebuilds it from the queued path
	 * with File.getName.
	 */
	final String fileName;
	/**
	 * Id passed to Lua and queued beside the path.
	 */
	final String voiceId;

	VoiceDownloadCallback(final String fileName, final String voiceId) {
		this.fileName = fileName;
		this.voiceId = voiceId;
	}

	@Override
	public final void onSuccess(GetObjectRequest getObjectRequest, final GetObjectResult result) {
		MainActivity.umengOnEvent("IM", "IM_DownLoadVoiceSuccess");
		Util.logd("Content-Length", "" + result.getContentLength());
		try (InputStream objectContent = result.getObjectContent()) {
			// The stream is copied one byte per read call.
			final byte[] buffer = new byte[1];
			// getSDCardDirectory is concatenated directly, so it must end with a separator.
			final String voiceDirectory = MainActivity.getSDCardDirectory() + "chatvoice/";
			final String filePath = voiceDirectory + fileName;
			final File file = new File(filePath);
			// Canonical paths resolve ".." and symlinks, so a file name that escapes chatvoice/ is
			// rejected before anything is written. The trailing separator keeps a sibling folder
			// such as "chatvoice2" from passing the prefix test.
			final String voiceDirectoryPath = new File(voiceDirectory).getCanonicalPath();
			if (!file.getCanonicalPath().startsWith(voiceDirectoryPath + File.separator)) {
				// The throw lands in the catch below, so a rejected name writes nothing, plays
				// nothing and sends no notification.
				throw new IOException("voice file outside chatvoice directory: " + fileName);
			}
			// The directory is created on the first download.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// FileOutputStream truncates an existing file of the same name, so a repeated download
			// overwrites it.
			try (FileOutputStream outputStream = new FileOutputStream(file)) {
				while (objectContent.read(buffer) != -1) {
					outputStream.write(buffer);
				}
				outputStream.flush();
			}
			if (MainActivity.mmediaPlayer.isPlaying()) {
				// queue path and voice id until the current playback ends
				MainActivity.ccm.add(filePath);
				// Entries go in as pairs, path first and then id. Adding one without the other
				// shifts every later pair.
				MainActivity.ccm.add(this.voiceId);
			} else {
				// -1 means no Lua handler is registered, so no notification is sent.
				if (MainActivity.mLuaMsgNotifyReq != -1) {
					((MainActivity) MainActivity.actInstance).runOnGLThread(new VoiceNotifyTask(this));
				}
				// The notification runs later on the GL thread, so playback may start before Lua
				// is told.
				MainActivity.IM_auto_play(filePath);
			}
		} catch (IOException e) {
			// An IOException from the path check, the copy or a folder that mkdirs could not
			// create (which surfaces when the stream opens) ends here with only a stack trace; no
			// failure event is recorded.
			e.printStackTrace();
		}
	}

	@Override
	public final void onFailure(final GetObjectRequest getObjectRequest, final ClientException clientException, final ServiceException serviceException) {
		// A failed download only logs. mLuaMsgNotifyReq stays registered for the next clip.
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
