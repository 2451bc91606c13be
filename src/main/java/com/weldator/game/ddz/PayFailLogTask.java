/*
 * When run, forwards the stored fail event and name to MainActivity.postfaillogforctpay on
 * whatever thread runs it.
 */
package com.weldator.game.ddz;

final class PayFailLogTask implements Runnable {
	final String failEvent;
	final String failName;

	PayFailLogTask(String failEvent, String failName) {
		super();
		this.failEvent = failEvent;
		this.failName = failName;
	}

	public final void run() {
		MainActivity.postfaillogforctpay(this.failEvent, this.failName);
	}
}
