/*
 * Immutable request input naming only the data type whose generation is asked for.
 */
package com.jalnetec.ab.sync;

/**
 * Asks the server's generation of a data type.
 */
public class SyncStatusParameters {

	private final String dataType;

	public SyncStatusParameters(String dataType) {
		this.dataType = dataType;
	}

	public String getDataType() {
		return dataType;
	}
}
