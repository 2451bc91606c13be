/*
 * Implementers receive the result map; CydeNoPayResultCallback checks its resultCode for "0".
 */
package com.cydeno.callback;

import java.util.Map;

/** The CydeNo pay service's answer to one pay request. */
public interface CAPayResultCallback {
	void OnPayResult(Map<String, String> result);
}
