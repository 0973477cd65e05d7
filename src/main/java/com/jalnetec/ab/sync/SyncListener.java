/*
 * Callback for sync requests: onSync carries the merged generation and the records, onSyncStatus
 * only the generation. Each call passes back the handler of its request.
 */
package com.jalnetec.ab.sync;

import com.jalnetec.nb.NBHandlerListener;

import java.util.List;

/**
 * Receives the outcomes of sync and sync status requests.
 */
public interface SyncListener extends NBHandlerListener {

	/**
	 * @param generation the server's generation after the merge
	 * @param records the records that the client lacked
	 */
	void onSync(long generation, List<String> records, SyncHandler handler);

	void onSyncStatus(long generation, SyncStatusHandler handler);
}
