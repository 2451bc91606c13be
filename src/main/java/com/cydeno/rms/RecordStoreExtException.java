/*
 * Checked base exception for record store failures; the more specific store errors extend it.
 */
package com.cydeno.rms;

public class RecordStoreExtException extends Exception {
	private static final long serialVersionUID = 1L;

	public RecordStoreExtException(String s) {
		super(s);
	}

	public RecordStoreExtException() {
		super();
	}
}
