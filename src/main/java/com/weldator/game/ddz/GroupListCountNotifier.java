/*
 * Passes the number of ids in Zimgroup.GroupListId to the Lua callback IM_RegGetGroupListCallback
 * as a string, for example "3" for three ids. It then releases the callback and stores -1 there.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class GroupListCountNotifier implements Runnable
{
    final GroupEventListener owner;
    
    GroupListCountNotifier (GroupEventListener listener) {
        owner = listener;
    }
    
    @Override
	public final void run ()
    {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString (Zimgroup.IM_RegGetGroupListCallback, String.valueOf (Zimgroup.GroupListId.size ()));
        Cocos2dxLuaJavaBridge.releaseLuaFunction (Zimgroup.IM_RegGetGroupListCallback);
        Zimgroup.IM_RegGetGroupListCallback = -1;
    }
}
