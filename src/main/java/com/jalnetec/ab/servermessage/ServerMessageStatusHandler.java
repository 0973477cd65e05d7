package com.jalnetec.ab.servermessage;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.HandlerRequest;
import sdk.ServerMessageStatusHandlerImpl;

/**
 * Abstract entry point for server message status requests. The constructor is protected, so
 * instances come only from getHandler.
 */
public abstract class ServerMessageStatusHandler implements NBHandler {
	

	/**
	 * @exclude
	 */
	protected ServerMessageStatusHandler(){
		
	}

	private static void validateArguments( ServerMessageListener listener, NBContext context ) 
			throws IllegalArgumentException {
		if( context == null || ! context.isValid())
			throw new IllegalArgumentException("Context either null or invalid");
		if( listener == null )
			throw new IllegalArgumentException( "listener cannot be null");
	}

	/**
	 * Returns a handler used for server message status requests
	 * 
	 * @param listener  Callback listener for async call
	 * @param context Context for this AB Feature
	 */
	public static ServerMessageStatusHandler getHandler( ServerMessageListener listener, NBContext context ) {
		// HandlerRequest.getCurrentContext() is called before validation, so it runs even when the
		// arguments are rejected with an exception.
		HandlerRequest.getCurrentContext();
		// A null or invalid context is reported before a null listener, so when both fail the
		// context message wins.
		validateArguments( listener , context );
		// Every call returns a new instance. The context is only validated and is not passed to
		// it.
		return new ServerMessageStatusHandlerImpl( listener);
	}
	
	/**
	 * Starts a server message status request.
	 * 
	 * @param  parameters request parameters
	 */
	public abstract void startRequest( ServerMessageStatusParameters parameters );

	/**
	 * Cancels the ongoing request
	 */
	public abstract void cancelRequest();

	/**
	 * Checks if the handler is processing a request
	 * 
	 * @return boolean - outstanding request is being processed
	 */
	public abstract boolean isRequestInProgress();
}
