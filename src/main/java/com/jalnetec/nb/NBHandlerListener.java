/*
 * The error and cancel callbacks each name the handler that reports them.
 */
package com.jalnetec.nb;

/**
 * The outcomes that every handler reports besides its result.
 */
public interface NBHandlerListener {

	void onRequestError(NBException exception, NBHandler handler);

	void onRequestCancelled(NBHandler handler);
}
