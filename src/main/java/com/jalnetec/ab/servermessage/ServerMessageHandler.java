package com.jalnetec.ab.servermessage;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.HandlerRequest;
import sdk.ServerMessageHandlerImpl;

/**
 * Abstract entry point for server message requests. The constructor is protected, so callers
 * obtain instances only through getHandler.
 */
public abstract class ServerMessageHandler implements NBHandler {
	/**
	 * @exclude
	 */
	protected ServerMessageHandler() {

	}

	private static void validateArguments( ServerMessageListener listener, NBContext context ) 
			throws IllegalArgumentException {
		if( context == null || ! context.isValid())
			throw new IllegalArgumentException("Context either null or invalid");
		if( listener == null )
			throw new IllegalArgumentException( "listener cannot be null");
	}

	/**
	 * Returns a handler used for sending server messages
	 * 
	 * @param listener  Callback listener for async call
	 * @param context Context for this AB Feature
	 */
	public static ServerMessageHandler getHandler( ServerMessageListener listener, NBContext context ) {
		// HandlerRequest.getCurrentContext() runs before validation, so it is called even when the
		// arguments are then rejected.
		HandlerRequest.getCurrentContext();
		// Context is checked before listener, so when both are bad the context message is thrown.
		validateArguments( listener , context );
		// Each call builds a new instance. Only the listener is handed on; the context is used
		// just for the validity check.
		return new ServerMessageHandlerImpl( listener);
	}

	/**
	 * Cancels the ongoing getServerMessage request
	 */
	public abstract void cancelRequest();

	/**
	 * Checks if the handler is processing a request
	 * 
	 * @return boolean - outstanding request is being processed
	 */
	public abstract boolean isRequestInProgress();
	
	/**
	 * Fetch the list of server messages.
	 * 
	 * @param  parameters request parameters
	 */
	public abstract void startRequest( ServerMessageParameters parameters);
}
