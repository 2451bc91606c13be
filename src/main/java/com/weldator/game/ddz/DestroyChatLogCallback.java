/*
 * A send callback that only logs, all under the same debug tag. It logs the message id on success,
 * the progress value while sending, and the error code on failure.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.ZIMValueCallBack;

final class DestroyChatLogCallback extends ZIMValueCallBack<String>
{
    
    @Override
    public final void onSuccess (String messageId)
    {
        Util.logd ("cocos2d-x debug: Zimgroup", "xzh chatgroup type DESTROY sendmessagesuccess:" + messageId);
    }
    
    @Override
    public final void onProgress (int progress)
    {
        Util.logd ("cocos2d-x debug: Zimgroup", "xzh chatgroup type DESTROY sendmessageonProgress:" + progress);
    }
    
    @Override
    public final void onError (int errorCode)
    {
        Util.logd ("cocos2d-x debug: Zimgroup", "xzh chatgroup type DESTROY sendmessagefailed:" + errorCode);
    }
}
