// Stand-in for the WiFi-key SDK's API object (com.lantern.sdk.openapi; MainActivity.mApi), a
// billing service that can't be had here. The WiFi-key app is not installed on this machine, so
// a pay request is logged and not sent: it pays nothing.
package com.lantern.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WkAPI {
	private static final String TAG = "WkAPI";

	public WkAPI(Context context) {
	}

	/** The WiFi-key app that would take the pay request is not installed here. */
	public boolean isWkAppInstalled() {
		return false;
	}

	/** Returns whether the request reached the WiFi-key app; here it never does. */
	public boolean sendReq(WkSDKParams req) {
		Log.i(TAG, "sendReq order " + req.mMerchantOrderNo + " amount " + req.mOrderAmount
				+ ": the WiFi-key app is not installed, nothing paid");
		return false;
	}
}
