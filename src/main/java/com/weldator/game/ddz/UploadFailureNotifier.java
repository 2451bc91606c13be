/*
 * Runs on the GL thread after an image send error. It sends "101" to the Lua progress function and
 * calls imgFailedBack with an empty string. Only imgFailedBack is released; mLuarefreshprogress
 * stays registered.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

final class UploadFailureNotifier implements Runnable
{
    final ImageUploadCallback owner;

    UploadFailureNotifier (ImageUploadCallback callback) {
        owner = callback;
    }

    @Override
	public final void run ()
    {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString (MainActivity.mLuarefreshprogress, "101");
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString (MainActivity.imgFailedBack, "");
        Cocos2dxLuaJavaBridge.releaseLuaFunction (MainActivity.imgFailedBack);
    }
}
