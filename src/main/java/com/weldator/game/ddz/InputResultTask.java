/*
 * Hands the two parts of the input screen's result to the web page's handlerInput, each quoted by
 * JSONObject.quote into a JavaScript string; nothing happens once the web view is closed.
 */
package com.weldator.game.ddz;

import org.json.JSONObject;

class InputResultTask implements Runnable {
	final MainActivity activity;
	final String[] params;

	InputResultTask(MainActivity activity, String[] params) {
		super();
		this.activity = activity;
		this.params = params;
	}

	public void run() {
		if (MainActivity.m_webView != null) {
			MainActivity.m_webView.loadUrl("javascript:handlerInput("
					+ JSONObject.quote(this.params[0]) + "," + JSONObject.quote(this.params[1]) + ")");
		}
	}
}
