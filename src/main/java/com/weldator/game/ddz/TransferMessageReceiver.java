/*
 * Each passthrough broadcast becomes a notification built by the owning DdzBackService. That
 * service holds the on switch, the default title, the last message and the notification counter.
 */
package com.weldator.game.ddz;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldator.game.common.util.Util;

import org.json.JSONObject;

/**
 * Receives the messages the push service passes through ("com.lantern.push.action.TRANSFER",
 * extra "message": a JSON object with "title", "content" and "gameURL") and shows each in the
 * notification bar; a tap opens MainActivity with the message as its "jsonInfoForPush".
 */
class TransferMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "cocos2d-x debug: TransferMessageReceiver";

	private final DdzBackService service;

	TransferMessageReceiver(DdzBackService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!DdzBackService.isTransferMessage) {
			Util.logd(TAG, "transfer message off");
			return;
		}
		// Stored before parsing, so a message that fails to parse still replaces the previous one.
		service.message = intent.getStringExtra("message");
		Util.logd(TAG, "transfer message " + service.message);
		try {
			JSONObject msg = new JSONObject(service.message);
			// A missing title falls back to DdzBackService.title. A missing gameURL or content
			// becomes an empty string.
			String title = msg.optString("title", DdzBackService.title);
			String gameURL = msg.optString("gameURL", "");
			// Post-increment: a counter at 0 gives id 0 and leaves the counter at 1. Used as the
			// request code, it keeps each notification's PendingIntent separate, so
			// FLAG_UPDATE_CURRENT does not overwrite another notification's extras.
			int notificationId = service.notifiId++;

			Intent open = new Intent(context, MainActivity.class);
			open.putExtra("jsonInfoForPush", service.message);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, open,
					PendingIntent.FLAG_UPDATE_CURRENT);
			service.receivingNotification(notificationId, msg.optString("content"), title, context, pendingIntent);
			service.showNotification(gameURL);
		} catch (Exception e) {
			Util.loge(TAG, "bad transfer message", e);
		}
	}
}
