/*
 * Maps a pay result onto MainActivity's pay status message: resultCode "0" sends code 0, and
 * anything else, including a missing key, sends code 1.
 */
package com.weldator.game.ddz;

import com.cydeno.callback.CAPayResultCallback;

import java.util.Map;

final class CydeNoPayResultCallback implements CAPayResultCallback {
	CydeNoPayResultCallback() {
	}

	public final void OnPayResult(Map<String, String> data) {
		if ("0".equals(data.get("resultCode"))) {
			MainActivity.sendpaystatusmsg(MainActivity.tp_payfuncdata, new MainActivity.PayResultObject(0, "cydeno_success"));
		} else {
			MainActivity.sendpaystatusmsg(MainActivity.tp_payfuncdata, new MainActivity.PayResultObject(1, "cydeno_error"));
		}
	}
}
