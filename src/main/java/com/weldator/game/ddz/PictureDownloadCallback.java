/*
 * Completion callback for an OSS picture download: on success it writes the object to localFile,
 * updates the stored message and then notifies Lua. Each Lua notice is posted to the GL thread as
 * a small task, and only when its function id is not -1, the value the code treats as
 * unregistered. Friend messages go to the friend notice and group ones to the group notice, chosen
 * by chatType. Any failure, including a failed local write, ends in onFailure, which only records
 * analytics and logs.
 */
package com.weldator.game.ddz;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.weldator.game.common.util.Util;
import com.bravadex.zimsdk.service.ZIMMessageService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

final class PictureDownloadCallback implements OSSCompletedCallback <GetObjectRequest,GetObjectResult>{

    final String chatType;
    final String content;
    final String ext;
    final String groupId;
    final File localFile;
    final String msgId;
    final String playerId;
    final Long time;
    final String timeString;

    PictureDownloadCallback(final File localFile, final String msgId, final String content, final String ext, final String playerId, final String groupId, final String timeString, final Long time, final String chatType) {
        this.localFile = localFile;
        this.msgId = msgId;
        this.content = content;
        this.ext = ext;
        this.playerId = playerId;
        this.groupId = groupId;
        this.timeString = timeString;
        this.time = time;
        this.chatType = chatType;
    }

    /**
     * Either exception may be null; each non-null one gets its own analytics event, and Lua is
     * told nothing of the failure.
     */
    @Override
    public final void onFailure(GetObjectRequest getObjectRequest, ClientException clientException, ServiceException serviceException) {
        MainActivity.umengOnEvent("IM", "IM_DownLoadPicFailed");
        if (clientException != null) {
            MainActivity.umengOnEvent("IM_failed", "IM_DownLoadPicFailed:client");
            clientException.printStackTrace();
        }
        if (serviceException != null) {
            MainActivity.umengOnEvent("IM_failed", "IM_DownLoadPicFailed:service");
            Util.loge("ErrorCode", serviceException.getErrorCode());
            Util.loge("RequestId", serviceException.getRequestId());
            Util.loge("HostId", serviceException.getHostId());
            Util.loge("RawMessage", serviceException.getRawMessage());
        }
    }

    @Override
    public final void onSuccess(GetObjectRequest getObjectRequest, GetObjectResult getObjectResult) {

        Util.logd("zim Content-Length", "" + getObjectResult.getContentLength());
        try (InputStream objectContent = getObjectResult.getObjectContent()) {
            // With a one-byte buffer each successful read returns exactly 1, so writing the whole
            // buffer copies exactly the bytes read.
            byte[] buffer = new byte[1];

            // Missing folders are created first; if that fails, opening the stream throws and the
            // catch below handles it.
            if (!localFile.getParentFile().exists()) {
                localFile.getParentFile().mkdirs();
            }

            try (FileOutputStream outStream = new FileOutputStream(localFile)) {
                while (objectContent.read(buffer) != -1) {
                    outStream.write(buffer);
                }
                outStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(getObjectRequest, new ClientException(e), null);
            return;
        }
        // The stored message is updated only after the whole file has been written.
        ZIMMessageService.updateMessageContent(msgId, content, ext);
        MainActivity.umengOnEvent("friend_all_click", "IM_downloadpicsuccess");
        String picjson = content;
        // Payload for the red-dot and picture notices; it carries both the formatted time and the
        // Long time, plus the message id.
        HashMap<String, Object> hashMapjson = new HashMap<String, Object>();
        hashMapjson.put("playerid", playerId);
        hashMapjson.put("groupid", groupId);
        hashMapjson.put("content", picjson);
        hashMapjson.put("time", timeString);
        hashMapjson.put("longtime", time);
        hashMapjson.put("msgId", msgId);
        final JSONObject jsonObject = new JSONObject(hashMapjson);
        String json = jsonObject.toString();

        // Shorter payload for the text refresh: only the player, the fixed type "pic" and the
        // content.
        HashMap<String, String> hashMapimsg = new HashMap<String, String>();
        hashMapimsg.put("playerid", playerId);
        hashMapimsg.put("type", "pic");
        hashMapimsg.put("content", picjson);
        final JSONObject jsonObjectmsg = new JSONObject(hashMapimsg);
        String picjsonmsg = jsonObjectmsg.toString();
        Util.logd("zim alios download success!" , picjsonmsg);
        // The red dot and the text refresh go out for either chat type.
        if (MainActivity.mLuaIsShowFriendRed != -1){
            ((MainActivity) MainActivity.actInstance).runOnGLThread(new PictureFriendRedTask(this, json));
        }
        if (MainActivity.mLuaIsRefershTxt != -1){
            ((MainActivity) MainActivity.actInstance).runOnGLThread(new PictureRefreshTxtTask(this, picjsonmsg));
        }

        // A chatType other than "group" or "friend" gets no picture notice, though the two notices
        // above still go out.
        if (chatType.equals("group")){
            if (Zimgroup.mLuaGroupPicMsgNotifyReq != -1){
                ((MainActivity) MainActivity.actInstance).runOnGLThread(new PictureGroupNotifyTask(this, json));
            }
        }else if (chatType.equals("friend")){
            if (MainActivity.mLuaPicMsgNotifyReq != -1){
                ((MainActivity) MainActivity.actInstance).runOnGLThread(new PictureFriendNotifyTask(this, json));
            }
        }
    }
}
