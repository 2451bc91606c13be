// Stand-in for the WiFi push and analytics SDK's data API (com.wifi.openapi.data.WKData), which
// can't be had here. init starts it for the app's channel and gives the device its DHID, the id
// the push service knows it by (one a process); onEvent logs each event code under the tag
// "WKData" and keeps it in order, so that an example or a test can read what was sent.
package com.wifi.openapi.data;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WKData {
	private static final String TAG = "WKData";
	private static final List<String> events = new ArrayList<String>();
	private static String dhid = null;

	public static synchronized void init(Context context, String channel) {
		if (dhid == null) {
			dhid = UUID.randomUUID().toString().replace("-", "");
		}
		Log.d(TAG, "init " + context.getPackageName() + " channel " + channel + " dhid " + dhid);
	}

	/** The device's DHID, or null before init. */
	public static synchronized String getDhid() {
		return dhid;
	}

	public static synchronized void onEvent(String eventId) {
		Log.d(TAG, "onEvent " + eventId);
		events.add(eventId);
	}

	/** The event codes sent so far, oldest first. */
	public static synchronized List<String> events() {
		return new ArrayList<String>(events);
	}
}
