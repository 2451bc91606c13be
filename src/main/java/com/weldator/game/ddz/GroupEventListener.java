/*
 * Turns ZIM group events into Lua calls and Zimgroup state changes. The id list and info callbacks
 * form a chain: the list resets groupInfoIndex and starts the first fetch, and each fetched info
 * raises the index before GroupInfoLoader continues. Group creation and member add or remove use
 * one-shot handles cleared to -1, while the dismiss and member-change handles stay registered.
 */
package com.weldator.game.ddz;

import com.bravadex.zimsdk.listener.ZIMGroupListener;
import com.bravadex.zimsdk.model.ZIMGroup;
import com.weldator.game.common.util.Util;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Group listener registered by Zimgroup.initzim(). The id list from the server fills
 * Zimgroup.GroupListId and starts fetching each group's info in turn; group changes go to the Lua
 * ids Zimgroup stores. Everything is handed to the GL thread.
 */
final class GroupEventListener extends ZIMGroupListener
{
    private static final String TAG = "cocos2d-x debug: Zimgroup";

    /**
     * Zimgroup's list and index are changed only inside runnables posted here, so those changes
     * are made on the GL thread.
     */
    private static void post (Runnable runnable)
    {
        Cocos2dxHelper.getCocos2dxHelperListener ().runOnGLThread (runnable);
    }

    /** Calls a registered notify id with the group id, keeping it for the next event. */
    private static void notify (final int luaFunc, final String groupId)
    {
        // -1 means nothing is registered. The id is read when the event arrives, not when the
        // posted call runs.
        if (luaFunc != -1)
        {
            post (new Runnable ()
            {
                @Override
                public void run ()
                {
                    MainActivity.nativeCallLua (luaFunc, true, groupId);
                }
            });
        }
    }

    @Override
    public void onGroupIdListFetched (final ArrayList<String> groupIds)
    {
        // A null list would throw here, before anything is posted.
        Util.logd (TAG, "pxl getGroupIdListFromServer:" + groupIds.size ());
        final GroupEventListener listener = this;
        post (new Runnable ()
        {
            @Override
            public void run ()
            {
                // Copied so Zimgroup holds its own list. Resetting the index to 0 makes the chain
                // restart at the first id.
                Zimgroup.GroupListId = new ArrayList<String> (groupIds);
                Zimgroup.groupInfoIndex = 0;
                if (Zimgroup.IM_RegGetGroupListCallback != -1)
                {
                    // Run directly because this code is already on the GL thread. The size reaches
                    // Lua before the first info fetch starts.
                    new GroupListSizeNotifier (listener).run ();
                }
                new FirstGroupInfoFetcher (listener).run ();
            }
        });
    }

    @Override
    public void onGroupInfoFetched (String groupId, ZIMGroup group)
    {
        Util.logd (TAG, "pxl getGroupInfoFromServer:" + groupId);
        final GroupEventListener listener = this;
        post (new Runnable ()
        {
            @Override
            public void run ()
            {
                // Incremented before GroupInfoLoader runs; for example, the first info moves the
                // index from 0 to 1. The group object itself is not passed on.
                Zimgroup.groupInfoIndex++;
                new GroupInfoLoader (listener).run ();
            }
        });
    }

    @Override
    public void onGroupCreated (String groupId)
    {
        if (Zimgroup.mRegGroupCreate != -1)
        {
            // The handle value is copied into the callback now, so clearing the field next does
            // not stop this call. Later creations reach Lua only after a new registration.
            post (new LuaIntStringCallback (Zimgroup.mRegGroupCreate, groupId));
            Zimgroup.mRegGroupCreate = -1;
        }
    }

    @Override
    public void onMembersAdded (String groupId, ArrayList<String> accounts)
    {
        if (Zimgroup.mRegGroup_AddFriend != -1)
        {
            post (new LuaIntStringCallback (Zimgroup.mRegGroup_AddFriend, groupId));
            Zimgroup.mRegGroup_AddFriend = -1;
        }
    }

    @Override
    public void onMembersRemoved (String groupId, ArrayList<String> accounts)
    {
        if (Zimgroup.mRegGroup_deleteFriend != -1)
        {
            post (new LuaIntStringCallback (Zimgroup.mRegGroup_deleteFriend, groupId));
            Zimgroup.mRegGroup_deleteFriend = -1;
        }
    }

    @Override
    public void onGroupDismissed (String groupId)
    {
        notify (Zimgroup.mLuaGroupHasBeenDeletedMsgNotifyReq, groupId);
    }

    @Override
    public void onMemberChanged (String groupId)
    {
        notify (Zimgroup.mLuaGroupMemberChangeMsgNotifyReq, groupId);
    }

    @Override
    public void onError (String groupId, int errorCode)
    {
        // Only logged: nothing is posted and groupInfoIndex does not move.
        Util.logd (TAG, "pxl group error:" + groupId + ":" + errorCode);
    }
}
