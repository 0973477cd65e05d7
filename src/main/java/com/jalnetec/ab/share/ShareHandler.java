package com.jalnetec.ab.share;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.ShareHandlerImpl;

public abstract class ShareHandler implements NBHandler {
	
	/**
	 * @exclude
	 */
	protected ShareHandler() {
	}
	
	/**
	 * Returns a new instance of ShareHandler with the given listener 
	 * and context.
	 * 
	 * @param listener Callback listener for async calls
	 * @param context Context for this AB Feature
	 * @return a new instance of ShareHandler
	 * @throws IllegalArgumentException if any parameter is null 
	 * 		or invalid
	 */
	public static ShareHandler getHandler( ShareListener listener, NBContext context )
			throws IllegalArgumentException {
		// One combined check, so the message does not say which argument failed. The null test
		// comes before isValid(), so a null context never has isValid() called on it.
		if(listener == null ||
				context == null ||
				!context.isValid())
			throw new IllegalArgumentException("Invalid input parameter");
		// A new instance is created per call, and only the listener is passed to it.
		return new ShareHandlerImpl( listener );
	}
	
	/**
	 * Starts a share request.
	 * 
	 * @param parameters holds the required parameters
	 */
	public abstract void startRequest( ShareParameters parameters );
	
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
