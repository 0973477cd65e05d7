/*
 * Immutable request input holding only the id of the message to confirm, fixed at construction.
 */
package com.jalnetec.ab.servermessage;

/**
 * Confirms one server message, by its id.
 */
public class ServerMessageStatusParameters {

	private final String messageId;

	public ServerMessageStatusParameters(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageId() {
		return messageId;
	}
}
