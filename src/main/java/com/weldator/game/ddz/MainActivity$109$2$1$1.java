package com.weldator.game.ddz;

/**
 * Posted on a successful friend send, but its body is empty, so the friend-record Lua callback is
 * not called.
 */
class MainActivity$109$2$1$1 implements Runnable {
    final MainActivity$109$2$1 outer;

    MainActivity$109$2$1$1(MainActivity$109$2$1 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {

    }
}
