/*
 * Logs each message's obj, cast to String, then leaves the message to Handler's default handling;
 * obj must be a String or null.
 */
package com.weldator.game.ddz;

import android.os.Handler;
import android.os.Message;

import com.weldator.game.common.util.Util;

final class CydeNoPayHandler extends Handler {
	CydeNoPayHandler() {
	}

	public final void handleMessage(Message msg) {
		Util.logi("cocos2d-x debug: MainActivity",
				"ChoosepaymethordByID CAPayRequest handleMessage result= "
						+ ((String) msg.obj) + " 111111");
		super.handleMessage(msg);
	}
}
