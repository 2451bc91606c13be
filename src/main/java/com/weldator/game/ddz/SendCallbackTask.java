/*
 * run calls Zim.mSendcallback with the message, releases it, and stores -1 so the released handle
 * is not passed again.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Delivers the payload once through Zim.mSendcallback when there is no text to send.
 */
final class SendCallbackTask implements Runnable
{
    final String message;

    SendCallbackTask (String text) {
        message = text;
    }

    @Override
    public final void run ()
    {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString (Zim.mSendcallback, message);
        Cocos2dxLuaJavaBridge.releaseLuaFunction (Zim.mSendcallback);
        Zim.mSendcallback = -1;
    }
}
