/*
 * Each run turns the time since loginTime into whole days and, for a day beyond the saved
 * "pushDay", posts that day's text with id FIRST_ID plus the text number; preferences are read and
 * written on every run that gets past the day check.
 */
package com.weldator.game.ddz;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldator.game.common.util.Util;

import java.util.TimerTask;

/**
 * The local push: on each day reached since the first login it shows that day's text from
 * DdzBackService.contents, once ("kkddz" keeps the last day shown). After the last text it sets
 * "pThird", so the schedule is not started again, and stops.
 */
class NotificationTimerTask extends TimerTask {
	private static final String TAG = "cocos2d-x debug: NotificationTimerTask";
	/**
	 * Milliseconds in one day, 86,400,000.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	/** Local push ids start here, apart from the foreground notification and the pushed messages. */
	static final int FIRST_ID = 1000;

	private final DdzBackService service;
	private final long loginTime;

	NotificationTimerTask(DdzBackService service, long loginTime) {
		this.service = service;
		this.loginTime = loginTime;
	}

	@Override
	public void run() {
		// Whole days since login, rounded down: 2.5 days after loginTime gives 2, and the first
		// day gives 0, which never passes the check below.
		long day = (System.currentTimeMillis() - loginTime) / DAY;
		SharedPreferences ddzPreference = service.getSharedPreferences("kkddz", Context.MODE_PRIVATE);
		if (day <= ddzPreference.getInt("pushDay", 0)) {
			return;
		}
		// Days past the last text reuse it: with three texts, day 5 gives n = 3, so contents[2] is
		// shown under id 1003.
		int n = (int) Math.min(day, DdzBackService.contents.length);
		Util.logv(TAG, "local push, day " + day);
		DdzBackService.readyStartNotification(DdzBackService.title, DdzBackService.contents[n - 1], FIRST_ID + n);

		SharedPreferences.Editor editor = ddzPreference.edit();
		editor.putInt("pushDay", (int) day);
		// Showing the last text marks the schedule done and cancels this task, so it does not run
		// again.
		if (n == DdzBackService.contents.length) {
			editor.putBoolean("pThird", true);
			cancel();
		}
		// The commit comes after cancel(), so the final day and the flag are still saved.
		editor.commit();
	}
}
