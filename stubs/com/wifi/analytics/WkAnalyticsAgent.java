// Stand-in for WiFi analytics' pay events (com.wifi.analytics), which can't be had here: it logs
// each event under the tag "WkAnalyticsAgent".
package com.wifi.analytics;

import android.util.Log;

public class WkAnalyticsAgent {
	private static final String TAG = "WkAnalyticsAgent";

	public static void onPaySuccess(String orderId) {
		Log.i(TAG, "onPaySuccess " + orderId);
	}

	public static void onPayError(String orderId, String reason) {
		Log.i(TAG, "onPayError " + orderId + " " + reason);
	}
}
