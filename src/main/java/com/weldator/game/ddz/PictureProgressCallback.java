/*
 * Turns each OSS upload progress report into a whole-percent string and posts it to Lua on the GL
 * thread, but only while a progress function is registered, that is, not -1.
 */
package com.weldator.game.ddz;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.weldator.game.common.util.Util;

import java.util.Locale;

final class PictureProgressCallback implements OSSProgressCallback<PutObjectRequest> {

    @Override
    public final void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        Util.logd("zim alios PutObject p", ",currentSize: " + currentSize + " ,totalSize: " + totalSize);
        float i = currentSize / (float) totalSize;
        Util.logd("zim alios PutObject i", String.valueOf(i));
        // The value is rounded to two decimals before scaling: 512 of 1024 bytes gives 0.5, then
        // "0.50", then "50"; Locale.CHINA keeps "." as the decimal point, so parseFloat can read
        // it back.
        String pr = String.format(Locale.CHINA, "%.2f", i);
        Util.logd("zim alios PutObject pr", pr);
        // 100 进度
        String P = String.valueOf((int) (Float.parseFloat(pr) * 100));
        Util.logd("zim alios PutObject P:", P);
        if (MainActivity.mLuarefreshprogress != -1) {
            ((MainActivity) MainActivity.actInstance).runOnGLThread(new PictureProgressTask(this, P));
        }
    }
}
