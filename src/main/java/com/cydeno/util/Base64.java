/*
 * Wraps Android's Base64 with NO_WRAP, so the output never contains line breaks.
 */
package com.cydeno.util;

public class Base64 {

	/** The data as Base64 text on one line. */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
