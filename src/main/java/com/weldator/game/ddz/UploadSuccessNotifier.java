/*
 * Sends "100" to the Lua progress function and calls imgSuccessBack with an empty string. Unlike
 * the failure path, neither reference is released here.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class UploadSuccessNotifier implements Runnable
{
    final ImageUploadCallback owner;

    UploadSuccessNotifier (ImageUploadCallback callback)
    {
        owner = callback;
    }

    @Override
	public final void run ()
    {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString (MainActivity.mLuarefreshprogress, "100");
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString (MainActivity.imgSuccessBack, "");
    }
}
