/*
 * Immutable request input carrying only the language string, fixed at construction.
 */
package com.jalnetec.ab.servermessage;

/**
 * Asks for the server messages in the client's language.
 */
public class ServerMessageParameters {

	private final String language;

	public ServerMessageParameters(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}
}
