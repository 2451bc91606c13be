/*
 * Calls the Lua function behind callbackRef once with the payload, then releases that reference. A
 * second run would use a reference that is already released.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class LuaIntStringCallback implements Runnable
{
    final int callbackRef;
    final String payload;

    LuaIntStringCallback (int callbackRefValue, String json)
    {
        callbackRef = callbackRefValue;
        payload = json;
    }

    @Override
    public final void run ()
    {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString (callbackRef, payload);
        Cocos2dxLuaJavaBridge.releaseLuaFunction (callbackRef);
    }
}
