/*
 * Unchecked, so store calls need no throws clause; the two-argument form keeps the database error
 * as its cause.
 */
package com.jalnetec.pal.store;

/**
 * A store that is closed or that the database refused.
 */
public class NimStoreException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NimStoreException(String message) {
		super(message);
	}

	public NimStoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
