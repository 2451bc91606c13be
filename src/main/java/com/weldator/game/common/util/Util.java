/*
 * Static helpers for the game's Java side: thin Log wrappers, and blocking GET and POST calls that
 * all go through one private request method, which returns null on any failure. It also holds
 * helpers for DownloadManager queries and the APK installer, storage paths and sizes, and channel
 * and version lookups. DownLoadId and installAppCallback are public static state for the download
 * and install flow.
 */
package com.weldator.game.common.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.weldator.game.config.GameConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

	/**
	 * The log helpers pass straight to android.util.Log with no filtering of their own.
	 */
	public static void logd(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logi(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logv(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void loge(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void loge(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	// ---- HTTP ----

	private static final int TIMEOUT = 20000;

	/** A blocking GET; the body, or null when the request fails. */
	public static byte[] getDataFromServer(String url, boolean flag) {
		// Passing -1 for both timeouts picks the 20-second default, and a null body makes this a
		// plain GET.
		return request(url, null, null, -1, -1);
	}

	/** A blocking POST of a form; the body, or null when the request fails. */
	public static byte[] postDataAndReciveFromHttpData(String url, String postData, boolean flag) {
		// The form string is sent as its UTF-8 bytes exactly as given, so it must already be
		// URL-encoded.
		return request(url, postData, "application/x-www-form-urlencoded", -1, -1);
	}

	/** A blocking POST of a JSON body; the answer as text, or null when the request fails. -1 takes the default timeout. */
	public static String post(JSONObject body, String url, int connectTimeout, int readTimeout) {
		// body must not be null, since toString is called on it. A timeout of 0 is passed through,
		// and HttpURLConnection treats 0 as no limit.
		byte[] data = request(url, body.toString(), "application/json; charset=utf-8", connectTimeout, readTimeout);
		try {
			return data == null ? null : new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Sends postData when present, then reads the whole body only for a 200 answer. Every
	 * exception is logged and turned into null, and the finally block always disconnects.
	 */
	private static byte[] request(String url, String postData, String contentType, int connectTimeout, int readTimeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any negative timeout falls back to TIMEOUT, which is 20000 ms.
			conn.setConnectTimeout(connectTimeout < 0 ? TIMEOUT : connectTimeout);
			conn.setReadTimeout(readTimeout < 0 ? TIMEOUT : readTimeout);
			// A non-null postData is what turns the request into a POST; setDoOutput has to come
			// before getOutputStream.
			if (postData != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(postData.getBytes("UTF-8"));
				// The body stream is closed before getResponseCode, so the request is complete
				// before the answer is read.
				out.close();
			}
			// Only 200 counts as success, so a 201 or 204 also gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				logd("Util", "http " + conn.getResponseCode() + " " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads 4 KB at a time until read returns -1; the whole body is held in memory.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toByteArray();
		} catch (Exception e) {
			logd("Util", "http failed " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The key's value as text; "" when the key is missing. */
	public static String getJSONString(JSONObject o, String key) {
		// Non-string values come back converted to text.
		return o.optString(key, "");
	}

	// ---- downloads and installs ----
	// DownloadManager downloads

	/** The system DownloadManager's id of the game package's download; -1 = none. */
	public static long DownLoadId = -1;
	/** The Lua function called when an app has been installed (PACKAGE_ADDED); -1 = none. */
	public static int installAppCallback = -1;

	/** Whether the system DownloadManager is still downloading (pending, running or paused) this file. */
	public static boolean isEemmondAppsDownloading(Context context, String apkFileName) {
		// An empty Query returns every download the system knows about, so the loop filters by
		// status and file name itself.
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = manager.query(new DownloadManager.Query());
		if (cursor == null) {
			return false;
		}
		try {
			while (cursor.moveToNext()) {
				int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				// Any status other than successful or failed counts as still running. Matching on
				// "/" plus the name keeps a.apk from matching ba.apk, and a row with no local URI
				// yet is skipped.
				if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED
						&& uri != null && uri.endsWith("/" + apkFileName)) {
					return true;
				}
			}
			return false;
		} finally {
			// The cursor is closed on every path, including the early return of true.
			cursor.close();
		}
	}

	/** Android 8.0 and later: whether this app may install apps (unknown sources). */
	public static boolean isHasInstallPermissionWithO(Context context) {
		// canRequestPackageInstalls exists only from API 26. Earlier releases have no per-app
		// install permission to check, so they get true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return context.getPackageManager().canRequestPackageInstalls();
		}
		return true;
	}

	/** Opens the settings screen where the user lets this app install apps. */
	public static void startInstallPermissionSettingActivity(Context context) {
		// The package: URI opens this app's own entry on that settings screen.
		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
				Uri.parse("package:" + context.getPackageName()));
		// NEW_TASK is needed to start an activity from a context that isn't an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Starts the system installer for the apk file. */
	public static void startInstallApp(Context context, String apkPath, int mode) {
		logd("Util", "startInstallApp " + apkPath + " mode=" + mode);
		try {
			File apk = new File(apkPath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.fromFile(apk);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(context,
						"com.weldator.game.ddz.platform.appstyle.fileProvider", apk);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {
			// Failures are only logged; the caller is not told.
			loge("Util", "startInstallApp failed " + apkPath, e);
		}
	}

	// download service
	/** The folder downloaded APKs go in, with a trailing "/". */
	public static String getAppsPath() {
		// Built on each call from the external storage root; callers append the file name.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/kugame/apps/";
	}

	public static boolean delFile(String path) {
		// Returns false when the file is missing or can't be removed.
		return new File(path).delete();
	}

	/** Free bytes on the volume that holds the path. */
	public static long getAvailableExternalMemorySize(String path) {
		StatFs stat = new StatFs(path);
		// Free blocks times block size: 1000 blocks of 4096 bytes gives 4096000.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	// ---- other ----

	public static String getChannelName(Context context) {
		// The value comes from GameConfig, not from the package or the context.
		return GameConfig.channelName;
	}

	public static String getVersionName(Context context) {
		try {
			// Returns an empty string when the package info can't be read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

}
