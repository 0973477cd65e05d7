/*
 * Immutable request input for one data type. The records list is stored and returned as given, not
 * copied, so later changes to it show in the request.
 */
package com.jalnetec.ab.sync;

import java.util.List;

/**
 * A data type's records, with the last generation that the client got from the server.
 */
public class SyncParameters {

	private final String dataType;
	private final long generation;
	private final List<String> records;

	public SyncParameters(String dataType, long generation, List<String> records) {
		this.dataType = dataType;
		this.generation = generation;
		this.records = records;
	}

	public String getDataType() {
		return dataType;
	}

	public long getGeneration() {
		return generation;
	}

	public List<String> getRecords() {
		return records;
	}
}
