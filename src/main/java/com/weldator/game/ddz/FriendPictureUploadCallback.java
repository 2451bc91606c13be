/*
 * Handles the end of an OSS picture upload for a chat message. On success it points the stored ZIM
 * message at the uploaded file, resends it carrying the local path, and posts
 * FriendPictureRefreshTask. On failure it logs, records analytics and posts
 * FriendPictureUploadFailedTask. The three int fields are Lua handles that the follow-up tasks
 * call and release.
 */
package com.weldator.game.ddz;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.weldator.appstyle.vivo.R;
import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.model.ZIMMessage;
import com.bravadex.zimsdk.service.ZIMMessageService;

import org.cocos2dx.lib.Cocos2dxHelper;

final class FriendPictureUploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    final String fileName;
    /**
     * Id of the stored ZIM message. It is the lookup key on success and the argument for the
     * refresh and failure calls.
     */
    final String msgId;
    final String playerName;
    final int refreshCallback;
    final int successCallback;
    final String tag;
    final int failureCallback;

    FriendPictureUploadCallback(final String tag, final String playerName, final String fileName, final String msgId, final int successCallback, final int failureCallback, final int refreshCallback) {
        this.tag = tag;
        this.playerName = playerName;
        this.fileName = fileName;
        this.msgId = msgId;
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
        this.refreshCallback = refreshCallback;
    }

    @Override
    public final void onFailure(PutObjectRequest request, ClientException exception, ServiceException serviceException) {
        if (exception != null) {
            MainActivity.umengOnEvent("IM_failed", "IM_UploadFailed:client");
            Util.logd("zim alios", String.valueOf(exception));
            exception.printStackTrace();
        }
        // Checked separately from the client exception, so both can be logged for a single
        // failure.
        if (serviceException != null) {
            MainActivity.umengOnEvent("IM_failed", "IM_UploadFailed:service");
            Util.loge("zim alios ErrorCode", serviceException.getErrorCode());
            Util.loge("zim alios RequestId", serviceException.getRequestId());
            Util.loge("zim alios HostId", serviceException.getHostId());
            Util.loge("zim alios RawMessage", serviceException.getRawMessage());
        }
        // Reports the failure through the shared progress handle, not failureCallback. None of
        // this instance's handles are released on this path.
        Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new FriendPictureUploadFailedTask(this));
    }

    @Override
    public final void onSuccess(final PutObjectRequest putObjectRequest, final PutObjectResult putObjectResult) {
        MainActivity.umengOnEvent("friend_all_click", "IM_uploadpicsuccess");
        final String url = "http://" + this.fileName;
        final String localPath = MainActivity.getSDCardDirectory() + MainActivity.mContext.getString(R.string.app_name) + "/" + this.fileName;
        final ZIMMessage message = ZIMMessageService.getMessage(this.msgId);
        // If no message matches msgId, nothing is resent and no Lua handle is called.
        if (message != null) {
            final String url3 = message.getUrl();
            final String ext = message.getExt();
            Util.logd("TCVFRIENDPCHAT zim txt result", url3);
            MainActivity.umengOnEvent("friend_all_click", "IM_sendpicsuccess");
            ZIMMessageService.updateMessageContent(this.msgId, url, ext);
            // The resend starts before the refresh task is posted. The refresh can run on the GL
            // thread before the resend reports back.
            ZIMMessageService.resendMessage(this.msgId, new FriendPictureResendCallback(this, localPath));
            ((MainActivity) MainActivity.actInstance).runOnGLThread(new FriendPictureRefreshTask(this));
        }
    }
}
