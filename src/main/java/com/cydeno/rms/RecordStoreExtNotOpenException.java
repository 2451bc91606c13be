/*
 * Thrown when a store is used after close, and also for a non-positive record id or a null buffer.
 */
package com.cydeno.rms;

class RecordStoreExtNotOpenException extends RecordStoreExtException {
	private static final long serialVersionUID = 1L;

	public RecordStoreExtNotOpenException(String s) {
		super(s);
	}

	public RecordStoreExtNotOpenException() {
		super();
	}
}
