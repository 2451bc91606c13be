package com.weldator.game.ddz;

/**
 * A Runnable with an empty run method; running it has no effect.
 */
final class NoopTaskJ implements Runnable
{
    @Override
    public final void run () {
        
    }
}
