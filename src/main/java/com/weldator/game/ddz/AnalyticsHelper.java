/*
 * Both methods only write the event id, plus the label when one is given, to the debug log under
 * the Analytics tag.
 */
package com.weldator.game.ddz;

import android.content.Context;

import com.weldator.game.common.util.Util;

/** Counts the game's analytics events, with or without a label. */
public class AnalyticsHelper {
	private static final String TAG = "Analytics";

	public static void trackEvent(Context context, String eventId) {
		Util.logd(TAG, "onEvent " + eventId);
	}

	public static void trackEventWithLabel(Context context, String eventId, String label) {
		Util.logd(TAG, "onEvent " + eventId + " " + label);
	}
}
