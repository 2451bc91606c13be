/*
 * Sends the fixed string "101" to the same progress handle that upload percentages use. The
 * upload's own failure handle is neither called nor released.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class FriendPictureUploadFailedTask implements Runnable {

    final FriendPictureUploadCallback uploadCallback;

    FriendPictureUploadFailedTask(final FriendPictureUploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.mLuarefreshprogress, "101");
    }
}
