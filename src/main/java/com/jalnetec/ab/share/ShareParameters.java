/*
 * Immutable holder of the text and target numbers. The array is stored and returned as given, so
 * changes to it by either side show through.
 */
package com.jalnetec.ab.share;

/**
 * A text to share with one or more phone numbers.
 */
public class ShareParameters {

	private final String message;
	private final String[] phoneNumbers;

	public ShareParameters(String message, String[] phoneNumbers) {
		this.message = message;
		this.phoneNumbers = phoneNumbers;
	}

	public String getMessage() {
		return message;
	}

	public String[] getPhoneNumbers() {
		return phoneNumbers;
	}
}
