/*
 * Passed to IStore.enumerateRecords to order records by their raw bytes.
 */
package com.jalnetec.pal.store;

/**
 * Orders two records by their contents.
 */
public interface IStoreComparator {

	int compare(byte[] lhs, byte[] rhs);
}
