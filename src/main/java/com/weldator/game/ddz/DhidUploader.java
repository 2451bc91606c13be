/*
 * Blocks on an HTTP GET, so it has to run off the main thread; the server's answer is only logged.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.weldator.game.config.GameConfig;

import java.net.URLEncoder;

/** Reports the device's push id (DHID) with the player's id to the game server. */
class DhidUploader implements Runnable {
	private static final String TAG = "cocos2d-x debug: DhidUploader";

	@Override
	public void run() {
		// Without a push id there is nothing to report, so nothing is sent.
		if (DdzBackService.pushClientId == null) {
			Util.logi(TAG, "no push id yet");
			return;
		}
		try {
			String url = "http://" + GameConfig.mainHost + ":" + GameConfig.payPort + "/report/report_push_dhid/?player_id="
					+ URLEncoder.encode(MainActivity.mPlayerId, "UTF-8") + "&dhid="
					+ URLEncoder.encode(DdzBackService.pushClientId, "UTF-8");
			byte[] data = Util.getDataFromServer(url, false);
			Util.logi(TAG, "report dhid " + (data == null ? "failed" : new String(data, "UTF-8")));
		} catch (Exception e) {
			Util.loge(TAG, "report dhid", e);
		}
	}
}
