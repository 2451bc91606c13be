/*
 * Handles the result of the image send started by GroupImageMessageSender and moves the outcome
 * onto the GL thread. Success posts UploadSuccessNotifier, failure posts UploadFailureNotifier,
 * and progress is only logged.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.ZIMValueCallBack;

import org.cocos2dx.lib.Cocos2dxHelper;

final class ImageUploadCallback extends ZIMValueCallBack
{
    final GroupImageMessageSender owner;

    ImageUploadCallback (GroupImageMessageSender sender)
    {
        owner = sender;
    }

    @Override
    public final void onSuccess (Object object)
    {
        // The raw ZIMValueCallBack passes an Object, which is cast to the message id String. A
        // value of any other type would throw ClassCastException.
        String message_id = (String) object;
        Util.logd ("cocos2d-x debug: Zimgroup", "ZIMGROUP zim txt result:" + message_id);
        Cocos2dxHelper.getCocos2dxHelperListener ().runOnGLThread (new UploadSuccessNotifier (this));
    }

    @Override
    public final void onProgress (int progress)
    {
        Util.logd ("cocos2d-x debug: Zimgroup", "ZIMGROUP ZIM PROGRESS:" + progress);
    }

    @Override
    public final void onError (int errorCode)
    {
        Cocos2dxHelper.getCocos2dxHelperListener ().runOnGLThread (new UploadFailureNotifier (this));
    }
}
