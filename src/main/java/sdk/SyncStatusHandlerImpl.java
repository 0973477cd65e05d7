/*
 * Sends one data type to /syncstatus and parses the whole trimmed answer as the server's
 * generation for it.
 */
package sdk;

import com.jalnetec.ab.sync.SyncListener;
import com.jalnetec.ab.sync.SyncStatusHandler;
import com.jalnetec.ab.sync.SyncStatusParameters;

/**
 * Asks the server's generation of a data type.
 */
public final class SyncStatusHandlerImpl extends SyncStatusHandler {

	private final SyncListener listener;
	private HandlerRequest request;

	public SyncStatusHandlerImpl(SyncListener listener) {
		this.listener = listener;
	}

	@Override
	public void startRequest(SyncStatusParameters parameters) throws IllegalStateException {
		request = HandlerRequest.start(request, this, listener, "/syncstatus",
				parameters.getDataType(),
				new HandlerRequest.Reply() {
					@Override
					public void onReply(String answer) {
						// Trimmed first so a line break around the number does not make
						// Long.parseLong fail; 2 followed by a newline gives 2.
						listener.onSyncStatus(Long.parseLong(answer.trim()), SyncStatusHandlerImpl.this);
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
