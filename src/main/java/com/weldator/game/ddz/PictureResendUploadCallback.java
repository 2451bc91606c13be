/*
 * Completion callback for a picture re-upload: it holds the message id and the Lua callback ids,
 * and either outcome posts a task to the GL thread that calls Zim.reSendMessage with them.
 */
package com.weldator.game.ddz;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.weldator.game.common.util.Util;

import org.cocos2dx.lib.Cocos2dxHelper;

final class PictureResendUploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    final int errorId;
    final int successId;
    final String msgId;
    final int callBackId;

    PictureResendUploadCallback(final String msgId, final int callBackId, final int successId, final int errorId) {
        this.msgId = msgId;
        this.callBackId = callBackId;
        this.successId = successId;
        this.errorId = errorId;
    }

    @Override
    public final void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // A failed upload still leads to the resend call; nothing is logged or counted here, and
        // the exceptions are not read.
        Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new PictureResendAfterFailureTask(this));
    }

    @Override
    public final void onSuccess(PutObjectRequest request, PutObjectResult result) {
        MainActivity.umengOnEvent("IM", "IM_UploadSuccess");
        Util.logd("zim alios PutObject", "UploadSuccess");
        // Success records the analytics event and the log line before posting the same resend call
        // as the failure path.
        Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new PictureResendTask(this));
    }
}
