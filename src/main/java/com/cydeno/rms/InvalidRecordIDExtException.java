/*
 * Signals that a record id has no stored record; it extends RecordStoreExtException.
 */
package com.cydeno.rms;

class InvalidRecordIDExtException extends RecordStoreExtException {
	private static final long serialVersionUID = 1L;

	public InvalidRecordIDExtException(String s) {
		super(s);
	}

	public InvalidRecordIDExtException() {
		super();
	}
}
