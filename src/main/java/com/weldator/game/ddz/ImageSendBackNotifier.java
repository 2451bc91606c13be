/*
 * Posted to the GL thread by GroupImageMessageSender. It passes the sent message id to the Lua
 * function MainActivity.imgSendBack and then releases that function.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class ImageSendBackNotifier implements Runnable
{
    final GroupImageMessageSender owner;
    final String payload;

    ImageSendBackNotifier (GroupImageMessageSender sender, String messageId)
    {
        owner = sender;
        payload = messageId;
    }
    
    @Override
    public final void run ()
    {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString (MainActivity.imgSendBack, payload);
        Cocos2dxLuaJavaBridge.releaseLuaFunction (MainActivity.imgSendBack);
    }
}
