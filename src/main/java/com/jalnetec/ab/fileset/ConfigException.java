/*
 * Checked exception raised by ConfigElement, carrying either a message alone or the parser or I/O
 * failure as its cause.
 */
package com.jalnetec.ab.fileset;

/**
 * A fileset that can't be read, or lacks an attribute that is asked for.
 */
public class ConfigException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigException(String message) {
		super(message);
	}

	public ConfigException(String message, Throwable cause) {
		super(message, cause);
	}
}
