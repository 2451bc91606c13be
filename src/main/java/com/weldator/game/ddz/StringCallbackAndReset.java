/*
 * Works like EmptyCallbackAndReset but passes the given message instead of an empty string. It
 * calls LuaCallbackHolder.successCallback, releases it, and only then calls onSuccessCallbackDone.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class StringCallbackAndReset implements Runnable
{
    final ChatSuccessCallbackOwner owner;
    final String                   payload;
    
    StringCallbackAndReset (ChatSuccessCallbackOwner chatOwner, String message) {
        owner = chatOwner;
        payload = message;
    }

    @Override
    public final void run ()
    {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString (LuaCallbackHolder.successCallback, payload);
        Cocos2dxLuaJavaBridge.releaseLuaFunction (LuaCallbackHolder.successCallback);
        LuaCallbackHolder.onSuccessCallbackDone ();
    }
}
