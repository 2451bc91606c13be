/*
 * Uploads a local image file to the "ddz-avatar" object storage bucket through a static OSSClient.
 * init must run first: it builds the client from the configured avatar endpoint and an
 * StsCredentialProvider, and upload skips sending while the client is null. The upload directory
 * and the Lua success and fail callback ids are shared static state, set through the setters
 * before upload. The transfer is asynchronous; its progress goes to an UploadProgressLogCallback
 * and its result to an AvatarUploadCallback that is given the object name.
 */
package com.weldator.game.ddz;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.weldator.game.config.GameConfig;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 用户头像上传
 */
public final class AvatarUploader {

    private static SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /**
     * Null until init runs.
     */
    public static OSSClient ossClient;

    /**
     * 上传目录
     */
    public static String uploadDir = null;

    /**
     * 上传成功回调
     */
    static int successCallback = -1;

    /**
     * 上传失败回调
     */
    static int failCallback = -1;

    /**
     * 当前是否处于头像上传过程中
     */
    static boolean uploading = true;

    public static void setUploadDir(String dir) {
        uploadDir = dir;
    }

    public static void setSuccessCallback(int luaCallback) {
        successCallback = luaCallback;
    }

    public static void setFailCallback(int luaCallback) {
        failCallback = luaCallback;
    }

    public static void init(Context context){
        // The context must be a MainActivity, or this cast throws ClassCastException.
        StsCredentialProvider credentialProvider = new StsCredentialProvider((MainActivity) context);

        String endpoint=GameConfig.avatarEndpoint;
        ossClient = new OSSClient(context, endpoint, credentialProvider);

    }

    public static void upload(String localPath) {
        // The key is "v1/", the upload directory, then the current epoch millis with ".png"; for
        // directory "u1" at millis 1234 it reads "v1/u1/1234.png", so two uploads in the same
        // millisecond would share a key.
        String objectName = "v1/" + uploadDir + "/" + System.currentTimeMillis() + ".png";
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setHeader("referer", "http://game.example");
        final PutObjectRequest put = new PutObjectRequest("ddz-avatar",
                objectName,localPath,metadata);

        // Set before the asynchronous put starts.
        uploading = true;
        put.setProgressCallback(new UploadProgressLogCallback());
        //异步上传时设置回调接口
        if (ossClient != null) {
            ossClient.asyncPutObject(put, new AvatarUploadCallback(objectName));
        }
    }

}
