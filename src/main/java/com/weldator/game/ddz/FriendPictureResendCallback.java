/*
 * Receives the result of resending an uploaded picture message. An error posts
 * FriendPictureResendFailureTask. Success points the stored message at the local file and posts
 * FriendPictureResendSuccessTask.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.ZIMValueCallBack;
import com.bravadex.zimsdk.model.ZIMMessage;
import com.bravadex.zimsdk.service.ZIMMessageService;

class FriendPictureResendCallback extends ZIMValueCallBack<String> {

    final FriendPictureUploadCallback uploadCallback;
    final String path;

    FriendPictureResendCallback(final FriendPictureUploadCallback uploadCallback, final String path) {
        this.uploadCallback = uploadCallback;
        this.path = path;
    }

    @Override
    public void onError(int errorCode) {
        ((MainActivity) MainActivity.actInstance).runOnGLThread(new FriendPictureResendFailureTask(this));
    }

    @Override
    public void onProgress(int progress) {

    }

    /**
     * The success task is posted even when no stored message matches value, so Lua still receives
     * the id.
     */
    @Override
    public void onSuccess(String value) {
        final ZIMMessage message = ZIMMessageService.getMessage(value);
        if (message != null) {
            String url = message.getUrl();
            String ext = message.getExt();
            Util.logd("TCVFRIENDPCHAT zim txt result", url);
            MainActivity.umengOnEvent("friend_all_click", "IM_sendpicsuccess");
            // Replaces the content with path, the local copy, and keeps ext. The remote url read
            // above is only logged.
            ZIMMessageService.updateMessageContent(value, this.path, ext);
        }
        ((MainActivity) MainActivity.actInstance).runOnGLThread(new FriendPictureResendSuccessTask(this, value));
    }
}
