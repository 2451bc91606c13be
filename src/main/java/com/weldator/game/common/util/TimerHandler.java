/*
 * Binding to the main looper makes the task run on the UI thread whichever thread builds the
 * handler. Each start() call posts the task once more.
 */
package com.weldator.game.common.util;

import android.os.Handler;
import android.os.Looper;

/** A one-shot timer on the UI thread: start() runs the task once the delay has passed. */
public class TimerHandler extends Handler {
	private final long delayMillis;
	private final Runnable task;

	public TimerHandler(long delayMillis, Runnable task) {
		super(Looper.getMainLooper());
		this.delayMillis = delayMillis;
		this.task = task;
	}

	public void start() {
		postDelayed(task, delayMillis);
	}
}
