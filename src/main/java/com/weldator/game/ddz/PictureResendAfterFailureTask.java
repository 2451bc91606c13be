/*
 * Posted when a re-upload fails; when run, it still asks Zim.reSendMessage to resend with the
 * callback's message id and Lua ids, just as after a success.
 */
package com.weldator.game.ddz;

class PictureResendAfterFailureTask implements Runnable {

    final PictureResendUploadCallback uploadCallback;

    PictureResendAfterFailureTask(final PictureResendUploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void run() {
        Zim.reSendMessage(this.uploadCallback.msgId, this.uploadCallback.callBackId, this.uploadCallback.successId, this.uploadCallback.errorId);
    }
}
