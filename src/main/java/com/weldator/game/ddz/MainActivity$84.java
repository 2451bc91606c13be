package com.weldator.game.ddz;

import com.cydeno.callback.CAPayResultCallback;

import java.util.Map;

final class MainActivity$84 implements CAPayResultCallback {
	MainActivity$84() {
	}

	public final void OnPayResult(Map<String, String> data) {
	}
}
