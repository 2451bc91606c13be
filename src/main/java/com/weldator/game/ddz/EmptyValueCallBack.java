/*
 * All three methods are empty, so success, progress and error results are dropped without a trace.
 */
package com.weldator.game.ddz;

import com.bravadex.zimsdk.ZIMValueCallBack;

/**
 * Ignores the result of a blacklist change.
 */
final class EmptyValueCallBack extends ZIMValueCallBack
{
    @Override
    public final void onSuccess (Object object) {}

    @Override
    public final void onProgress (int progress) {}

    @Override
    public final void onError (int errorCode) {}
}
