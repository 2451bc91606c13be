/*
 * Requests server info for the first id in Zimgroup.GroupListId, and does nothing when that list
 * is empty.
 */
package com.weldator.game.ddz;

import com.bravadex.zimsdk.service.ZIMGroupService;

final class FirstGroupInfoFetcher implements Runnable
{
    final GroupEventListener owner;
    
    FirstGroupInfoFetcher (GroupEventListener listener) {
        owner = listener;
    }
    
    @Override
	public final void run ()
    {
        if (Zimgroup.GroupListId.size () != 0)
        {
            ZIMGroupService.getGroupInfoFromServer (Zimgroup.GroupListId.get (0));
        }
    }
}
