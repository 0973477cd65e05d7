package sdk;

import com.jalnetec.ab.servermessage.ServerMessageHandler;
import com.jalnetec.ab.servermessage.ServerMessageListener;
import com.jalnetec.ab.servermessage.ServerMessageParameters;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fetches the server messages that this client has not confirmed.
 */
public final class hx extends ServerMessageHandler {

	private final ServerMessageListener listener;
	private u request;

	public hx(ServerMessageListener listener) {
		this.listener = listener;
	}

	@Override
	public void startRequest(ServerMessageParameters parameters) {
		request = u.start(request, this, listener, "/servermessage", parameters.getLanguage(),
				new u.Reply() {
					@Override
					public void onReply(String body) {
						Map<String, String> messages = new LinkedHashMap<String, String>();
						for (String line : u.lines(body)) {
							int tab = line.indexOf('\t');
							messages.put(line.substring(0, tab), line.substring(tab + 1));
						}
						listener.onServerMessages(messages, hx.this);
					}
				});
	}

	@Override
	public void cancelRequest() {
		u.cancel(request);
	}

	@Override
	public boolean isRequestInProgress() {
		return u.inProgress(request);
	}
}
