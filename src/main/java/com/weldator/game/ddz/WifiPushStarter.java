/*
 * Started with a DdzBackService, it initialises WKData with the service and the service's channel
 * name, then stores WKData.getDhid() in the static DdzBackService.pushClientId.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.wifi.openapi.data.WKData;

/** Starts the WiFi push and analytics SDK for the service's channel and keeps the push id it gives. */
class WifiPushStarter implements Runnable {
	private static final String TAG = "cocos2d-x debug: StartWifiPushAndAnalyticsService";

	private final DdzBackService service;

	WifiPushStarter(DdzBackService service) {
		this.service = service;
	}

	@Override
	public void run() {
		String channel = service.getChannelName();
		Util.logv(TAG, "start wifi push, channel = " + channel);
		// init comes first; the id is read only after it returns.
		WKData.init(service, channel);
		DdzBackService.pushClientId = WKData.getDhid();
		Util.logv(TAG, "pushClientId = " + DdzBackService.pushClientId);
	}
}
