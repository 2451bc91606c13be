/*
 * Reads and writes whole files by name under the external storage root. A read failure gives null
 * and a write failure gives false, and only the write logs it.
 */
package com.cydeno.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Util {
	private static final String TAG = "Util";

	/** True for null or empty. */
	public static boolean isNull(String s) {
		return s == null || s.length() == 0;
	}

	/** The bytes of the named file on the SD card, or null when it can't be read. */
	public static byte[] readSDFileData(String name) {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				// The array is sized from the file length at open time, cast to int.
				byte[] data = new byte[(int) file.length()];
				int off = 0;
				// A single read may return fewer bytes than asked for, so this loops until the
				// array is full or the stream ends.
				for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0;) {
					off += n;
				}
				return data;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any exception, such as a missing file or unmounted storage, gives null without a log
			// line.
			return null;
		}
	}

	/** Writes the named file on the SD card; false when it can't be written. */
	public static boolean writeSDFileData(String name, byte[] data) {
		try {
			// FileOutputStream replaces an existing file's contents rather than appending.
			FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name));
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "writeSDFileData " + name + " " + e);
			return false;
		}
	}
}
