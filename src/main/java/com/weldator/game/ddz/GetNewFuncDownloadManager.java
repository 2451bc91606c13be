/*
 * Runs Android DownloadManager downloads of APK or ZIP packages one at a time into a fixed folder
 * on external storage, and reports progress, success and failure to the script side through
 * integer callback handles run on the GL thread. getFuncRes either starts a download or, while one
 * is running, appends the request to listTask. checkDownloadStatus is polled on the main-looper
 * handler: it maps the DownloadManager row to currentdownState, fires the callbacks and calls
 * checkNextDownloadTask, which starts the entry at listTaskIdx. Static helpers unzip a downloaded
 * archive into the app's assets folder, test, size, hash or delete downloaded files, start APK
 * installs and build login post data.
 */
package com.weldator.game.ddz;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.weldator.game.config.GameConfig;
import com.weldator.game.common.util.Util;
import com.weldator.game.downloader.ApkDownloader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class GetNewFuncDownloadManager {
    public static String TAG = "cocos_GetNewFuncDownloadManager";
    /**
     * Relative to the external storage root and joined by plain string concatenation, so the
     * leading and trailing slashes matter: every file helper builds root + downLoadPath + pkgName,
     * plus an extension.
     */
    public static String downLoadPath = "/kugame/"+MainActivity.getPkgname()+"/download/";
    /**
     * context and handler are taken when the class initializes, so MainActivity.getContext() must
     * already be non-null the first time this class is touched.
     */
    public static Context context = MainActivity.getContext();
    /**
     * Last whole percent seen by checkDownloadStatus. It is static, so all instances share it, and
     * doDownloadProgressCall reads it to skip repeated values.
     */
    private static int preProgress = 0;
    public static Handler handler = new Handler(context.getMainLooper());
    public DownloadManager downloadManager;
    /**
     * Id returned by enqueue. checkDownloadStatus queries only this id, so a new download replaces
     * what is being polled.
     */
    public long taskId = 0;
    /**
     * A callback handle of -1 means no listener. The same convention holds for every handle field
     * below.
     */
    public int downLoadingCallback = -1;
    public int downLoadSuccessCallback = -1;
    public DownloadTaskInfo currentDownloadInfo = null;
    static boolean isNewLogin = false;
    public int downloadProgressQuery=0;
    /**
     * Query handles are set by queryCurrentDownLoadProgress for an exact pkgName match. Folder
     * handles are set for a name that contains "folder" and the current name.
     */
    public int downLoadingCallbackQuery = -1;
    public int downLoadSuccessCallbackQuery = -1;
    public int downLoadingCallbackQueryFolder = -1;
    public int downLoadSuccessCallbackQueryFoler = -1;
    /**
     * Holds DownloadTaskInfo entries in request order. Entries before listTaskIdx have already
     * been started, and the shown code never removes them.
     */
    public List listTask= null;
    public DownloadState currentdownState = null;
    public int listTaskIdx = 0;

    /**
     * getFuncRes queues a request only while the state is status_downloading. Any other state,
     * including pre and pause, starts the new request at once.
     */
    enum DownloadState{
        status_downloading,
        status_downloadpause,
        status_downloadend,
        status_null,
        status_downloadpre,
        status_downloadfail
    }

    /**
     * Starts in status_null with an empty queue, so the first getFuncRes call always downloads
     * directly instead of queueing.
     */
    public GetNewFuncDownloadManager (){
    	currentdownState = DownloadState.status_null;
    	listTask = new ArrayList<DownloadTaskInfo>();
    	currentDownloadInfo = null;
        downLoadingCallback = -1;
        downLoadSuccessCallback = -1;

        downLoadingCallbackQuery = -1;
        downLoadSuccessCallbackQuery = -1;

        downLoadingCallbackQueryFolder = -1;
        downLoadSuccessCallbackQueryFoler = -1;
    }

    /**
     * Polls the download. getFuncRes posts it first, and checkDownloadStatus re-posts it while
     * progress is below 100.
     */
    public Runnable runnable = new DownloadStatusChecker(this);

    /**
     * Advances the queue only when all six callback handles are -1 and the last download ended or
     * failed. If any handle is still set, the work is handed to a new thread running
     * CheckNextDownloadTask with this manager.
     */
    public void checkNextDownloadTask(){
    	Util.logi(TAG, "listtask currentdownState ="+currentdownState);
    	if ((downLoadingCallback == -1) &&
    	    (downLoadingCallbackQuery == -1) &&
    	    (downLoadingCallbackQueryFolder == -1) &&
    	    (downLoadSuccessCallback == -1) &&
    	    (downLoadSuccessCallbackQuery == -1) &&
    	    (downLoadSuccessCallbackQueryFoler == -1)) {
    		if (currentdownState == DownloadState.status_downloadend ||
                currentdownState == DownloadState.status_downloadfail) {
                Util.logi(TAG,"listTask=" + listTask.toString());
                // Equivalent to listTaskIdx < size. For example, idx 2 with size 3 starts entry 2
                // and moves idx to 3; the next call sees 3 of 3 and takes the else branch.
                if (listTaskIdx+1 <= listTask.size()) {
                    Util.logi(TAG,"listtask start download idx="+listTaskIdx);
                    DownloadTaskInfo info = (DownloadTaskInfo)listTask.get(listTaskIdx);
                    // The index moves before getFuncRes runs, so an entry whose start is rejected
                    // or throws is never tried again.
                    listTaskIdx++;
                    // An empty notifyType keeps the system notification hidden.
                    this.getFuncRes(info.url,info.pkgName,info.downLoadingCallback,info.downLoadSuccessCallback,info.fileType,"");
                } else {
                    // Once the queue is drained, any pending poll is dropped.
                    handler.removeCallbacks(this.runnable);
                    Util.logi(TAG, "listtask is download complete");
                }
            }
    	} else {
    	    new Thread(new CheckNextDownloadTask(this)).start();
        }
    }

    /**
     * Either queues the request or starts it. A ZIP already on disk is reported through
     * ExistingZipCallbackTask with no download. Otherwise the request is enqueued and polling
     * begins. Every exception is swallowed after a log line.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getFuncRes(String resUrl, String pkgName , int downLoadingCallback,int downLoadSuccessCallback,String fileType,String notifyType) {
        try {
            if ((resUrl == null) ||
                (resUrl.equals("")) ||
                (pkgName == null) ||
                (pkgName.equals(""))){
                Util.logi(TAG, "getFuncRes fail have illegal info");
                return;
            }
            
            Util.logi(TAG, "lz do downLoadingCallback="+this.downLoadingCallback+
            		"--downLoadingCallbackQuery="+downLoadingCallbackQuery+
            		"--downLoadingCallbackQueryFolder="+downLoadingCallbackQueryFolder);
            Util.logi(TAG, "lz do downLoadSuccessCallback="+this.downLoadSuccessCallback+
            		"--downLoadSuccessCallbackQuery="+downLoadSuccessCallbackQuery+
            		"--downLoadSuccessCallbackQueryFoler="+downLoadSuccessCallbackQueryFoler);
            Util.logi(TAG, "lz getFuncRes current currentdownState"+currentdownState+"=="+DownloadState.status_downloading);
            
            // While a download runs, the request's callbacks are stored on the queued entry rather
            // than in this manager's fields.
            if (currentdownState==DownloadState.status_downloading) {
            	this.addDownloadTaskList(resUrl,pkgName,downLoadingCallback,downLoadSuccessCallback,fileType);
            } else {
            	// currentDownloadInfo is replaced first, so pkgName queries match the new request
            	// even on the existing-ZIP path.
            	this.currentDownloadInfo = new DownloadTaskInfo(resUrl,pkgName,downLoadingCallback,downLoadSuccessCallback,fileType);
            	Util.logi(TAG, "开始下载"+pkgName+"--resUril="+resUrl);
            	this.downLoadingCallback = downLoadingCallback;
	            this.downLoadSuccessCallback = downLoadSuccessCallback;
	
	            // For ZIPs, an archive already on disk skips the download: the state becomes
	            // downloading, but no poll is posted. Otherwise the "isUpZip" preference is set to
	            // "no" until upZipFile later writes "yes".
	            if (fileType.equals("zip")) {
	            	File zipFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + this.downLoadPath + pkgName + ".zip");
	                if (zipFile.exists()) {
	                    this.currentdownState = DownloadState.status_downloading;
	                    ((MainActivity)MainActivity.actInstance).runOnGLThread(new ExistingZipCallbackTask(this));
	                    return;
	                } else {
	                	MainActivity.writeSharedPreference(pkgName+"isUpZip", "no");
	                }
	            }
	
	            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(resUrl));
	            request.setAllowedOverRoaming(true);
	
	            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
	            // The MIME type is looked up from the URL's extension and may be null when the
	            // extension is unknown.
	            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(resUrl);
	            String mimeString = mimeTypeMap.getMimeTypeFromExtension(fileExtension);
	            request.setMimeType(mimeString);
	
	            // The notification stays hidden unless notifyType is exactly "wifiads". A null
	            // notifyType throws here and is caught below, so nothing is enqueued.
	            if (!notifyType.equals("wifiads")) {
	                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
	            }
	
	            request.setVisibleInDownloadsUi(false);
	
	            // Files go to <root>/kugame/<pkg>/download/<pkgName>.zip. Any fileType other than
	            // "zip" is saved with an .apk extension.
	            File downloadDir = new File(Environment.getExternalStorageDirectory(), this.downLoadPath);
	            downloadDir.mkdirs();
	            if (fileType.equals("zip")) {
	                request.setDestinationUri(Uri.fromFile(new File(downloadDir, pkgName+".zip")));
	            } else {
	                request.setDestinationUri(Uri.fromFile(new File(downloadDir, pkgName+".apk")));
	            }
	
	            this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	            this.taskId = this.downloadManager.enqueue(request);
	            // The state is set only after enqueue returns, so a failed enqueue leaves the
	            // previous state unchanged.
	            this.currentdownState = DownloadState.status_downloading;
	            // the game's own package: its completion goes to Lua instead of the installer
	            if (pkgName.equals(MainActivity.getPkgname())) {
	            	Util.DownLoadId = this.taskId;
	            }
	            // The first poll comes after 100 ms; later polls run every 200 ms.
	            handler.postDelayed(this.runnable, 100);
            }
        } catch (Exception e) {
            Util.logv(TAG,"exception");
        }

    }

    /**
     * Reads the single row for taskId. It updates the state and fires the per-instance callbacks,
     * the static progress and end callbacks, and the queue advance.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void checkDownloadStatus () {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(new long[]{this.taskId});
        Cursor cursor = null;

        try {
            cursor = this.downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()){
                switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    case DownloadManager.STATUS_PAUSED:
                        this.currentdownState = DownloadState.status_downloadpause;
                    case DownloadManager.STATUS_PENDING:
                        this.currentdownState = DownloadState.status_downloadpre;
                    case DownloadManager.STATUS_RUNNING:
                        this.currentdownState = DownloadState.status_downloading;
                        int totalColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                        int currentColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                        // Example: a total of 2,000,000 bytes with 500,000 done gives pro 0.25,
                        // progressValue "0.25" and p 25. While the total is unknown,
                        // DownloadManager reports -1, so p is negative and clamped to 0, and
                        // progressValue carries a "-".
                        float totalSize = (float)cursor.getLong(totalColumn);
                        float currentSize = (float)cursor.getLong(currentColumn);
                        float pro = currentSize / totalSize;
                        // Locale.CHINA keeps '.' as the decimal separator, which Float.parseFloat
                        // in doDownloadProgressCall needs.
                        String progressValue = String.format(Locale.CHINA,"%.2f", pro);
                        int p = (int)(currentSize * 100.0F / totalSize);
    			        if (p < 0) p = 0;
                        String str = String.valueOf(p);

                        Util.logi(TAG,"showProgress STATUS_RUNNING prep="+preProgress+"/"+progressValue);
                    	// The per-instance progress callbacks fire only when the whole percent
                    	// differs from the last poll.
                    	if (preProgress != p) {
    	                    if (this.downLoadingCallback != -1) {
    	                        ((MainActivity)MainActivity.actInstance).runOnGLThread(new DownloadingCallbackTask(this,str));
    	                    }
    	
    	                    if (this.downLoadingCallbackQuery != -1) {
    	                        ((MainActivity)MainActivity.actInstance).runOnGLThread(new DownloadingQueryCallbackTask(this,str));
    	                    }
    	                    
    	                    if (this.downLoadingCallbackQueryFolder != -1) {
    	                        ((MainActivity)MainActivity.actInstance).runOnGLThread(new DownloadingFolderCallbackTask(this,str));
    	                    }
    	                }
                    	
                    	String pkgName = "";
                        if ( this.currentDownloadInfo != null ){
                               pkgName = this.currentDownloadInfo.pkgName;
                        }
                    	// Runs on every poll. Because preProgress is updated only afterwards,
                    	// doDownloadProgressCall compares against the previous poll's percent.
                    	doDownloadProgressCall(pkgName, progressValue);
    	
    			        // Reaching 100 while running counts as completion: the state ends, the
    			        // ProgressComplete tasks fire and the queue advances. Because nothing is
    			        // re-posted, polling stops here.
    			        if (p == 100) {
    			            this.currentdownState = DownloadState.status_downloadend;
    	                    if (this.downLoadSuccessCallback != -1) {
    	                        ((MainActivity)MainActivity.actInstance).runOnGLThread(new ProgressCompleteCallbackTask(this));
    	                    }
    	
    	                    if (this.downLoadSuccessCallbackQuery != -1) {
    	                        ((MainActivity)MainActivity.actInstance).runOnGLThread(new ProgressCompleteQueryCallbackTask(this));
    	                    }
    	                    
    	                    if (this.downLoadSuccessCallbackQueryFoler != -1) {
    	                        ((MainActivity)MainActivity.actInstance).runOnGLThread(new ProgressCompleteFolderCallbackTask(this));
    	                    }
    	                    
    	                    this.checkNextDownloadTask();
    	                } else {
    	        	        handler.postDelayed(this.runnable, 200);
                    	}
    	                // Stored after the callbacks so that the next poll compares against this
    	                // value. Being static, it carries over into the next download.
    	                preProgress = p;
                        break;
                    // On success the per-instance success tasks fire, then the global end callback
                    // with the current pkgName, then the queue advances; nothing is re-posted.
                    case DownloadManager.STATUS_SUCCESSFUL:
                        this.currentdownState = DownloadState.status_downloadend;
                        if (this.downLoadSuccessCallback != -1) {
                            ((MainActivity)MainActivity.actInstance).runOnGLThread(new DownloadSuccessCallbackTask(this));
                        }
    
                        if (this.downLoadSuccessCallbackQuery != -1) {
                            ((MainActivity)MainActivity.actInstance).runOnGLThread(new DownloadSuccessQueryCallbackTask(this));
                        }
                        
                        if (this.downLoadSuccessCallbackQueryFoler != -1) {
                            ((MainActivity)MainActivity.actInstance).runOnGLThread(new DownloadSuccessFolderCallbackTask(this));
                        }
                        
                    	String finishedPkgName = "";
                        if ( this.currentDownloadInfo != null ){
                               finishedPkgName = this.currentDownloadInfo.pkgName;
                        }
                    	doDownloadEndCall(finishedPkgName);
    	                this.checkNextDownloadTask();
                    break;
                case DownloadManager.STATUS_FAILED:
                        //下载失败
                        Toast.makeText(MainActivity.mContext, "对不起，下载失败，请稍候重试", Toast.LENGTH_SHORT).show();
                        // Failure tasks are gated on the success handles, since no separate
                        // failure handles exist.
                        this.currentdownState = DownloadState.status_downloadfail;
                        if (this.downLoadSuccessCallback != -1) {
                            ((MainActivity)MainActivity.actInstance).runOnGLThread(new DownloadFailCallbackTask(this));
                        }

                        if (this.downLoadSuccessCallbackQuery != -1) {
                            ((MainActivity)MainActivity.actInstance).runOnGLThread(new DownloadFailQueryCallbackTask(this));
                        }
                        
                        if (this.downLoadSuccessCallbackQueryFoler != -1) {
                            ((MainActivity)MainActivity.actInstance).runOnGLThread(new DownloadFailFolderCallbackTask(this));
                        }
    	                this.checkNextDownloadTask();
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }

        }

    }

    /**
     * Starts the package's launch intent. The callback handle is used only when that throws, in
     * which case it is passed to LuaCallbackReleaseTask on the GL thread.
     */
    public static void openApk(String pkgName, int callback) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            MainActivity.actInstance.startActivity(intent);
        } catch (Exception e) {
            ((MainActivity)MainActivity.actInstance).runOnGLThread(new LuaCallbackReleaseTask(callback));
        }
    }
    
    // 17表示本地有下载资源，  18表示 本地有下载的资源，但是下载未完成，  19表示本地没有下载资源
    public static int getGDExistApkStatus(String packageName){
    	// 19 remains the result when either the download folder or <packageName>.apk is missing.
    	// Util.isEemmondAppsDownloading decides between 18 and 17.
    	int result = 19;
        File dir = new File(Environment.getExternalStorageDirectory(), downLoadPath);
        if (dir.exists()) {
        	String realPackageName = packageName + ".apk";
            File apk = new File(dir, realPackageName);
            if(apk.exists()){
	        	if(Util.isEemmondAppsDownloading(context, packageName + ".apk")){
	                result = 18;
	        	}else{
	                result = 17;
	        	}
            }            
        }
        return result;
    }
    
    /**
     * Installs <packageName>.apk from the download folder once ApkDownloader.isValidApk accepts
     * it. A rejected file is deleted and an apkinstall_fail broadcast is sent.
     */
    public static void startInstallGDApp(String packageName){
       String apkpah = Environment.getExternalStorageDirectory().getAbsolutePath() + downLoadPath; 
       String filePath = apkpah + packageName + ".apk";
       if (filePath.endsWith(".apk")) {
    	  boolean valid = ApkDownloader.isValidApk(context, filePath);
    	  if(valid){
	          Intent intent = new Intent();
	          
	          // Without the install permission, this only opens the permission settings and
	          // returns. The caller has to call again after the user grants it.
	          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0的限制，未知来源权限被纳入了安装APK权限
		        boolean hasInstallPermission = Util.isHasInstallPermissionWithO(MainActivity.mContext);
		        Util.logd("pxl startInstallApp 2 hasInstallPermission:", String.valueOf(hasInstallPermission));
		        if (!hasInstallPermission) {
					Util.startInstallPermissionSettingActivity(MainActivity.mContext);
					return;
		        }
	          }
	
	          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  
	            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	            	Uri contentUri = FileProvider.getUriForFile(  
	            	        MainActivity.mContext  
	            	        , "com.weldator.game.ddz.platform.appstyle.fileProvider"  
	            	        , new File(filePath));  
	            	//注意添加此行代码，FLAG_GRANT_READ_URI_PERMISSION代表授予读权限，FLAG_GRANT_WRITE_URI_PERMISSION代表授予写权限  
	            	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  
	            	intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);  
	            	intent.setDataAndType(contentUri, context.getContentResolver().getType(contentUri));  
	            }else  {
	              intent.setAction("android.intent.action.VIEW");
	              intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
	          }

	          // NEW_TASK is required because the activity is started from a Context rather than
	          // from an Activity.
	          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	          context.startActivity(intent);
    	  }else{
    		  // 安装包已损坏
    		  new File(filePath).delete();
              Intent intent2 = new Intent("com.weldator.game.ddz.apkinstall_fail");
              context.sendBroadcast(intent2);
    	  }
       } else {
           MainActivity.showToast("文件类型错误....");
       }
    }
    

	/**
	 * Attaches extra listener handles to the running download and does nothing unless the state is
	 * downloading. For example, with "game1" current, "game1" fills the Query pair and
	 * "game1folder" fills the Folder pair.
	 */
	public void queryCurrentDownLoadProgress(String pkgName, int downLoadingCallback,int downLoadSuccessCallback) {
		String pkgname = "";
		if(this.currentDownloadInfo != null ){
			pkgname = this.currentDownloadInfo.pkgName;
		}
		if(this.currentdownState != DownloadState.status_downloading){
			Util.logi(TAG, "当前没有下载 queryCurrentDownLoadProgress reuturn");
			return;
		}
		
		if(pkgName.equals(pkgname)){
			Util.logi(TAG, "current is downloading="+pkgName);
			// Resets downloadProgressQuery to 0 whenever a listener attaches.
			downloadProgressQuery = 0;
			
			this.downLoadingCallbackQuery = downLoadingCallback;
			this.downLoadSuccessCallbackQuery = downLoadSuccessCallback;
		}else{
			if (pkgName.contains("folder") && pkgName.contains(pkgname)){
				downloadProgressQuery = 0;
				
				this.downLoadingCallbackQueryFolder = downLoadingCallback;
				this.downLoadSuccessCallbackQueryFoler = downLoadSuccessCallback;
			}else{
				Util.logi(TAG, "current is not downloading="+pkgName);
			}
		}
	}


	/**
	 * Returns 1 for the running package, 2 for a queued entry not yet started, and 3 otherwise.
	 * The do/while(false) only serves as a block that break can leave.
	 */
	public int queryCurrentIsDownloading(String pkgName) {
		int result = 0;
		String pkgname = "";
		if(this.currentDownloadInfo != null){
			pkgname = this.currentDownloadInfo.pkgName;
		}
		// 1正在下载, 2已加入下载列表，3 没有加入下载列表
		do{
			if(pkgName.equals(pkgname) && (currentdownState == DownloadState.status_downloading)){
				result = 1;
				Util.logi(TAG, "queryCurrentIsDownloading current is downloading="+pkgName);
				break;
			}
			
			if(listTask.size() > 0){
				Util.logi(TAG, "queryCurrentIsDownloading current will download="+pkgName+"--listTaskIdx="+listTaskIdx);
				// Checks only the entries not yet started. For example, listTaskIdx 1 with size 3
				// reads indexes 1 and 2.
				for (int i = listTaskIdx + 1; i <= listTask.size(); i++) {
					DownloadTaskInfo info = (DownloadTaskInfo)listTask.get(i - 1);
					if (info.pkgName.equals(pkgName)) {
						result = 2;
						return result;
					}
				}
				result = 3;
			}else{
				result = 3;
				Util.logi(TAG, "queryCurrentIsDownloading current is not downloading="+pkgName);
			}
		}while(false);
		
		return result;
	}
	
	/**
	 * Replaces the callbacks of the first pending queued entry with this pkgName, and ignores
	 * handles of -1. RefreshWillDownCallbackTask is queued with this manager before the entry's
	 * fields change.
	 */
	public void refreshWillDownCallbackByPkgname(String pkgName, int downLoadingCallback,int downLoadSuccessCallback) {
		Util.logi(TAG, "refreshWillDownCallbackByPkgname pkgname="+pkgName+"--downloading="+downLoadingCallback+"--downloadSuccess="+downLoadSuccessCallback);
		if (TextUtils.isEmpty(pkgName)||
			pkgName.equals("")||
			(downLoadingCallback == -1 )||
			(downLoadSuccessCallback == -1)) {
            Util.logi(TAG, "refreshWillDownCallbackByPkgname fail have illegal info");
            return;
        }
		
		if(listTask.size() > 0){
			for (int i = listTaskIdx + 1; i <= listTask.size(); i++) {
				DownloadTaskInfo info = (DownloadTaskInfo)listTask.get(i - 1);
				if (info.pkgName.equals(pkgName)) {
					((MainActivity)MainActivity.actInstance).runOnGLThread(new RefreshWillDownCallbackTask(this));
					
					info.downLoadingCallback = downLoadingCallback;
					info.downLoadSuccessCallback = downLoadSuccessCallback;
					
					Util.logi(TAG, "refreshWillDownCallbackByPkgname success ing="+downLoadingCallback+"--"+downLoadSuccessCallback);
					return;
				}
			}
		}
	}


	/**
	 * Returns "" unless a download is in progress.
	 */
	public String queryCurrentDownloadPkgname() {
		String pkgName = "";
		if(currentdownState == DownloadState.status_downloading){
			if(this.currentDownloadInfo != null ){
				pkgName = this.currentDownloadInfo.pkgName;
			}
		}else{
			Util.logi(TAG, "当前没有下载 queryCurrentDownLoadProgress reuturn");
		}
		
		return pkgName;
	}


	/**
	 * Rejects -1 handles, so every queued entry carries real callbacks. The EnqueuedToastTask is
	 * posted before the duplicate checks, so it also runs for requests that are then dropped.
	 */
	public void addDownloadTaskList(String resUrl, String pkgName , int downLoadingCallback,int downLoadSuccessCallback,String fileType) {
		Util.logi(TAG, "addDownloadTaskList pkgname="+pkgName);
		if (TextUtils.isEmpty(resUrl)||
			TextUtils.isEmpty(pkgName)||
			(downLoadingCallback == -1 )||
			(downLoadSuccessCallback == -1)) {
            Util.logi(TAG, "addDownloadTaskList failed have null info");
            return;
        }

		MainActivity.actInstance.runOnUiThread(new EnqueuedToastTask(this,pkgName));
				
		Util.logi(TAG, "addDownloadTaskList idx="+listTaskIdx+"/"+listTask.size());
		// Duplicates are checked only against pending entries and the current download. Entries
		// already finished may be queued again.
		for (int i = listTaskIdx; i < listTask.size(); i++) {
			DownloadTaskInfo info = (DownloadTaskInfo)listTask.get(i);
			if (pkgName.equals(info.pkgName)) {
				MainActivity.showToast("已加入下载队列，请稍候！");
				Util.logi(TAG, "addDownloadTaskList listTask do return");
				return;
			}
		}
		
		if(this.currentDownloadInfo != null && this.currentDownloadInfo.pkgName.equals(pkgName)){
			MainActivity.showToast("已加入下载队列，请稍候！");
			return;
		}
		
		Util.logi(TAG, "addDownloadTaskList listTask do add");
		DownloadTaskInfo info = new DownloadTaskInfo(resUrl,pkgName,downLoadingCallback,downLoadSuccessCallback,fileType); 
		listTask.add(info);
	}


	/**
	 * Only pending entries, from listTaskIdx onward, are candidates; entries already started stay
	 * in the list.
	 */
	public void deleteDownloadTaskList(String pkgName) {
		if (TextUtils.isEmpty(pkgName)) {
            Util.logi(TAG, "deleteDownloadTaskList failed have null info");
            return;
        }
		
		for (int i = listTaskIdx; i < listTask.size(); i++) {
			DownloadTaskInfo info = (DownloadTaskInfo)listTask.get(i);
			if (info.pkgName.equals(pkgName)) {
				listTask.remove(i);
				MainActivity.actInstance.runOnUiThread(new ClearTasksToastTask(this));
			}
		}
	}


	/**
	 * Opens the URL with ACTION_VIEW. A missing browser is only logged.
	 */
	public static void goToOutWeb(String url) {
		Util.logi(TAG, "goToOutWeb url="+url);
		if(TextUtils.isEmpty(url) || url.equals("")){
			Util.logi(TAG, "current url 不合法");
		}else{
			try  
	        {  
	            Uri uri = Uri.parse( url );
	            Intent it = new Intent(Intent.ACTION_VIEW, uri );  
	            MainActivity.actInstance.startActivity(it);
	        }catch (ActivityNotFoundException e)   
	        {    
	        	Util.logi(TAG, "goToOutWeb 没有找到浏览器 >_<");
	            e.printStackTrace();  
	        } 
		}
	}


	/**
	 * Keeps the installed names from a "#"-separated list, in order. For example, "a#b#c" with a
	 * and c installed returns "a#c"; an empty or null input returns "".
	 */
	public static String getInstallRecomAppInfo(String pkgNameList) {
		String re = "";
		if(TextUtils.isEmpty(pkgNameList) || pkgNameList.equals("")){
			return re;
		}
		Util.logi(TAG, "getInstallRecomAppInfo pkgNameList="+pkgNameList);
		StringBuffer b = new StringBuffer();
		String [] stringList =pkgNameList.split("#");
		Util.logi(TAG, "getInstallRecomAppInfo stringList="+stringList.toString());
		if (stringList!=null&& stringList.length>0) {
			String pkgname = "";
			for (int i = 0; i < stringList.length; i++) {
				pkgname =stringList[i];
				Util.logi(TAG, "getInstallRecomAppInfo 当前的包名。。。"+pkgname);
				if (MainActivity.isAppInstalled(pkgname)) {
					if (b.length() == 0) {
						b= b.append(pkgname);
					}else{
						b= b.append("#"+pkgname);
					}
				}
			}
		}
		
		re = b.toString();
		return re;
	}


	/**
     * 解压下载目录中的ZIP文件到应用的assets目录下
     *
     * @param pkgName 待解压缩的ZIP文件名（不含扩展名）
     * @param fullCallback 解压完成后的回调
     * @throws IOException
     */
	public static void upZIP(String pkgName, int fullCallback) throws IOException {
		// Unpacks <pkgName>.zip into GameConfig.dataDirPath + package name + filesSuffix +
		// "assets/". If the archive is missing, nothing happens and fullCallback never fires.
		String zipPath = Environment.getExternalStorageDirectory().getAbsolutePath() + GetNewFuncDownloadManager.downLoadPath + pkgName + ".zip";
		File zipFileExistCheck = new File(zipPath);
		if(zipFileExistCheck.exists()){;
	   		 String folderTarget = GameConfig.dataDirPath + MainActivity.mContext.getPackageName() + GameConfig.filesSuffix + "assets/";
	   		 upZipFile(new File(zipPath), folderTarget,pkgName,fullCallback);
	   	}     
	}
	    
	/**
	 * Writes every entry under folderPath. After the last one it refreshes the search path, marks
	 * "isUpZip" as "yes" and queues fullCallback. If an exception escapes, those three steps are
	 * skipped. The return value is always 0.
	 */
	public static int upZipFile(File zipFile, String folderPath, String pkgName, int fullCallback) throws ZipException, IOException {
	    ZipFile zfile = new ZipFile(zipFile);
	    Enumeration zList = zfile.entries();
	    ZipEntry ze = null;
	    byte[] buf = new byte[1024];
	    while (zList.hasMoreElements()) {
	        ze = (ZipEntry) zList.nextElement();       //从zip文件中获取一个条目    
	        if (ze.isDirectory()) {                    //是一个目录，就在目标文件夹里面创建目录 
	        	String dirstr = folderPath + ze.getName();
		        // The name's characters are turned back into ISO-8859-1 bytes and decoded as
		        // UTF-8. File entries go through getRealFileName, which decodes them as GB2312
		        // instead.
		        dirstr = new String(dirstr.getBytes("8859_1"), "UTF-8");
	            File f = new File(dirstr);
	            // A directory is created only when its canonical path lies within folderPath.
	            // mkdir creates a single level; getRealFileName's mkdirs makes the parents of
	            // files.
	            if (isInsideFolder(folderPath, f)) {
	                f.mkdir();
	            }
	            continue;
	        }
	        //不是目录的话，就创建对应的文件
	        if (!isInsideFolder(folderPath, new File(folderPath, ze.getName()))) {
	            continue;
	        }
	        File outFile = getRealFileName(folderPath, ze.getName());
	        if (!isInsideFolder(folderPath, outFile)) {
	            continue;
	        }
	        OutputStream os = new BufferedOutputStream(new FileOutputStream(outFile));
	        InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
	        int readLen = 0;
	        // Copies the entry in 1 KB chunks.
	        while ((readLen = is.read(buf, 0, 1024)) != -1) {
	            os.write(buf, 0, readLen);
	        }
	        os.flush();
	        is.close();
	        os.close();
	    }
	    zfile.close();
        MainActivity.setSearchPath();
        MainActivity.writeSharedPreference(pkgName+"isUpZip", "yes");
        
        ((MainActivity)MainActivity.actInstance).runOnGLThread(new LuaCallbackReleaseTask(fullCallback));
	    return 0;
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links. The separator suffix keeps sibling prefixes
	 * out: with base /x/assets, /x/assets2/a gives false.
	 */
	private static boolean isInsideFolder(String folderPath, File target) throws IOException {
	    String base = new File(folderPath).getCanonicalPath();
	    String path = target.getCanonicalPath();
	    return path.equals(base) || path.startsWith(base + File.separator);
	}

	/**
	 * Splits on '/', re-decodes each segment as GB2312, creates the parent folders and returns the
	 * file. For example, "img/ui/a.png" creates baseDir/img/ui and returns baseDir/img/ui/a.png.
	 * If a decoding is unsupported, the segment is kept unchanged.
	 */
	public static File getRealFileName(String baseDir, String absFileName) {
	    String[] dirs = absFileName.split("/");
	    File ret = new File(baseDir);
	    String substr = null;
	    if (dirs.length > 0) {
	        for (int i = 0; i < dirs.length - 1; i++) {
	            substr = dirs[i];
	            try {
	                substr = new String(substr.getBytes("8859_1"), "GB2312");

	            } catch (UnsupportedEncodingException e) {
	                e.printStackTrace();
	            }
	            ret = new File(ret, substr);

	        }
	        if (!ret.exists())
	            ret.mkdirs();
	        substr = dirs[dirs.length - 1];
	        try {
	            substr = new String(substr.getBytes("8859_1"), "GB2312");
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }
	        ret = new File(ret, substr);
	        return ret;
	    }
	    return ret;
	}


	/**
	 * Unlike the ZIP helpers, pkgName here must already include its extension.
	 */
	public static boolean isHaveFile(String pkgName) {
		String zipPath = Environment.getExternalStorageDirectory().getAbsolutePath() + GetNewFuncDownloadManager.downLoadPath + pkgName;
		File zipFileExistCheck = new File(zipPath);
		if(zipFileExistCheck.exists()){;
			return true;
		}else{
			return false;
		}
	}


	/**
	 * pkgName includes its extension, and a missing file gives 0. The long length is cast to int,
	 * which wraps for files of 2 GiB or more.
	 */
	public static int getFileSize(String pkgName) {
		String zipPath = Environment.getExternalStorageDirectory().getAbsolutePath() + GetNewFuncDownloadManager.downLoadPath + pkgName;
		File zipFileExistCheck = new File(zipPath);
		int size = 0;
		if(zipFileExistCheck.exists()){;
			size = (int)zipFileExistCheck.length();
		}
		return size;
	}


	/**
	 * Appends ".zip" and returns false when the file is missing, is not a regular file, or cannot
	 * be deleted.
	 */
	public static boolean deleteFile(String pkgName) {
		String zipPath = Environment.getExternalStorageDirectory().getAbsolutePath() + GetNewFuncDownloadManager.downLoadPath + pkgName +".zip";
		boolean del = false;
		File zipFileExistCheck = new File(zipPath);
		if(zipFileExistCheck.isFile() && zipFileExistCheck.exists()){;
			del = zipFileExistCheck.delete();
		}
		return del;
	}


	/**
	 * Returns the MD5 of <pkgName>.zip as 32 lowercase hex digits, or null if it is not a file.
	 * Signum 1 keeps the BigInteger positive, and %032x restores leading zeros.
	 */
	public static String getFileMD5(String pkgName) throws Exception {
		String zipPath = Environment.getExternalStorageDirectory().getAbsolutePath() + GetNewFuncDownloadManager.downLoadPath + pkgName +".zip";
		String value = null;
		File file = new File(zipPath);
		if(file.isFile()){
		    MessageDigest digest = null;
		    FileInputStream in = null;
		    byte buffer[] = new byte[1024];
		    int len;
		    digest = MessageDigest.getInstance("MD5");
		    in = new FileInputStream(file);
		    while ((len = in.read(buffer, 0, 1024)) != -1) {
		    digest.update(buffer, 0, len);
		    }
		    in.close();
		    BigInteger bigInt = new BigInteger(1, digest.digest());
		    value = String.format("%032x", bigInt);
		}
		return value;
	}


	/**
	 * Stores the flag in the static isNewLogin, which the shown code only writes.
	 */
	public static void getNewLogin(boolean hasNewLogin) {
		isNewLogin = hasNewLogin;
	}
	
    /**
     * Rewrites MainActivity.getPostData() by replacing exact "key=currentValue" substrings; a
     * field whose stored value differs is left unchanged. For example, "app_version=1.0" becomes
     * "app_version=2.0" when the current version name is 1.0 and version is "2.0".
     */
    public static String getLoginStr(String version, String channel, String feature_id, String app_id) {
        String data = MainActivity.getPostData();
        data = data.replace("app_version=" + Util.getVersionName(context), "app_version=" + version);
        data = data.replace("channel=" + Util.getChannelName(context), "channel=" + channel);
        String featureKey = "feature_id=";
         data = data.replace(featureKey + GameConfig.channelId, featureKey + feature_id);
        data = data.replace("app_id=" + GameConfig.gameId, "app_id=" + app_id);
        if(MainActivity.mUserType == MainActivity.UserType.WIFI){
            // For WIFI users, "open_id=<wifiLoginData>|" is replaced by "open_id=|<login openid>".
            data = data.replace("open_id=" + MainActivity.wifiLoginData + "|", "open_id=" + "|" + MainActivity.getLoginOpenid());
        }
        
        Util.logd(TAG, "Login postData:"+data);
        return data;
    }

    public static void LuaLogin(String apiUrl, String postData, int callback, int luaCallback) {
        // LoginTask takes luaCallback before callback, the reverse of this method's parameter
        // order, and runs on a new thread.
        LoginTask task = new LoginTask(apiUrl, postData,luaCallback,callback);
        new Thread(task).start();
    }
    
    public static void wifiLogin(String apiUrl, String postData, int callback, int luaCallback, String wifiLoginData) {
    	 // Delegates to LuaLogin with the same URL, data and handles.
    	 LuaLogin(apiUrl, postData, callback, luaCallback);
    }
    
    /**
     * Global listeners shared by every instance; -1 means none is registered.
     */
    public static int downloadProgressCallback = -1;
	public static int downloadCompleteCallback = -1;
	
    public static void registerDownloadProgressCallback (int callback){
    	downloadProgressCallback = callback;
	}
    
    public static void registerDownloadCompleteCallback (int callback){
    	downloadCompleteCallback = callback;
	}
    
    /**
     * Skips an unknown size (a "-" in the value), "0.00" and any percent of 0 or below. For
     * example, "0.37" gives 37 and fires only if it differs from preProgress.
     */
    public static void doDownloadProgressCall(String pkgName,String procV){
        Util.logi(TAG,"showProgress pkgName = "+pkgName + "/" + procV);
        if (procV.contains("-")) {
        	return;
        }
        
        if (procV.equals("0.00")) {
        	return;
        }
        
    	int p = (int)(Float.parseFloat(procV) * 100.0F);
        if (p > 0) {
	        Util.logi(TAG,"showProgress p = "+p + "/" + preProgress);
	        if (preProgress != p) {
		        if (downloadProgressCallback != -1) {
		        	((MainActivity)MainActivity.actInstance).runOnGLThread(
		        			new DownloadProgressCallbackTask(pkgName,procV)
                    );
		        }
	        }
        }
    }
    
    /**
     * The finished pkgName is passed to the end callback only when one is registered.
     */
    public static void doDownloadEndCall(String pkgName){
        if (downloadCompleteCallback != -1) {
        	((MainActivity)MainActivity.actInstance).runOnGLThread(new DownloadEndCallbackTask(pkgName));
        }
    }

    /**
     * Holds one queued request. refreshWillDownCallbackByPkgname may change its callback handles
     * until checkNextDownloadTask starts it.
     */
    public static final class DownloadTaskInfo {
        String url;
        String pkgName;
        int downLoadingCallback;
        int downLoadSuccessCallback;
        String fileType;

        public DownloadTaskInfo(){
        	
        }
        
        public DownloadTaskInfo(String resUrl, String pkgname , int downloadingCallback,int downloadSuccessCallback,String fType) {
            this.url = resUrl;
            this.pkgName = pkgname;
            this.downLoadingCallback = downloadingCallback;
            this.downLoadSuccessCallback = downloadSuccessCallback;
            this.fileType = fType;
        }
    }
}
