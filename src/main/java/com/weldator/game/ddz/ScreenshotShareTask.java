/*
 * The screenshot is read from app-private storage by fileName, decoded, and passed with the crop
 * rectangle to MainActivity.saveBitmap, which reports success as a boolean. Each successful save
 * calls the Lua callBackFuc, if one is set, and then clears it to -1. When sharing, the saved copy
 * in the SD card directory becomes the image path and the URL is added if present.
 * ScreenshotShareListener then turns the platform's answer into a toast.
 */
package com.weldator.game.ddz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.weldator.game.common.util.Util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Crops a saved screenshot, then either only saves it (no platform given) or shares it to QQ or
 * WeChat.
 */
final class ScreenshotShareTask implements Runnable {
	final String platformName;
	final String fileName;
	/**
	 * The crop rectangle goes to saveBitmap unchanged; nothing here checks it against the bitmap
	 * size.
	 */
	final int cropX;
	final int cropY;
	final int cropWidth;
	final int cropHeight;
	final String shareUrl;

	ScreenshotShareTask(final String platformName, final String fileName, final int cropX, final int cropY, final int cropWidth, final int cropHeight, final String shareUrl) {
		this.platformName = platformName;
		this.fileName = fileName;
		this.cropX = cropX;
		this.cropY = cropY;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		this.shareUrl = shareUrl;
	}

	@Override
	public final void run() {
		// A null or empty platform name means save only, with no share.
		if (this.platformName == null || this.platformName.equals("")) {
			Util.logi("cocos2d-x debug: MainActivity", "shareScreenShot save file to use");
			try {
				// openFileInput reads from the app's private files directory, not from the SD card
				// directory used for the share image.
				final FileInputStream stream = Cocos2dxActivity.getContext().openFileInput(this.fileName);
				// decodeStream returns null if the data cannot be decoded, and saveBitmap is still
				// called with that null.
				final Bitmap bitmap = BitmapFactory.decodeStream(stream);
				final boolean saved = MainActivity.saveBitmap(this.fileName, bitmap, this.cropX, this.cropY, this.cropWidth, this.cropHeight);
				// Recycled after saveBitmap has used it. The null check covers a failed decode.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				// callBackFuc is called only when saving succeeds. It is then set to -1, so it
				// fires at most once per registration.
				if (saved) {
					if (MainActivity.callBackFuc != -1) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.callBackFuc, "");
					}
					MainActivity.callBackFuc = -1;
				}
				stream.close();
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			// The save-only path never shares, whether the save worked or not.
			return;
		}
		new OnekeyShare();
		final Platform.ShareParams params = new Platform.ShareParams();
		// Declared outside the try so that the finally block can close it.
		FileInputStream stream = null;
		try {
			Util.logi("cocos2d-x debug: MainActivity", "shareScreenShot getContext openFileInput");
			final String sdCardDirectory = MainActivity.getSDCardDirectory();
			stream = Cocos2dxActivity.getContext().openFileInput(this.fileName);
			final Bitmap bitmap = BitmapFactory.decodeStream(stream);
			if (MainActivity.saveBitmap(this.fileName, bitmap, this.cropX, this.cropY, this.cropWidth, this.cropHeight)) {
				// The image path is sdCardDirectory/fileName. It is set only when saveBitmap
				// returns true, otherwise the share has no image.
				params.setImagePath(sdCardDirectory + "/" + this.fileName);
				Util.logd("cocos2d-x debug: MainActivity", "saveBitmap success setImagePath");
				if (MainActivity.callBackFuc != -1) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.callBackFuc, "");
				}
				MainActivity.callBackFuc = -1;
				// The bitmap is recycled only on the success branch.
				bitmap.recycle();
			}
		}
		catch (FileNotFoundException e) {
			// A missing file is logged and the share still goes ahead, without an image.
			e.printStackTrace();
		}
		finally {
			try {
				if (stream != null) {
					stream.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		params.setShareType(2);
		// The URL is attached only when it is non-empty.
		if (!TextUtils.isEmpty(this.shareUrl)) {
			params.setUrl(this.shareUrl);
		}
		Platform platform;
		// Surrounding spaces are ignored. Only "qq" and "wx" are recognised, and any other name
		// returns without sharing or notifying anyone.
		if (this.platformName.trim().equals("qq")) {
			platform = ShareSDK.getPlatform(QQ.NAME);
		}
		else {
			if (!this.platformName.trim().equals("wx")) {
				Util.logi("cocos2d-x debug: MainActivity", "platform=nil return");
				return;
			}
			platform = ShareSDK.getPlatform(Wechat.NAME);
		}
		// Each share gets a new listener, which only shows toasts.
		platform.setPlatformActionListener(new ScreenshotShareListener(this));
		platform.share(params);
	}
}
