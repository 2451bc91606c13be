package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.ZIMValueCallBack;

/**
 * Only logs the outcome of the destroy message. It makes no Lua callback.
 */
final class DestroyChatLogCallback extends ZIMValueCallBack
{
    
    @Override
    public final void onSuccess (Object object)
    {
        // Expects the success value to be a String; any other type throws ClassCastException here.
        Util.logd ("cocos2d-x debug: Zimgroup", "xzh chatgroup type DESTROY sendmessagesuccess:" + (String) object);
    }
    
    @Override
    public final void onProgress (int progress)
    {
        // Progress is only logged, so nothing observable depends on it.
        Util.logd ("cocos2d-x debug: Zimgroup", new StringBuilder ().append ("xzh chatgroup type DESTROY sendmessageonProgress:").append (progress).toString ());
    }
    
    @Override
    public final void onError (int errorCode)
    {
        Util.logd ("cocos2d-x debug: Zimgroup", new StringBuilder ().append ("xzh chatgroup type DESTROY sendmessagefailed:").append (errorCode).toString ());
    }
}
