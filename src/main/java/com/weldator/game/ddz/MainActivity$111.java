package com.weldator.game.ddz;

import android.media.MediaPlayer;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Restores the background music once voice playback completes.
 */
final class MainActivity$111 implements MediaPlayer.OnCompletionListener {
	@Override
	public final void onCompletion(MediaPlayer player) {
		Cocos2dxHelper.resumeBackgroundMusic();
	}
}
