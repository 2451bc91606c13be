/*
 * A tap anywhere on the ad wait layout hides it through MainActivity's static reference to it.
 */
package com.weldator.game.ddz;

import android.view.View;

class AdWaitLayoutClickListener implements View.OnClickListener {
	final MainActivity activity;

	AdWaitLayoutClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		MainActivity.ad_wait_layout.setVisibility(View.GONE);
	}
}
