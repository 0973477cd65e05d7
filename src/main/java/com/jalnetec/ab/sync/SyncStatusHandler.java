package com.jalnetec.ab.sync;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.SyncStatusHandlerImpl;

/**
 * Abstract entry point for sync status requests. It takes a SyncListener, the same listener type
 * SyncHandler uses.
 */
public abstract class SyncStatusHandler implements NBHandler {
	
	/**
	 * @exclude
	 */
	protected SyncStatusHandler() {
	}
	
	/**
	 * Returns a new instance of SyncStatusHandler with the given context.
	 * 
	 * @param listener callback listener for async calls 
	 * @param context context for this AB feature
	 * @return a new instance of SyncStatusHandler
	 * @throw IllegalArgumentException if any of the parameters are null or invalid
	 */
	public static SyncStatusHandler getHandler(SyncListener listener,
			NBContext context) {
		// Validate Context and Listener input
		if(listener == null ||
				context == null ||
				!context.isValid())
			throw new IllegalArgumentException("Invalid input parameter");
		// A fresh instance is returned per call. Only the listener reaches it; the context is
		// validated and then dropped.
		return new SyncStatusHandlerImpl( listener);
	}

	/**
	 * Starts a sync status request.
	 * 
	 * @param type the sync status parameters
	 * @throw IllegalStateException
	 */

	public abstract void startRequest(SyncStatusParameters type) throws IllegalStateException;

	/**
	 * Interrupts the current request in progress.
	 */
	public abstract void cancelRequest();
	
	/**
	 * Returns true if a request is in progress
	 * 
	 * @return true if a request is in progress
	 */
	public abstract boolean isRequestInProgress();
}
