/*
 * The OK button of the invalid-QR-code dialog; its click does nothing beyond the dialog closing
 * itself.
 */
package com.weldator.game.ddz;

import android.content.DialogInterface;

class InvalidQrCodeListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	InvalidQrCodeListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
