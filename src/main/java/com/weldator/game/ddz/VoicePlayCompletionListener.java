/*
 * Completion hook that VoicePlayDownloadCallback sets on mmediaPlayer; when the clip ends it only
 * resumes the background music and does not reset or release the player.
 */
package com.weldator.game.ddz;

import android.media.MediaPlayer;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Restores the background music when the downloaded clip finishes playing.
 */
class VoicePlayCompletionListener implements MediaPlayer.OnCompletionListener {
	final VoicePlayDownloadCallback callback;

	VoicePlayCompletionListener(final VoicePlayDownloadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCompletion(final MediaPlayer mediaPlayer) {
		Cocos2dxHelper.resumeBackgroundMusic();
	}
}
