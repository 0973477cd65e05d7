package com.jalnetec.ab.sync;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.SyncHandlerImpl;

/**
 * Abstract entry point for sync requests. The protected constructor leaves getHandler as the only
 * way to get an instance.
 */
public abstract class SyncHandler implements NBHandler {
	
	/**
	 * @exclude
	 */
	protected SyncHandler() {
	}
	
	/**
	 * Returns a new instance of SyncHandler with the given context.
	 * 
	 * @param listener callback listener for async calls 
	 * @param context context for this AB feature
	 * @return a new instance of SyncHandler
	 * @throw IllegalArgumentException if any of the parameters are null or invalid
	 */
	public static SyncHandler getHandler(SyncListener listener,
			NBContext context) {
		// Validate Context and Listener input
		if(listener == null ||
				context == null ||
				!context.isValid())
			throw new IllegalArgumentException("Invalid input parameter");
		// Each call returns a new instance built from the listener alone. The context is checked
		// for null and validity but not kept.
		return new SyncHandlerImpl(listener);		
	}

	/**
	 * Triggers a sync request.
	 * 
	 * @param parameters a SyncParameters instance holds the required params
	 * @throws IllegalStateException
	 */
	public abstract void startRequest(SyncParameters parameters) throws  IllegalStateException;
	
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
