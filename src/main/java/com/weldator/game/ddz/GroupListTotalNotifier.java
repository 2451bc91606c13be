/*
 * Reports the size of Zimgroup.Grouplist, not GroupListId, to IM_RegGetGroupListCallback as a
 * string. It then releases that callback and sets it to -1.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class GroupListTotalNotifier implements Runnable
{
    @Override
	public final void run ()
    {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString (Zimgroup.IM_RegGetGroupListCallback, String.valueOf (Zimgroup.Grouplist.size ()));
        Cocos2dxLuaJavaBridge.releaseLuaFunction (Zimgroup.IM_RegGetGroupListCallback);
        Zimgroup.IM_RegGetGroupListCallback = -1;
    }
}
