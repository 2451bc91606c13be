/*
 * Handles two broadcasts. On download completion, a matching tracked id triggers the Lua callback
 * on the GL thread. The receiver then looks up the file path in the system DownloadManager and,
 * for APKs, hands installing to InstallTask on a new thread. On package-added, it fires the
 * pending install callback once.
 */
package com.weldator.game.downloader;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.weldator.game.common.util.Util;
import com.weldator.game.ddz.MainActivity;

public class DownloadReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Util.logd("cocos2d-x ShortCutActivity-DownloadReceiver", "onReceive aciton = " + action);

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        //判断是否下载完成的广播
        if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            //获取下载的文件id
            DownloadManager.Query query = new DownloadManager.Query();
            // Defaults to 0 when the extra is missing, which cannot match a real download id.
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            Util.logd("cocos2d-x ShortCutActivity-DownloadReceiver", "DowmLoadComplete mLuaStratDownLoad_BrokenCallback= " + MainActivity.mLuaStratDownLoad_BrokenCallback);

            //打包文件的下载完成
            if(MainActivity.mLuaStratDownLoad_BrokenCallback != -1 && Util.DownLoadId == downId){
                ((MainActivity)MainActivity.actInstance).runOnGLThread(new CompleteCallbackTask(this));
            }

            query.setFilterById(downId);
            Util.logi("cocos2d-x ShortCutActivity-DownloadReceiver", "lz do this DownloadReceiver id=" + downId);

            Cursor cursor = manager.query(query);
            if(cursor == null){
                return ;
            }
            if(cursor.moveToFirst()){
                //获取文件下载路径
                String filename = null;
                String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                }
                else if (path != null) {
                    filename = Uri.parse(path).getPath();
                }
                //如果下载的是apk，则在后台线程中处理安装
                if(filename != null && filename.contains(".apk")){

                   new Thread(new InstallTask(this,downId,context,filename)).start();

                }
                
            }
            cursor.close();
        }
        // Checked separately from the download branch, so one intent can reach either branch.
        if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())){

            Util.logv("WifiADView", "ACTION_PACKAGE_ADDED");
            if(Util.installAppCallback != -1){

                ((MainActivity)MainActivity.actInstance).runOnGLThread(new InstallCallbackTask(this));
            }
        }
    }
}
