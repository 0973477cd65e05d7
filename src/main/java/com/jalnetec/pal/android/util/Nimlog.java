/*
 * Forwards info and error entries to android.util.Log under the caller's tag. Only printStackTrace
 * uses the fixed NIMPAL tag, logging the whole trace as one error entry.
 */
package com.jalnetec.pal.android.util;

import android.util.Log;

/**
 * The platform layer's log, over android.util.Log.
 */
public class Nimlog {

	private static final String TAG = "NIMPAL";

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void e(String tag, String message, Throwable error) {
		Log.e(tag, message, error);
	}

	public static void printStackTrace(Throwable error) {
		Log.e(TAG, Log.getStackTraceString(error));
	}
}
