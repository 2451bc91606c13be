/*
 * Runs on a background thread for each completed APK download other than the one tracked by the
 * Lua callback. It optionally starts the install, then reports the package name derived from the
 * file name to GetNewFuncDownloadManager.
 */
package com.weldator.game.downloader;

import android.content.Context;

import com.weldator.game.common.util.Util;
import com.weldator.game.ddz.GetNewFuncDownloadManager;
import com.weldator.game.ddz.LuaJavaBridge;
import com.weldator.game.ddz.MainActivity;

final class InstallTask implements Runnable {
    final DownloadReceiver receiver;
    final long downloadId;
    final Context context;
    final String apkPath;

    InstallTask(final DownloadReceiver _recv, final long downid,final Context context,final String apkPath){

        receiver = _recv;
        downloadId = downid;
        this.context = context;
        this.apkPath = apkPath;
    }

    public final void run() {
        // The tracked download is handled by CompleteCallbackTask instead, so it is skipped here.
        if(MainActivity.mLuaStratDownLoad_BrokenCallback == -1 || Util.DownLoadId != downloadId){

            if (LuaJavaBridge.isInstallApkForDownload) {
                Util.logd("cocos2d-x ShortCutActivity-DownloadReceiver", "CheckUpdateCtl LuaJavaBridge.isInstallApkForDownload:" + LuaJavaBridge.isInstallApkForDownload);
                Util.startInstallApp(context, apkPath, 0);
            }
            Util.logi("cocos2d-x ShortCutActivity-DownloadReceiver", "receiver pkgname =" + apkPath.substring(apkPath.lastIndexOf("/") + 1, apkPath.length() - 4));
            // 文件名去掉末尾的 ".apk"
            GetNewFuncDownloadManager.doDownloadEndCall(apkPath.substring(apkPath.lastIndexOf("/") + 1, apkPath.length() - 4));

        }
    }
}
