package com.weldator.gamedownload.util;

import android.os.Environment;

import java.io.File;

public final class DownloadUtils {

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The file's extension in lower case, without the dot; "" when it has none. */
	public static String getFileType(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(dot + 1).toLowerCase() : "";
	}

	/** 1 when the file is missing, 0 when it is there. */
	public static int getFileState(String path) {
		return new File(path).isFile() ? 0 : 1;
	}

	/** True when the text holds characters above ASCII, which a GBK header arrives as. */
	public static boolean needsGbkDecode(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) >= 0x80) {
				return true;
			}
		}
		return false;
	}
}
