package com.weldator.game.ddz;

import android.view.View;

class MainActivity$8 implements View.OnClickListener {
	final MainActivity this$0;

	MainActivity$8(MainActivity activity) {
		super();
		this.this$0 = activity;
	}

	public void onClick(View v) {
		MainActivity.ad_wait_layout.setVisibility(8);
	}
}
