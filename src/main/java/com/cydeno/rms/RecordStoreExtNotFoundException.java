/*
 * Thrown when a record store table is missing on open, or when it cannot be dropped.
 */
package com.cydeno.rms;

class RecordStoreExtNotFoundException extends RecordStoreExtException {
	private static final long serialVersionUID = 1L;

	public RecordStoreExtNotFoundException(String s) {
		super(s);
	}

	public RecordStoreExtNotFoundException() {
		super();
	}
}
