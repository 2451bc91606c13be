/*
 * Progress listener for picture re-uploads: it only logs the byte counts, so a resend shows no
 * progress in Lua, unlike PictureProgressCallback.
 */
package com.weldator.game.ddz;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.weldator.game.common.util.Util;

final class PictureResendProgressCallback implements OSSProgressCallback<PutObjectRequest>{
    @Override
    public final void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        Util.logd("zim alios PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
    }
}
