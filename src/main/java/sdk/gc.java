package sdk;

import com.jalnetec.ab.sync.SyncListener;
import com.jalnetec.ab.sync.SyncStatusHandler;
import com.jalnetec.ab.sync.SyncStatusParameters;

/**
 * Asks the server's generation of a data type.
 */
public final class gc extends SyncStatusHandler {

	private final SyncListener listener;
	private u request;

	public gc(SyncListener listener) {
		this.listener = listener;
	}

	@Override
	public void startRequest(SyncStatusParameters parameters) throws IllegalStateException {
		request = u.start(request, this, listener, "/syncstatus", parameters.getDataType(),
				new u.Reply() {
					@Override
					public void onReply(String answer) {
						listener.onSyncStatus(Long.parseLong(answer.trim()), gc.this);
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
