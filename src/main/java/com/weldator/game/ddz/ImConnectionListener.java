/*
 * Logs IM connection failures and kick-offs under the tag zim, appending only the kick-off reason.
 * Neither callback reconnects or notifies the game.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.listener.ZIMConnectionListener;

class ImConnectionListener extends ZIMConnectionListener {

    final MainActivity activity;

    ImConnectionListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectFailed() {
        Util.logd("zim", "onConnectFailed");
    }

    @Override
    public void onKickOff(final String reason) {
        Util.logd("zim", "onKickOff:" + reason);
    }
}
