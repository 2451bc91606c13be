/*
 * Posted with the route and the price once a route is submitted; the route becomes the event value
 * and the price appears only in the log.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;

/**
 * Runs on the UI thread after a cash pay route was submitted (PayUtils.StartPayReal). It only
 * logs and counts the submit: the pay result comes later from the server or a broadcast, so it
 * grants nothing.
 */
final class PayResultTask implements Runnable {
	final String route_method;
	final String price;

	PayResultTask(String route_method, String price) {
		this.route_method = route_method;
		this.price = price;
	}

	public final void run() {
		Util.logd(PayUtils.TAG, "PayResultTask route " + route_method + " price " + price);
		MainActivity.umengOnEvent("WifiPayActionNew_submit", route_method);
	}
}
