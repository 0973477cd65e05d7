/*
 * Sends the numbers and the text to /share as one body. The non-empty reply lines are the numbers
 * the server accepted, and they go to the listener.
 */
package sdk;

import com.jalnetec.ab.share.ShareHandler;
import com.jalnetec.ab.share.ShareListener;
import com.jalnetec.ab.share.ShareParameters;

/**
 * Shares a text with phone numbers; the server sends it to the valid ones.
 */
public final class ShareHandlerImpl extends ShareHandler {

	private final ShareListener listener;
	private HandlerRequest request;

	public ShareHandlerImpl(ShareListener listener) {
		this.listener = listener;
	}

	@Override
	public void startRequest(ShareParameters parameters) {
		// Numbers go comma-joined on the first line and the message after the first newline. For
		// example, 8005550100 and 12345 with Meet here give 8005550100,12345 and then Meet here.
		String body = String.join(",", parameters.getPhoneNumbers()) + "\n" + parameters.getMessage();
		request = HandlerRequest.start(request, this, listener, "/share", body,
				new HandlerRequest.Reply() {
					@Override
					public void onReply(String answer) {
						listener.onShareResult(HandlerRequest.lines(answer), ShareHandlerImpl.this);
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
