/*
 * Downloads one APK per package and records its progress in a shared DownloadInfo.
 * startDownloadApk creates a downloader, stores it in tasks under the package name and runs it on
 * its own thread. run uses MainActivity.mDowmloadManager when it exists and waits for it by
 * polling; otherwise it falls back to a plain HTTP download. A finished file is checked as a real
 * package before it is marked 108. A TimerHandler sets cancelled when the timeout expires, and
 * only the HTTP loop reads that flag. Lua reads progress back through getDownloadApkStatus.
 */
package com.weldator.game.downloader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.weldator.game.config.GameConfig;
import com.weldator.game.common.util.TimerHandler;
import com.weldator.game.common.util.Util;
import com.weldator.game.ddz.MainActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

public final class ApkDownloader implements Runnable {
    TimerHandler timer;
    /**
     * Written by the timer callback on another thread and read only inside the downloadFile loop.
     */
    boolean cancelled;
    Context context;
    /**
     * Keyed by package name. A second start for the same package replaces the entry, so status
     * queries then see the newest task.
     */
    public static Hashtable<String,ApkDownloader> tasks = new Hashtable<String, ApkDownloader>();
    public DownloadInfo info;
    boolean success;
    /**
     * Compared against Util.getAvailableExternalMemorySize after an IO failure to decide whether
     * to show the low-space toast.
     */
    int minFreeSpace;

    public  void run() {
        try {
            info.status = 107;
            timer.start();
            new File(Util.getAppsPath()).mkdirs();

            /**
             * apkPath : 包所在存储路径
             * info.packageName ：app包名
             * info.version ： app包版本号
             * GameConfig.apkExtension :apk文件扩展
             */
            String apkPath = Util.getAppsPath() + info.packageName + info.version + GameConfig.apkExtension;
            info.status = 104;  //更新当前状态

            if(MainActivity.mDowmloadManager != null){

                // 启动失败时，根据任务状态重试
                success = MainActivity.mDowmloadManager.startDownload(info.packageName, info.url, apkPath);
                // Recovery after a failed start: task status 3 means the task can be resumed. Any
                // other status deletes the task and starts it again.
                if(! success){
                    if(MainActivity.mDowmloadManager.getTaskStatus(info.packageName) == 3){
                        success = MainActivity.mDowmloadManager.resumeTask(info.packageName);
                    }else {
                        MainActivity.mDowmloadManager.taskManager.deleteTask(info.packageName,true);
                        success = MainActivity.mDowmloadManager.startDownload(info.packageName, info.url, apkPath);
                    }
                }
                // Blocks this thread until the manager reports an end state. The end state decides
                // success, except for status 4, which keeps the value from the start attempt.
                waitForDownload();
            }else{
                success = downloadFile(info.url, apkPath);

            }
            if (success) {
                info.status = 105;   //下载成功更新状态
              //下载文件是有效的App包，更新状态
                if (isValidApk(context, apkPath)) {
                    info.status = 108;
                }
                else {
                       /**
                        * 该文件非App包，删除
                         */
                    Util.delFile(apkPath);
                    Util.logd("download apk error:", info.url);
                    info.status = 106;
                }
            }
            else {
                 //下载失败
                info.status =  106;
            }
        }catch (Exception e){
            info.status = 106;
            e.printStackTrace();
        }
    }
    private void waitForDownload() {

        // Polls once per second. Status 1 to 3 means still running; 3 also asks for a resume on
        // each pass. Status 0 means success. Status 4 returns without changing success. Any other
        // value means failure. Exceptions are logged and polling resumes at once.
        while (true) {
            int status ;
            try {
                //通过包名 查询其 下载状态
                status = MainActivity.mDowmloadManager.getTaskStatus(info.packageName);
                if (status == 3) {
                    MainActivity.mDowmloadManager.resumeTask(info.packageName);
                }

                if (status == 4) {
                   return;
                }
                else if(status > 0 && status <= 3 ) {
                    info.status = 104;
                    Thread.sleep(1000);
                }else{
                    if(status == 0){
                        success = true;
                    }else {
                        success = false;
                    }
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }
    //下载文件到本地路径
    private boolean downloadFile(String url, String fileName) {

        HttpURLConnection urlc = null;
        // Stays true unless the cancel flag stops the loop, so a complete read returns true.
        boolean completed = true;
        try {
            HttpURLConnection.setFollowRedirects(true);

            urlc = (HttpURLConnection) new URL(url).openConnection();
            urlc.setConnectTimeout(30000);
            urlc.setReadTimeout(30000);
            urlc.connect();
            BufferedInputStream in = new BufferedInputStream(urlc.getInputStream());
            File outFile = new File(fileName);
            // If the file cannot be created it is deleted, and FileOutputStream below still opens
            // the path.
            if(! outFile.exists()){
                if(!outFile.createNewFile()){
                    Util.delFile(fileName);
                }
            }
            //下载的文件输出流
            FileOutputStream out = new FileOutputStream(fileName);
            byte[] buf = new byte[16*1024]; int readed = 0;
            // getContentLength gives -1 when the server sends no length.
            info.contentLength = urlc.getContentLength();
            int whole = 0;
            while ((readed = in.read(buf)) != -1) {
                whole += readed ;
                out.write(buf , 0 ,readed);
                // Updated after each 16 KiB chunk is written, so it tracks the bytes actually in
                // the file.
                info.downloadedBytes = whole;
                // Cancel is checked after each write. A timed-out download leaves a partial file
                // and returns false.
                if(cancelled) {//如果取消下载，则退出
                    completed = false;
                    break;
                }
            }

            out.close();
            in.close();
        } catch (MalformedURLException e) {
            info.status =  106;
            e.printStackTrace();
            return false;
        }catch (IOException e) {
            info.status =  106;
            // The cast assumes context is an Activity (startDownloadApk sets actInstance). The
            // toast is posted to the UI thread because this code runs on the download thread.
            if(Util.getAvailableExternalMemorySize(GameConfig.sdcard2Path) < minFreeSpace){
                ((Activity)context).runOnUiThread(new LowSpaceToast(this));
            }
            e.printStackTrace();
            return false;
        }finally {
            if (urlc != null) {
                urlc.disconnect();  //终止当前连接.
            }
        }
        return completed;
    }

    /**
     * 判断下载的文件apk是否有效。
     * @param apkPath
     */
    public static boolean isValidApk(Context context , String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            Util.logd("archiveFilePath",apkPath);
            // getPackageArchiveInfo returns null when the file cannot be parsed as a package,
            // which yields false.
            PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES);
            if(info != null)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /** Lua: downloads the package's APK on a thread of its own; the download is cancelled after GameConfig.apkDownloadTimeout ms. */
    public static void startDownloadApk(String url, String packageName, String version, int minFreeSpace) {
        final ApkDownloader downloader = new ApkDownloader();
        downloader.context = MainActivity.actInstance;
        downloader.info = new DownloadInfo();
        downloader.info.url = url;
        downloader.info.packageName = packageName;
        downloader.info.version = version;
        downloader.minFreeSpace = minFreeSpace;
        // The timer counts from timer.start() at the top of run, not from this call.
        downloader.timer = new TimerHandler(GameConfig.apkDownloadTimeout, () -> downloader.cancelled = true);
        tasks.put(packageName, downloader);
        new Thread(downloader).start();
    }

    /** Lua: the package's download status (107 started, 104 downloading, 105 downloaded, 108 valid, 106 failed), -1 when none was started. */
    public static int getDownloadApkStatus(String packageName) {
        ApkDownloader downloader = tasks.get(packageName);
        return downloader == null ? -1 : downloader.info.status;
    }
}
