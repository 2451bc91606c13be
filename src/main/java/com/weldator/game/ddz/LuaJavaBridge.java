/*
 * Static entry points for Lua: every download call goes to one GetNewFuncDownloadManager, while
 * the set and reg methods store a flag or a Lua function id in static fields of this class, Util
 * and MainActivity.
 */
package com.weldator.game.ddz;

import com.weldator.game.common.util.Util;

/**
 * Lua的入口：系统DownloadManager下载（唯一的GetNewFuncDownloadManager）和安装开关。
 * Lua只能调用静态方法，这里把调用交给下载管理器。
 */
public class LuaJavaBridge {
	private static final String TAG = "cocos2d-x debug: LuaJavaBridge";

	/** 系统下载完成的apk是否直接安装（CheckUpdateCtl设置） */
	public static boolean isInstallApkForDownload = false;

	/**
	 * Created on first use by getNewFuncDownloadManager and then kept, so the queue and callbacks
	 * of every download call live in this one instance.
	 */
	static GetNewFuncDownloadManager mGetNewFuncDownloadManager = null;

	static GetNewFuncDownloadManager getNewFuncDownloadManager() {
		if (mGetNewFuncDownloadManager == null) {
			mGetNewFuncDownloadManager = new GetNewFuncDownloadManager();
		}
		return mGetNewFuncDownloadManager;
	}

	public static void setInstallApkForDownload(boolean install) {
		Util.logd(TAG, "setInstallApkForDownload " + install);
		isInstallApkForDownload = install;
	}

	public static void regInstallAppCallback(int luaFunc) {
		// The id is stored in Util.installAppCallback, replacing any earlier one; this class never
		// calls it.
		Util.installAppCallback = luaFunc;
	}

	public static void regStratDownLoad_BrokenCallback(int luaFunc) {
		// Stored in MainActivity's static field, replacing any earlier id.
		MainActivity.mLuaStratDownLoad_BrokenCallback = luaFunc;
	}

	public static void getFuncRes(String resUrl, String pkgName, int downLoadingCallback, int downLoadSuccessCallback, String fileType, String notifyType) {
		// All arguments pass through unchanged; both callback ids are Lua function ids that the
		// manager holds from here on.
		getNewFuncDownloadManager().getFuncRes(resUrl, pkgName, downLoadingCallback, downLoadSuccessCallback, fileType, notifyType);
	}

	public static void checkDownloadStatus() {
		getNewFuncDownloadManager().checkDownloadStatus();
	}

	public static void checkNextDownloadTask() {
		getNewFuncDownloadManager().checkNextDownloadTask();
	}

	public static void queryCurrentDownLoadProgress(String pkgName, int downLoadingCallback, int downLoadSuccessCallback) {
		getNewFuncDownloadManager().queryCurrentDownLoadProgress(pkgName, downLoadingCallback, downLoadSuccessCallback);
	}

	public static int queryCurrentIsDownloading(String pkgName) {
		// The manager's int answer is returned to Lua as it is.
		return getNewFuncDownloadManager().queryCurrentIsDownloading(pkgName);
	}

	public static String queryCurrentDownloadPkgname() {
		return getNewFuncDownloadManager().queryCurrentDownloadPkgname();
	}

	public static void refreshWillDownCallbackByPkgname(String pkgName, int downLoadingCallback, int downLoadSuccessCallback) {
		getNewFuncDownloadManager().refreshWillDownCallbackByPkgname(pkgName, downLoadingCallback, downLoadSuccessCallback);
	}

	public static void deleteDownloadTaskList(String pkgName) {
		getNewFuncDownloadManager().deleteDownloadTaskList(pkgName);
	}
}
