/*
 * Turns OSS upload progress into a whole-number percent string. When a Lua progress function is
 * registered, it posts that string to the GL thread through FriendPictureProgressTask.
 */
package com.weldator.game.ddz;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.weldator.game.common.util.Util;

import java.util.Locale;

final class FriendPictureProgressCallback implements OSSProgressCallback<PutObjectRequest> {

    @Override
    public final void onProgress(final PutObjectRequest putObjectRequest, final long currentSize, final long totalSize) {
        Util.logd("zim alios PutObject p", ",currentSize: " + currentSize + " ,totalSize: " + totalSize);
        final float ratio = currentSize / (float) totalSize;
        Util.logd("zim alios PutObject i", String.valueOf(ratio));
        // Locale.CHINA writes a dot as the decimal separator, which Float.parseFloat needs to read
        // the string back.
        final String formatted = String.format(Locale.CHINA, "%.2f", Float.valueOf(ratio));
        Util.logd("zim alios PutObject pr", formatted);
        // Example: 512 of 2048 bytes gives 0.25, then "0.25", then "25". A totalSize of 0 gives
        // NaN or Infinity, which cast to 0 or Integer.MAX_VALUE.
        final String percent = String.valueOf((int) (100.0f * Float.parseFloat(formatted)));
        Util.logd("zim alios PutObject P:", percent);
        if (MainActivity.mLuarefreshprogress != -1) {
            ((MainActivity) MainActivity.actInstance).runOnGLThread(new FriendPictureProgressTask(this, percent));
        }
    }
}
