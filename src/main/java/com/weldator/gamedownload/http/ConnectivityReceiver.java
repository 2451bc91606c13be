/*
 * Ignores the intent and only calls HttpLoader.isNetworkAvailable with the received context,
 * dropping the returned value.
 */
package com.weldator.gamedownload.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Keeps HttpLoader's network flag current on each connectivity change. */
final class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		HttpLoader.isNetworkAvailable(context);
	}
}
