/*
 * Sends a data type, the client's generation and its records to /sync, one per line. It reads back
 * the server's new generation and the records to merge.
 */
package sdk;

import com.jalnetec.ab.sync.SyncHandler;
import com.jalnetec.ab.sync.SyncListener;
import com.jalnetec.ab.sync.SyncParameters;

import java.util.List;

/**
 * Merges a data type's records with the server's.
 */
public final class SyncHandlerImpl extends SyncHandler {

	private final SyncListener listener;
	private HandlerRequest request;

	public SyncHandlerImpl(SyncListener listener) {
		this.listener = listener;
	}

	@Override
	public void startRequest(SyncParameters parameters) throws IllegalStateException {
		// For favorites at generation 0 with home and work, the body is favorites, 0, home and
		// work on four lines.
		StringBuilder body = new StringBuilder(parameters.getDataType()).append('\n')
				.append(parameters.getGeneration());
		for (String record : parameters.getRecords()) {
			body.append('\n').append(record);
		}
		request = HandlerRequest.start(request, this, listener, "/sync", body.toString(),
				new HandlerRequest.Reply() {
					@Override
					public void onReply(String answer) {
						List<String> lines = HandlerRequest.lines(answer);
						listener.onSync(Long.parseLong(lines.get(0)), lines.subList(1, lines.size()),
								SyncHandlerImpl.this);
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
