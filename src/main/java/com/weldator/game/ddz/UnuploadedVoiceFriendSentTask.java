/*
 * Holds the callback that posted it, which run never reads; nothing else happens.
 */
package com.weldator.game.ddz;

/**
 * Posted on a successful friend send, but its body is empty, so the friend-record Lua callback is
 * not called.
 */
class UnuploadedVoiceFriendSentTask implements Runnable {
    final UnuploadedVoiceFriendSendCallback outer;

    UnuploadedVoiceFriendSentTask(UnuploadedVoiceFriendSendCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {

    }
}
