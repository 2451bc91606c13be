package com.weldator.game.ddz;

class MainActivity$107$2 implements Runnable {

    final MainActivity$107 uploadCallback;

    MainActivity$107$2(final MainActivity$107 uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void run() {
        Zim.reSendMessage(this.uploadCallback.message, this.uploadCallback.type, this.uploadCallback.index, this.uploadCallback.count);
    }
}
