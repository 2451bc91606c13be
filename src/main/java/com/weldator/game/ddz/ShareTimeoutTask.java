/*
 * Runs on the Timer's thread and only logs and resets the flag. It does not cancel or inspect the
 * share.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;

import java.util.TimerTask;

/**
 * Fallback that clears the share-in-progress flag in case no share callback ever arrives.
 */
final class ShareTimeoutTask extends TimerTask {
	@Override
	public final void run() {
		Util.logd("cocos2d-x debug: MainActivity", "isFenXiangDoing = " + MainActivity.isFenXiangDoing);
		MainActivity.isFenXiangDoing = false;
	}
}
