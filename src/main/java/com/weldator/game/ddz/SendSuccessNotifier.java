/*
 * Passes the stored text to the Lua function in Zimgroup.mSendSuccess, releases that reference,
 * and sets the field to -1.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class SendSuccessNotifier implements Runnable
{
    final String message;

    SendSuccessNotifier (String text) {
        message = text;
    }
    
    @Override
	public final void run ()
    {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString (Zimgroup.mSendSuccess, message);
        Cocos2dxLuaJavaBridge.releaseLuaFunction (Zimgroup.mSendSuccess);
        Zimgroup.mSendSuccess = -1;
    }
}
