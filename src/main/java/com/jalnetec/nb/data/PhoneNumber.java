/*
 * A phone number whose toString joins area code and number and formats the digits by their count.
 */
package com.jalnetec.nb.data;

/**
 * A phone number: its type, country code, area code and number.
 */
public class PhoneNumber {

	private final int type;
	private final String country;
	private final String area;
	private final String number;

	public PhoneNumber(int type, String country, String area, String number) {
		this.type = type;
		this.country = country;
		this.area = area;
		this.number = number;
	}

	public int getType() {
		return type;
	}

	/**
	 * The number for display, e.g. "(800) 555-0100", with "+country " before it where one is given.
	 */
	@Override
	public String toString() {
		// A null area counts as empty, so a 7-digit number alone gives e.g. "555-0100".
		String digits = (area == null ? "" : area) + number;
		String text;
		if (digits.length() == 10) {
			text = "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
		} else if (digits.length() == 7) {
			text = digits.substring(0, 3) + "-" + digits.substring(3);
		} else {
			// Any length other than 10 or 7 is shown unchanged.
			text = digits;
		}
		// Country "1" turns "(800) 555-0100" into "+1 (800) 555-0100"; a null or empty country
		// adds nothing.
		return country == null || country.length() == 0 ? text : "+" + country + " " + text;
	}
}
