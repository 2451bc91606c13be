/*
 * Starts DdzBackService on boot, or on the first media, connectivity or SIM broadcast received
 * before boot was reported. A static flag shared by all receiver instances stops those secondary
 * events from starting it again.
 */
package com.weldator.game.ddz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.weldator.game.common.util.Util;

public class BootCompletedReceiver extends BroadcastReceiver {

	private static String logTag = "cocos2d-x debug: BootCompletedReceiver";

	/**
	 * Static, so it outlives each receiver instance and resets only when the process restarts.
	 */
	private static boolean bootCompleted = false;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Util.logi(logTag, "----------- " + action + " -----------");
		boolean start = false;
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			// Boot always starts the service, even if a secondary event already did.
			start = true;
			bootCompleted = true;
		} else if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)
				|| Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)
				|| Intent.ACTION_MEDIA_MOUNTED.equals(action)
				|| ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
				|| "android.intent.action.SIM_STATE_CHANGED".equals(action)) {
			// only the first of these events starts the service
			if (!bootCompleted) {
				start = true;
				bootCompleted = true;
			}
		}

		if (start) {
			// From API 26 a background receiver must use startForegroundService, and the service
			// must then call startForeground promptly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(new Intent(context, DdzBackService.class));
			} else {
				context.startService(new Intent(context, DdzBackService.class));
			}
			Util.logd(logTag, "ACTION_BOOT_COMPLETED");
		}
	}
}
