/*
 * Sends an upload percent string to the Lua function in MainActivity.mLuarefreshprogress. The
 * handle is read when run executes and stays registered for further updates.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class FriendPictureProgressTask implements Runnable {

    final FriendPictureProgressCallback callback;
    final String progress;

    FriendPictureProgressTask(final FriendPictureProgressCallback callback, final String progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuarefreshprogress, "" + progress);
    }
}
