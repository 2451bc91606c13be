/*
 * Each upload builds one of these with its object name. Both outcomes first clear
 * AvatarUploader.uploading. Then, if a Lua handler is registered (not -1), they post it to the GL
 * thread with either the object name or an empty string.
 */
package com.weldator.game.ddz;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.weldator.game.common.util.Util;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Result of an avatar upload: the object name goes to AvatarUploader's success callback, a failure
 * to its fail callback, each once on the GL thread.
 */
final class AvatarUploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    /**
     * The uploaded object's name, which is the only value a success reports.
     */
    final String objectName;

    AvatarUploadCallback(String objectName) {
        this.objectName = objectName;
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        // Cleared before anything else, so a new upload may start even when no handler is set.
        AvatarUploader.uploading = false;
        Util.logd("AvatarUploader", "upload success: " + objectName);
        if (AvatarUploader.successCallback != -1) {
            Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new LuaIntStringCallback(AvatarUploader.successCallback, objectName));
        }
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        AvatarUploader.uploading = false;
        // Either exception may be null, and each is logged only when present.
        if (clientException != null) {
            Util.logd("AvatarUploader", String.valueOf(clientException));
        }
        if (serviceException != null) {
            Util.loge("AvatarUploader ErrorCode", serviceException.getErrorCode());
            Util.loge("AvatarUploader RawMessage", serviceException.getRawMessage());
        }
        if (AvatarUploader.failCallback != -1) {
            // A failure passes an empty string to Lua, never the error codes.
            Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new LuaIntStringCallback(AvatarUploader.failCallback, ""));
        }
    }
}
