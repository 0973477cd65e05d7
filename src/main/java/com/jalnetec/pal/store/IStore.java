/*
 * Each write takes a slice of a byte array, from offset for numBytes, together with a save flag,
 * next to an explicit save(). Reads, enumeration and id allocation may throw the unchecked
 * NimStoreException.
 */
package com.jalnetec.pal.store;

/**
 * A named store of byte records, each under an integer id.
 */
public interface IStore {

	void close();

	NimRecordEnumerator enumerateRecords(IStoreComparator comparator) throws NimStoreException;

	int getNextRecordId() throws NimStoreException;

	int getNumRecords();

	byte[] getRecord(int recordId) throws NimStoreException;

	void clear();

	int addRecord(byte[] data, int offset, int numBytes, boolean save) throws NimStoreException;

	void deleteRecord(int recordId, boolean save) throws NimStoreException;

	void save() throws NimStoreException;

	void setRecord(int recordId, byte[] data, int offset, int numBytes, boolean save)
			throws NimStoreException;

	long getSize();
}
