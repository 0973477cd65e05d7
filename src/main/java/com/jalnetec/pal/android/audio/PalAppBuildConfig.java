/*
 * Holds stream volume levels that the media player parses as integers, loudest first.
 */
package com.jalnetec.pal.android.audio;

public class PalAppBuildConfig {
	/**
	 * Highest reads "7" and Low reads "1"; values above the stream maximum are clamped to it.
	 */
	public static final String[] NAV_VOLUME_INDEX = new String[]{"7", "5", "3", "1"};
}
