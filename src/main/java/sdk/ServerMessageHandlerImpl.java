/*
 * Sends the language to /servermessage. Each reply line, an id, a tab and a text, becomes one map
 * entry, and the entries keep the server's order before the map goes to the listener.
 */
package sdk;

import com.jalnetec.ab.servermessage.ServerMessageHandler;
import com.jalnetec.ab.servermessage.ServerMessageListener;
import com.jalnetec.ab.servermessage.ServerMessageParameters;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fetches the server messages that this client has not confirmed.
 */
public final class ServerMessageHandlerImpl extends ServerMessageHandler {

	private final ServerMessageListener listener;
	private HandlerRequest request;

	public ServerMessageHandlerImpl(ServerMessageListener listener) {
		this.listener = listener;
	}

	@Override
	public void startRequest(ServerMessageParameters parameters) {
		// The previous request goes back into start, which throws while it still runs; only on
		// success does the field hold the new one.
		request = HandlerRequest.start(request, this, listener, "/servermessage",
				parameters.getLanguage(), new HandlerRequest.Reply() {
					@Override
					public void onReply(String body) {
						Map<String, String> messages = new LinkedHashMap<String, String>();
						for (String line : HandlerRequest.lines(body)) {
							int tab = line.indexOf('\t');
							// Splits at the first tab, so later tabs stay in the text. A repeated
							// id keeps its first position but takes the later text.
							messages.put(line.substring(0, tab), line.substring(tab + 1));
						}
						listener.onServerMessages(messages, ServerMessageHandlerImpl.this);
					}
				});
	}

	@Override
	public void cancelRequest() {
		HandlerRequest.cancel(request);
	}

	@Override
	public boolean isRequestInProgress() {
		return HandlerRequest.inProgress(request);
	}
}
