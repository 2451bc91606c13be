package com.weldator.game.ddz;

import com.bravadex.zimsdk.service.ZIMGroupService;

/**
 * Wraps the group-list refresh from the server as a Runnable, so it runs on whichever thread the
 * runnable is posted to.
 */
class MainActivity$118$1$1 implements Runnable {
	final MainActivity$118$1 outer;

	MainActivity$118$1$1(final MainActivity$118$1 outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		ZIMGroupService.getGroupIdListFromServer();
	}
}
