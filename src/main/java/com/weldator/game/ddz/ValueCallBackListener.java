/*
 * Forwards a send result to Lua. A success posts the message id to the callBackId function on the
 * GL thread. A failure logs, records an event, posts the error code as text to errorId and shows a
 * toast through Zim.
 */
package com.weldator.game.ddz;

import com.bravadex.zimsdk.ZIMValueCallBack;
import com.weldator.game.common.util.Util;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Result of a friend or group send: the message id goes to callBackId, a failure to errorId (with
 * the error code) and the "send failed" toast. Each id is called once and released.
 */
final class ValueCallBackListener extends ZIMValueCallBack<String>
{
    /**
     * Lua function handles; -1 in either one means that outcome is not passed to Lua.
     */
    final int callBackId;
    final int errorId;

    ValueCallBackListener (int callBackId, int errorId) {
        this.callBackId = callBackId;
        this.errorId = errorId;
    }

    @Override
    public final void onSuccess (String messageId)
    {
        if (callBackId != -1)
        {
            Cocos2dxHelper.getCocos2dxHelperListener ().runOnGLThread (new LuaIntStringCallback (callBackId, messageId));
        }
    }

    @Override
    public final void onProgress (int progress) {}

    @Override
    public final void onError (int errorCode)
    {
        Util.logd ("zim", "send error" + errorCode);
        MainActivity.umengOnEvent ("IM_failed", "IM_SendFailed:" + errorCode);
        if (errorId != -1)
        {
            Cocos2dxHelper.getCocos2dxHelperListener ().runOnGLThread (new LuaIntStringCallback (errorId, "" + errorCode));
        }
        // The toast is shown even when no error handle is registered.
        Zim.showfailedToast ();
    }
}
