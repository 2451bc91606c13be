// Stand-in for the WiFi-key SDK's sign-in (com.lantern.sdk.openapi), which can't be had here. The
// SDK would hand the sign-in to the WiFi-key app; that app is not installed on this machine, so a
// login brings no account: it is logged and nothing comes back.
package com.lantern.sdk.openapi;

import android.app.Activity;
import android.util.Log;

public class WkLogin {

	public static void login(Activity activity, String scope) {
		Log.d("WkLogin", "login " + scope + ": the WiFi-key app is not installed, no account");
	}
}
