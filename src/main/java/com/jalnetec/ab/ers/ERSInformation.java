/*
 * Immutable holder of one phone number, set at construction and read back unchanged.
 */
package com.jalnetec.ab.ers;

/**
 * The answer to a roadside assistance request.
 */
public class ERSInformation {

	private final String phoneNumber;

	public ERSInformation(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getERSPhoneNumber() {
		return phoneNumber;
	}
}
