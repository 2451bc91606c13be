package com.weldator.game.ddz;

class PictureResendTask implements Runnable {

    final PictureResendUploadCallback uploadCallback;

    PictureResendTask(final PictureResendUploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void run() {
        Zim.reSendMessage(this.uploadCallback.message, this.uploadCallback.type, this.uploadCallback.index, this.uploadCallback.count);
    }
}
