/*
 * Lets callers cancel a handler's request or ask whether one is running.
 */
package com.jalnetec.nb;

/**
 * A request handler of the SDK: it runs one request at a time.
 */
public interface NBHandler {

	void cancelRequest();

	boolean isRequestInProgress();
}
