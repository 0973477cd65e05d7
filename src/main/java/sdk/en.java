package sdk;

import com.jalnetec.ab.servermessage.ServerMessageListener;
import com.jalnetec.ab.servermessage.ServerMessageStatusHandler;
import com.jalnetec.ab.servermessage.ServerMessageStatusParameters;

/**
 * Confirms a server message, so that it is not fetched again.
 */
public final class en extends ServerMessageStatusHandler {

	private final ServerMessageListener listener;
	private u request;

	public en(ServerMessageListener listener) {
		this.listener = listener;
	}

	@Override
	public void startRequest(ServerMessageStatusParameters parameters) {
		request = u.start(request, this, listener, "/servermessage/status",
				parameters.getMessageId(), new u.Reply() {
					@Override
					public void onReply(String body) {
						listener.onServerMessageStatus(body.trim(), en.this);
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
