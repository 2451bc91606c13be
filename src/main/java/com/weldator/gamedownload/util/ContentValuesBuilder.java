/*
 * Each put returns the builder so that calls chain, and the filled values field is read directly
 * once done. A repeated key overwrites the earlier value.
 */
package com.weldator.gamedownload.util;

import android.content.ContentValues;

/** Builds the ContentValues of a database row one column at a time. */
public final class ContentValuesBuilder {
	public final ContentValues values = new ContentValues();

	public ContentValuesBuilder put(String key, String value) {
		values.put(key, value);
		return this;
	}

	public ContentValuesBuilder put(String key, Integer value) {
		values.put(key, value);
		return this;
	}
}
