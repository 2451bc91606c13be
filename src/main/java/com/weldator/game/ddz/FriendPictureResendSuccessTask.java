/*
 * Calls the upload's success handle with the message id reported by the resend callback, then
 * releases it. The failure and refresh handles are left to their own tasks.
 */
package com.weldator.game.ddz;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

class FriendPictureResendSuccessTask implements Runnable {

    final FriendPictureResendCallback sendCallback;
    final String messageId;

    FriendPictureResendSuccessTask(final FriendPictureResendCallback sendCallback, final String messageId) {
        this.sendCallback = sendCallback;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(this.sendCallback.uploadCallback.successCallback, messageId);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(this.sendCallback.uploadCallback.successCallback);
    }
}
