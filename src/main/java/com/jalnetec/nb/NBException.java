/*
 * A failed server request carrying one of three codes, which callers compare against to pick a
 * status.
 */
package com.jalnetec.nb;

/**
 * A request to the server that failed.
 */
public class NBException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int NETWORK_ERROR = 1;
	public static final int TIMEOUT = 2;
	public static final int SERVER_ERROR = 3;

	private final int errorCode;

	public NBException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		// Gives e.g. "NBException 2: ..." so logs show the code.
		return "NBException " + errorCode + ": " + getMessage();
	}
}
