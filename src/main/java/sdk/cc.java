package sdk;

import com.jalnetec.ab.share.ShareHandler;
import com.jalnetec.ab.share.ShareListener;
import com.jalnetec.ab.share.ShareParameters;

/**
 * Shares a text with phone numbers; the server sends it to the valid ones.
 */
public final class cc extends ShareHandler {

	private final ShareListener listener;
	private u request;

	public cc(ShareListener listener) {
		this.listener = listener;
	}

	@Override
	public void startRequest(ShareParameters parameters) {
		String body = String.join(",", parameters.getPhoneNumbers()) + "\n" + parameters.getMessage();
		request = u.start(request, this, listener, "/share", body, new u.Reply() {
			@Override
			public void onReply(String answer) {
				listener.onShareResult(u.lines(answer), cc.this);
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
