/*
 * The binder is cast straight to ServiceBinder, which only works when the service returns that
 * class in this process. After a disconnect the field is null, so anything that reads it must
 * check for null.
 */
package com.weldator.game.ddz;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.weldator.game.common.util.Util;
import com.weldator.gamedownload.service.dl.DownloadServiceAppStyle;

/** Keeps the bound download service's binder in MainActivity.mDowmloadManager. */
final class DownloadServiceConnection implements ServiceConnection {

	public void onServiceConnected(ComponentName name, IBinder service) {
		Util.logd("cocos2d-x debug: MainActivity", "download service connected");
		MainActivity.mDowmloadManager = (DownloadServiceAppStyle.ServiceBinder) service;
	}

	public void onServiceDisconnected(ComponentName name) {
		MainActivity.mDowmloadManager = null;
	}
}
