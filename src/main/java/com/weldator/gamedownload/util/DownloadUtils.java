/*
 * Stateless helpers for the downloader. Only getFileState looks beyond the file system, reading
 * the downloading table of DownloadDatabase.
 */
package com.weldator.gamedownload.util;

import android.database.Cursor;
import android.os.Environment;

import com.weldator.gamedownload.task.DownloadDatabase;

import java.io.File;

public final class DownloadUtils {

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The file's extension in lower case, without the dot; "" when it has none. */
	public static String getFileType(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 skips names that begin with a dot, so ".nomedia" gives "" and "a.TAR.GZ" gives
		// "gz".
		return dot > 0 ? name.substring(dot + 1).toLowerCase() : "";
	}

	/**
	 * 1 when the file is missing although its download has begun (its block rows are stored), 0
	 * when it is there or its download has not begun yet.
	 */
	public static int getFileState(String path) {
		if (new File(path).isFile()) {
			return 0;
		}
		// The part before the last separator is the dir column and the rest is the filename, so
		// "/sd/a.apk" gives "/sd" and "a.apk". A path with no separator throws
		// StringIndexOutOfBoundsException.
		int slash = path.lastIndexOf(File.separatorChar);
		Cursor c = DownloadDatabase.getInstance(null).getReadableDatabase().rawQuery(
				"select 1 from downloading where dir=? and filename=? and threadid>0",
				new String[] { path.substring(0, slash), path.substring(slash + 1) });
		try {
			// Any matching row is enough, and the cursor is closed even if moveToFirst throws.
			return c.moveToFirst() ? 1 : 0;
		} finally {
			c.close();
		}
	}

	/** True when the text holds characters above ASCII, which a GBK header arrives as. */
	public static boolean needsGbkDecode(String text) {
		for (int i = 0; i < text.length(); i++) {
			// The first char of 0x80 or above, such as 'é', returns true at once.
			if (text.charAt(i) >= 0x80) {
				return true;
			}
		}
		return false;
	}
}
