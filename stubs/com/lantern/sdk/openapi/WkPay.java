// Stand-in for the WiFi-key SDK's pay entry (com.lantern.sdk.openapi), a billing service that
// can't be had here: it only makes an empty pay request for the caller to fill.
package com.lantern.sdk.openapi;

public class WkPay {
	public static WkSDKParams createPayRequest() {
		return new WkSDKParams();
	}
}
