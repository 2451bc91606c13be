/*
 * Shares a ConcurrentLinkedQueue of log strings between postLog callers and LogPostThread, which
 * drains it, so any thread can add entries without locking.
 */
package com.weldator.gamedownload.service;

import com.weldator.gamedownload.service.dl.DownloadServiceAppStyle;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Holds the download service's log entries ("url=...&info=...") until a LogPostThread sends them. */
public final class DownloadController {
	final DownloadServiceAppStyle service;
	final ConcurrentLinkedQueue<String> logs = new ConcurrentLinkedQueue<String>();

	public DownloadController(DownloadServiceAppStyle service) {
		this.service = service;
	}

	public void postLog(String log) {
		logs.add(log);
	}
}
