/*
 * Drains the ccm queue that VoiceDownloadCallback fills while mmediaPlayer is busy, taking one
 * path-and-id pair per completed clip.
 */
package com.weldator.game.ddz;

import android.media.MediaPlayer;

import org.cocos2dx.lib.Cocos2dxHelper;

import java.io.File;

/**
 * Plays the next clip queued in ccm once voice playback completes, telling Lua its voice id, and
 * restores the background music when the queue is empty.
 */
final class VoiceQueueCompletionListener implements MediaPlayer.OnCompletionListener {
	@Override
	public final void onCompletion(MediaPlayer player) {
		if (MainActivity.ccm.isEmpty()) {
			Cocos2dxHelper.resumeBackgroundMusic();
			return;
		}
		final String filePath = MainActivity.ccm.remove(0);
		// The id is removed after the path, matching the order in which VoiceDownloadCallback adds
		// them; the new callback only carries the id to VoiceNotifyTask.
		final VoiceDownloadCallback queued = new VoiceDownloadCallback(new File(filePath).getName(), MainActivity.ccm.remove(0));
		if (MainActivity.mLuaMsgNotifyReq != -1) {
			((MainActivity) MainActivity.actInstance).runOnGLThread(new VoiceNotifyTask(queued));
		}
		MainActivity.IM_auto_play(filePath);
	}
}
