/*
 * Returned by IStore.enumerateRecords; gives the ids one at a time.
 */
package com.jalnetec.pal.store;

/**
 * Walks the record ids of a store.
 */
public interface NimRecordEnumerator {

	boolean hasNextElement();

	int nextRecordId();
}
