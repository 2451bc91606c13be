package com.weldator.game.ddz;

/**
 * A Runnable that returns immediately when run, doing nothing.
 */
final class NoopTaskL implements Runnable
{
    @Override
    public final void run () {
        
    }
}
