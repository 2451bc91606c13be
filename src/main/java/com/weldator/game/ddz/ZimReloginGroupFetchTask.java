/*
 * ZimReloginCallback starts it on a new thread when the player id preference is empty, so the
 * group id list is fetched outside the login callback.
 */
package com.weldator.game.ddz;

import com.bravadex.zimsdk.service.ZIMGroupService;

/**
 * Wraps the group-list refresh from the server as a Runnable, so it runs on whichever thread the
 * runnable is posted to.
 */
class ZimReloginGroupFetchTask implements Runnable {
	final ZimReloginCallback outer;

	ZimReloginGroupFetchTask(final ZimReloginCallback outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		ZIMGroupService.getGroupIdListFromServer();
	}
}
