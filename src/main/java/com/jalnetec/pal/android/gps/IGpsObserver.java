/*
 * Receives either a new platform location fix or an error code for one GPS request.
 */
package com.jalnetec.pal.android.gps;

import android.location.Location;

/**
 * Receives the outcome of a GPS request.
 */
public interface IGpsObserver {

	void onLocationChanged(Location location);

	/**
	 * @param errorCode 1 where the request was cancelled
	 */
	void onLocationError(int errorCode);
}
