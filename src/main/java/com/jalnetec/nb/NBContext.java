/*
 * One client's plain HTTP link to the server. request builds the URL from the stored host:port and
 * the path, sends the client id header and an optional body, and turns every failure into an
 * NBException whose code callers switch on.
 */
package com.jalnetec.nb;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import sdk.HandlerRequest;

/**
 * The app's link to its server (host:port) for one client. Making one makes it the SDK's context
 * in use.
 */
public class NBContext {

	/**
	 * Applies to both connecting and reading, so each phase waits at most 15 s.
	 */
	private static final int TIMEOUT_MS = 15000;

	private final String server;
	private final String clientId;

	public NBContext(String server, String clientId) {
		this.server = server;
		this.clientId = clientId;
		HandlerRequest.setCurrentContext(this);
	}

	public boolean isValid() {
		// Only checks that a server string is present, not that the server can be reached.
		return server != null && server.length() > 0;
	}

	/**
	 * Sends a request (a POST where a body is given) and returns the server's answer.
	 */
	public String request(String path, String body) throws NBException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL("http://" + server + path).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestProperty("Client-Id", clientId);
			if (body != null) {
				// Sending a body makes HttpURLConnection use POST; without one the request stays a
				// GET.
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// Any status other than 200 is a server error. This NBException is not an
				// IOException, so the catches below let it through.
				throw new NBException(NBException.SERVER_ERROR, "HTTP " + code + " for " + path);
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (SocketTimeoutException e) {
			// Caught before the IOException it extends, so timeouts keep their own code.
			throw new NBException(NBException.TIMEOUT, String.valueOf(e));
		} catch (IOException e) {
			throw new NBException(NBException.NETWORK_ERROR, String.valueOf(e));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
