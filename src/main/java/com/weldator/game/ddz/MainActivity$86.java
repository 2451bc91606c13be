package com.weldator.game.ddz;

final class MainActivity$86 implements Runnable {
	final String val$failEvent;
	final String val$failName;

	MainActivity$86(String failEvent, String failName) {
		super();
		this.val$failEvent = failEvent;
		this.val$failName = failName;
	}

	public final void run() {
		MainActivity.postfaillogforctpay(this.val$failEvent, this.val$failName);
	}
}
