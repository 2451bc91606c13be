/*
 * Calls the upload's failure handle with the upload's own msgId, not an id from the resend. It
 * then releases that handle, so it is called at most once here.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class FriendPictureResendFailureTask implements Runnable {

    final FriendPictureResendCallback sendCallback;

    FriendPictureResendFailureTask(final FriendPictureResendCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(this.sendCallback.uploadCallback.failureCallback, this.sendCallback.uploadCallback.msgId);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(this.sendCallback.uploadCallback.failureCallback);
    }
}
