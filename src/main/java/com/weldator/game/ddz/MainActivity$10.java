package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.listener.ZIMConnectionListener;

class MainActivity$10 extends ZIMConnectionListener {

    final MainActivity activity;

    MainActivity$10(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectFailed() {
        Util.logd("zim", "onConnectFailed");
    }

    @Override
    public void onKickOff(final String s) {
        Util.logd("zim", "onKickOff:" + s);
    }
}
