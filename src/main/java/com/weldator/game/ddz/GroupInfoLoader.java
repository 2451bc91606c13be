package com.weldator.game.ddz;

import com.bravadex.zimsdk.service.ZIMGroupService;

/**
 * Requests group info one index at a time, using the shared cursor Zimgroup.groupInfoIndex.
 */
final class GroupInfoLoader implements Runnable
{
    final GroupEventListener owner;
    
    GroupInfoLoader (GroupEventListener listener) {
        owner = listener;
    }
    
    @Override
	public final void run ()
    {
        // Fetches only the group at groupInfoIndex and never advances it. An empty list goes
        // straight to the else branch.
        if (Zimgroup.groupInfoIndex < Zimgroup.GroupListId.size ())
        {
            ZIMGroupService.getGroupInfoFromServer (Zimgroup.GroupListId.get (Zimgroup.groupInfoIndex));
        }
        else
        {
            // Once groupInfoIndex is past the last group, the fetch flag is cleared and "1" is stored under the
            // player id.
            Zimgroup.isneedgetfromServer = false;
            MainActivity.writeSharedPreference (MainActivity.mPlayerId, "1");
        }
    }
}
