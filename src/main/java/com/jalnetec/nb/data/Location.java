/*
 * An immutable place with coordinates in degrees. Any address field may be null, and
 * Utilities.formatLocation skips null parts; UiEngine fills it from the platform geocoder.
 */
package com.jalnetec.nb.data;

/**
 * A place: its address and coordinates.
 */
public class Location {

	private final String street;
	private final String city;
	private final String state;
	private final String postalCode;
	/**
	 * The geocode reply stores the position that was asked about, not one the lookup returned.
	 */
	private final double latitude;
	private final double longitude;

	public Location(String street, String city, String state, String postalCode, double latitude,
			double longitude) {
		this.street = street;
		this.city = city;
		this.state = state;
		this.postalCode = postalCode;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getStreet() {
		return street;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
