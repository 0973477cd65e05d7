/*
 * Sends one message id to /servermessage/status and hands the trimmed answer, the confirmed id, to
 * the listener. Cancel and the in-progress check go to the shared HandlerRequest.
 */
package sdk;

import com.jalnetec.ab.servermessage.ServerMessageListener;
import com.jalnetec.ab.servermessage.ServerMessageStatusHandler;
import com.jalnetec.ab.servermessage.ServerMessageStatusParameters;

/**
 * Confirms a server message, so that it is not fetched again.
 */
public final class ServerMessageStatusHandlerImpl extends ServerMessageStatusHandler {

	private final ServerMessageListener listener;
	private HandlerRequest request;

	public ServerMessageStatusHandlerImpl(ServerMessageListener listener) {
		this.listener = listener;
	}

	@Override
	public void startRequest(ServerMessageStatusParameters parameters) {
		request = HandlerRequest.start(request, this, listener, "/servermessage/status",
				parameters.getMessageId(), new HandlerRequest.Reply() {
					@Override
					public void onReply(String body) {
						// trim drops the line break and spaces around the id, so the listener gets
						// msg-1 and not msg-1 followed by a newline.
						listener.onServerMessageStatus(body.trim(), ServerMessageStatusHandlerImpl.this);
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
