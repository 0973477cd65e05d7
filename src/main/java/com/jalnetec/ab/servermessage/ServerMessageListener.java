/*
 * Callback for two kinds of request: the message list arrives through onServerMessages and a
 * confirmation through onServerMessageStatus. Each call passes back the handler of that request.
 */
package com.jalnetec.ab.servermessage;

import com.jalnetec.nb.NBHandlerListener;

import java.util.Map;

/**
 * Receives the outcomes of server message and server message status requests.
 */
public interface ServerMessageListener extends NBHandlerListener {

	/**
	 * @param messages the messages not yet confirmed, text by message id, in the server's order
	 */
	void onServerMessages(Map<String, String> messages, ServerMessageHandler handler);

	void onServerMessageStatus(String messageId, ServerMessageStatusHandler handler);
}
