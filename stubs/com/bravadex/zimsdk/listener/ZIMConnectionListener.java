// Stand-in for the IM SDK's ZIMConnectionListener (com.bravadex.zimsdk): connection events: a failed connection, a kick-off.
// Every method does nothing until overridden.
package com.bravadex.zimsdk.listener;

public class ZIMConnectionListener {
	public void onConnectFailed() {
	}

	public void onKickOff(String reason) {
	}
}
