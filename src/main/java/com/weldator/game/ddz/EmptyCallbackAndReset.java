/*
 * Calls the Lua function in LuaCallbackHolder.successCallback with an empty string, then releases
 * that reference. It then calls LuaCallbackHolder.onSuccessCallbackDone, after both the call and
 * the release.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class EmptyCallbackAndReset implements Runnable
{
    final ChatSuccessCallbackOwner owner;
    
    EmptyCallbackAndReset (ChatSuccessCallbackOwner chatOwner) {
        owner = chatOwner;
    }

    @Override
    public final void run ()
    {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString (LuaCallbackHolder.successCallback, "");
        Cocos2dxLuaJavaBridge.releaseLuaFunction (LuaCallbackHolder.successCallback);
        LuaCallbackHolder.onSuccessCallbackDone ();
    }
}
