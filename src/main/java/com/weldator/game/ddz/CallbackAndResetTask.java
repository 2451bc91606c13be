/*
 * Calls the Lua function in LuaCallbackHolder.failCallback with an empty string, releases that
 * reference, and then calls LuaCallbackHolder.onFailCallbackDone.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class CallbackAndResetTask implements Runnable
{
    final ChatCallbackOwner owner;
    
    CallbackAndResetTask (ChatCallbackOwner callbackOwner) {
        owner = callbackOwner;
    }
    
    @Override
    public final void run ()
    {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString (LuaCallbackHolder.failCallback, "");
        Cocos2dxLuaJavaBridge.releaseLuaFunction (LuaCallbackHolder.failCallback);
        LuaCallbackHolder.onFailCallbackDone ();
    }
}
