/*
 * Calls the upload's refreshCallback once with its message id, then releases that handle.
 * FriendPictureUploadCallback posts this task only after a successful upload whose message was
 * found.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class FriendPictureRefreshTask implements Runnable {

    final FriendPictureUploadCallback uploadCallback;

    FriendPictureRefreshTask(final FriendPictureUploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(this.uploadCallback.refreshCallback, this.uploadCallback.msgId);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(this.uploadCallback.refreshCallback);
    }
}
