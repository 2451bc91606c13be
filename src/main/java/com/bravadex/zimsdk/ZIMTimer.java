/*
 * Schedules native timer callbacks. Each start method creates a daemon java.util.Timer that calls
 * nativeTimerTimeout with the caller's id after the interval, and again every interval if
 * repeated. If ZIMSDK.GLSurfaceView is set when the timer starts, each tick is posted to that
 * view's GL thread instead. stopTimer cancels the returned Timer.
 */
package com.bravadex.zimsdk;

import java.util.Timer;
import java.util.TimerTask;

public class ZIMTimer {
	static native void nativeTimerTimeout(long timer_id);

	/**
	 * The interval is in seconds and is truncated to milliseconds, so 0.25 gives a 250 ms delay
	 * and period. A result of 0 or less makes schedule throw IllegalArgumentException.
	 */
	public static Timer startTimerRepeated(final long timer_id, final float interval) {
		Timer timer;
		if (ZIMSDK.GLSurfaceView == null) {
			timer = new Timer(true);
			TimerTask timertask = new TimerTask() {
				@Override
				public void run() {
					nativeTimerTimeout(timer_id);
				}
			};
			timer.schedule(timertask, (long) (interval * 1000), (long) (interval * 1000));
		} else {
			timer = new Timer(true);
			TimerTask timertask = new TimerTask() {
				@Override
				public void run() {
					// The view is checked again on each tick because the shared static may be
					// cleared after start. When it is null, the tick is dropped.
					if (ZIMSDK.GLSurfaceView != null) {
						ZIMSDK.GLSurfaceView.queueEvent(new Runnable() {
							@Override
							public void run() {
								nativeTimerTimeout(timer_id);
							}
						});
					}
				}
			};
			timer.schedule(timertask, (long) (interval * 1000), (long) (interval * 1000));
		}
		return timer;
	}

	public static Timer startTimerOnce(final long timer_id, final float interval) {
		Timer timer;
		if (ZIMSDK.GLSurfaceView == null) {
			timer = new Timer(true);
			TimerTask timertask = new TimerTask() {
				@Override
				public void run() {
					nativeTimerTimeout(timer_id);
				}
			};
			// Fires once. An interval below 0.001 truncates to 0 and runs at once, while a
			// negative one throws.
			timer.schedule(timertask, (long) (interval * 1000));
		} else {
			timer = new Timer(true);
			TimerTask timertask = new TimerTask() {
				@Override
				public void run() {
					if (ZIMSDK.GLSurfaceView != null) {
						ZIMSDK.GLSurfaceView.queueEvent(new Runnable() {
							@Override
							public void run() {
								nativeTimerTimeout(timer_id);
							}
						});
					}
				}
			};
			timer.schedule(timertask, (long) (interval * 1000));
		}
		return timer;
	}

	/**
	 * Cancelling does not remove a callback already queued on the GL view, so that callback still
	 * runs.
	 */
	public static void stopTimer(Timer timer) {
		timer.cancel();
	}
}
