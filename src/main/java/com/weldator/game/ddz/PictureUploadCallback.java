/*
 * Completion callback for a picture upload to OSS: whichever way the upload ends, it sends the
 * picture message with the object key, chat id, player name and local path. The chat kind comes
 * from MainActivity.picchattype at the moment the callback fires, "friend" going to MainActivity
 * and "group" to Zimgroup; any other value sends nothing. A failure also logs, records analytics
 * and tells the Lua progress function "101".
 */
package com.weldator.game.ddz;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.weldator.game.common.util.Util;

import org.cocos2dx.lib.Cocos2dxHelper;

final class PictureUploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    final String localPath;
    final String chatId;
    final String myPlayerName;
    final String objectKey;

    PictureUploadCallback(final String objectKey, final String chatId, final String myPlayerName, final String localPath) {
        this.objectKey = objectKey;
        this.chatId = chatId;
        this.myPlayerName = myPlayerName;
        this.localPath = localPath;
    }

    @Override
    public final void onFailure(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
        // Either exception may be null, so each is checked and reported under its own analytics
        // event.
        if (clientException != null) {
            MainActivity.umengOnEvent("IM_failed", "IM_UploadFailed:client");
            Util.logd("zim alios", String.valueOf(clientException));
            clientException.printStackTrace();
        }
        if (serviceException != null) {
            MainActivity.umengOnEvent("IM_failed", "IM_UploadFailed:service");
            Util.loge("zim alios ErrorCode", serviceException.getErrorCode());
            Util.loge("zim alios RequestId", serviceException.getRequestId());
            Util.loge("zim alios HostId", serviceException.getHostId());
            Util.loge("zim alios RawMessage", serviceException.getRawMessage());
        }
        // Progress "101" is posted first, and the message is then still sent as on success, with
        // the same object key.
        Cocos2dxHelper.getCocos2dxHelperListener().runOnGLThread(new PictureUploadFailedTask(this));
        if (MainActivity.picchattype.equals("friend")) {
            MainActivity.IM_sendfriendpicMessage(objectKey, chatId, myPlayerName, localPath);
        } else if (MainActivity.picchattype.equals("group")) {
            Zimgroup.IM_sendGrouppicMessage(objectKey, chatId, myPlayerName, localPath);
        }
    }

    @Override
    public final void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
        MainActivity.umengOnEvent("friend_all_click", "IM_uploadpicsuccess");
        // picchattype is read here rather than stored at upload time, so the message goes to
        // whichever chat kind is set when the upload ends.
        if (MainActivity.picchattype.equals("friend")) {
            MainActivity.IM_sendfriendpicMessage(objectKey, chatId, myPlayerName, localPath);
        } else if (MainActivity.picchattype.equals("group")) {
            Zimgroup.IM_sendGrouppicMessage(objectKey, chatId, myPlayerName, localPath);
        }
    }
}
