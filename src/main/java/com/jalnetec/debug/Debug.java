/*
 * Writes platform-layer errors to the NIMDEBUG log tag.
 */
package com.jalnetec.debug;

import android.util.Log;

/**
 * Error reports of the platform layer.
 */
public class Debug {

	private static final String TAG = "NIMDEBUG";

	/**
	 * Logs an error with the module mask and level that report it.
	 */
	public static void log(Throwable error, long module, byte level) {
		// The module mask is written in hex, e.g. 255 becomes "module=0xff", followed by the stack
		// trace.
		Log.e(TAG, "module=0x" + Long.toHexString(module) + " level=" + level, error);
	}
}
