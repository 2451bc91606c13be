/*
 * Does the same as GroupListCountNotifier: it sends the GroupListId size as a string, for example
 * "0" when the list is empty. It then releases IM_RegGetGroupListCallback and sets it to -1.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class GroupListSizeNotifier implements Runnable
{
    final GroupEventListener owner;
    
    GroupListSizeNotifier (GroupEventListener listener) {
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
