package com.weldator.game.ddz;

import org.json.JSONObject;

class MainActivity$77 implements Runnable {
	final MainActivity this$0;
	final String[] val$params;

	MainActivity$77(MainActivity activity, String[] params) {
		super();
		this.this$0 = activity;
		this.val$params = params;
	}

	public void run() {
		if (MainActivity.m_webView != null) {
			MainActivity.m_webView.loadUrl(new StringBuilder().append(
					"javascript:handlerInput(").append(JSONObject.quote(this.val$params[0]))
					.append(",").append(JSONObject.quote(this.val$params[1])).append(")")
					.toString());
		}
	}
}
