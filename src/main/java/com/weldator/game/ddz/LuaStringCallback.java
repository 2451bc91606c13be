/*
 * Delivers the JSON built by UserInfoCallback to the Lua function in that callback's callbackRef,
 * then releases that reference.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class LuaStringCallback implements Runnable
{
    final UserInfoCallback owner;
    final String payload;

    LuaStringCallback (UserInfoCallback userInfoCallback, String json)
    {
        owner = userInfoCallback;
        payload = json;
    }
    
    @Override
    public final void run ()
    {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString (owner.callbackRef, payload);
        Cocos2dxLuaJavaBridge.releaseLuaFunction (owner.callbackRef);
    }
}
