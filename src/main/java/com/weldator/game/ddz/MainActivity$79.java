package com.weldator.game.ddz;

import android.content.DialogInterface;

class MainActivity$79 implements DialogInterface.OnClickListener {
	final MainActivity this$0;

	MainActivity$79(MainActivity activity) {
		super();
		this.this$0 = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
