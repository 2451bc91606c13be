package com.weldator.game.ddz;

import android.media.MediaPlayer;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Restores the background music when the downloaded clip finishes playing.
 */
class MainActivity$112$1 implements MediaPlayer.OnCompletionListener {
	final MainActivity$112 callback;

	MainActivity$112$1(final MainActivity$112 callback) {
		this.callback = callback;
	}

	@Override
	public void onCompletion(final MediaPlayer mediaPlayer) {
		Cocos2dxHelper.resumeBackgroundMusic();
	}
}
