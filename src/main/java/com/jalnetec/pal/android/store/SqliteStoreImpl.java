/*
 * Keeps each store as an SQLite table of autoincrement ids and blob values, with records added,
 * read, replaced and deleted by id. All instances share one background HandlerThread for inserts,
 * guarded by the static LOCK. Each addRecord posts its insert to that thread and blocks until the
 * row id comes back. Inserts join one open transaction, which is committed once no insert has come
 * for BATCH_THRESHOLD ms, and the thread is then stopped. getRecord ends any open batch before it
 * reads, and nextRecordID follows the highest id seen.
 */
package com.jalnetec.pal.android.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.jalnetec.debug.Debug;
import com.jalnetec.pal.store.IStore;
import com.jalnetec.pal.store.IStoreComparator;
import com.jalnetec.pal.store.NimRecordEnumerator;
import com.jalnetec.pal.store.NimStoreException;

import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Record store over one table. Most operations throw NimStoreException once storeOpen is false.
 */
public class SqliteStoreImpl implements IStore {
	protected DbAccess db;
	protected boolean storeOpen;
	protected int currentVersion;
	protected String storeName;

	protected boolean storeExist;
	/**
	 * Written by callers of addRecord and read through getNextRecordId. Volatile so every thread
	 * sees the latest value.
	 */
	protected volatile int nextRecordID;
	protected final String col_value = "value";
	protected String TAG = "NIMSTORE";

	/**
	 * Guards batchStarted, insertThread, insertHandler and endBatchTask. These are static, so they
	 * are shared by every store instance.
	 */
	private static final Object LOCK = new Object();
	private static InsertThread insertThread;
	private static Handler insertHandler;
	// Delay in milliseconds before an open insert batch is committed
	protected static final int BATCH_THRESHOLD = 100;
	private static final int INSERT_MESSAGE_ID = 1;
	/**
	 * True from beginTransaction on the insert thread until the batch's endTransaction.
	 */
	private static boolean batchStarted;
	private static Runnable endBatchTask;

	/**
	 * Constructor that gets the DbAccess for the given context, stores the
	 * store name and finds whether its table exists; the store stays open either way
	 */
	public SqliteStoreImpl(Context context, String storeName) {
		// Delegates without creating the table, then sets storeOpen even when the table is
		// missing. storeExist stays false in that case.
		this(context, storeName, false);
		storeOpen = true;
	}

	/**
	 * Constructor that creates NIMTable if the createIfNotExist is set to true
	 */
	public SqliteStoreImpl(Context context, final String name,
			boolean createIfNotExist) {

		Cursor cursor = null;
		Cursor result = null;
		try {
			db = new DbAccess(context);
			SQLiteDatabase database = db.getWritableDatabase();

			this.storeName = name;
			// Looks up the table name in the schema, with the name bound as a query parameter.
			result = database.rawQuery("SELECT * FROM  'Sqlite_master' "
					+ "where type='table' and name=?", new String[] { name });
			if (null != result && result.getCount() > 0) {
				storeExist = true;
				result.close();
				result = null;
			} else {
				if (null != result) {
					result.close();
					result = null;
				}
				if (createIfNotExist) {
					// The name is put into the SQL inside single quotes. Rows get an autoincrement
					// integer id and a blob value.
					database.execSQL("CREATE TABLE IF NOT EXISTS  '" + name
							+ "' (id INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ col_value + " BLOB);");

					storeExist = true;
				} else {
					// With no table, every method that checks storeOpen throws until a table
					// exists.
					storeOpen = false;
					storeExist = false;
				}
			}

			if (storeExist) {
				currentVersion = database.getVersion();
				// Seeds nextRecordID from the largest stored id. For example, ids 1 to 7 give 8.
				cursor = database.rawQuery("SELECT MAX(id)  FROM '" + storeName
						+ "'", null);

				if (cursor != null && cursor.moveToFirst()) {
					nextRecordID = cursor.getInt(0) + 1;

					storeExist = true;
					storeOpen = true;
				}

				if (null != cursor) {
					cursor.close();
					cursor = null;
				}
			}
		} catch (NimStoreException e) {
			Debug.log(e, 2251799813685248L, (byte) 1);
		} finally {
			if (result != null) {
				result.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Check if the corresponding NIMTable of this NimStore exist in database.
	 * 
	 * @return true if contains NIMTable else false
	 */
	boolean storeExists() {
		return storeExist;
	}

	/** {@inheritDoc} */
	public void close() {
		db.close();
		storeOpen = false;
	}

	/** {@inheritDoc} */
	public NimRecordEnumerator enumerateRecords(IStoreComparator comparator)
			throws NimStoreException {
		// Unlike the other methods, this one requires both a table and an open store.
		if (!storeExist || !storeOpen) {
			throw new NimStoreException("Store Closed");
		}
		return new NimRecordEnumeratorImpl(comparator);

	}

	/** {@inheritDoc} */
	public int getNextRecordId() throws NimStoreException {
		return nextRecordID;
	}

	/** {@inheritDoc} */
	public int getNumRecords() {
		// Returns 0 when the table does not exist or the count query throws.
		if (storeExist) {
			Cursor result = null;
			int count = 0;
			try {
				result = db.getReadableDatabase().rawQuery(
						"SELECT COUNT(id) FROM '" + storeName + "'", null);

				if (null != result && result.moveToFirst()) {
					count = result.getInt(0);
				}
				if (null != result) {
					result.close();
					result = null;
				}
				return count;
			} catch (Exception e) {
				Debug.log(e, 2251799813685248L, (byte) 1);
			} finally {
				if (result != null) {
					result.close();
				}
			}

		}
		return 0;
	}

	/** {@inheritDoc} */
	public byte[] getRecord(final int recordId) throws NimStoreException {
		if (!storeOpen) {
			throw new NimStoreException("Store Closed");
		}
		// End any open write transaction before reading. Remove the pending
		// end-batch callback first and end the batch on the insert thread.
		final Thread calledThread = Thread.currentThread();
		BlockingQueue<Integer> ret = null;
		synchronized (LOCK) {
			if (batchStarted) {
				ret = new ArrayBlockingQueue<Integer>(1);
				insertHandler.removeCallbacks(getEndBatchCallback());
				final BlockingQueue<Integer> queue = ret;
				insertHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							synchronized (LOCK) {
								if (batchStarted) {
									// Checked again under LOCK because the end-batch callback may
									// already have committed the batch. This path leaves the
									// insert thread running.
									insertThread.endTransaction();
									batchStarted = false;
								}
							}
						} finally {
							try {
								queue.put(0);
							} catch (InterruptedException e) {
								calledThread.interrupt();
							}
						}
					}
				});
			}
		}
		// If a batch is being finished, wait briefly for it to be committed
		if (ret != null) {
			try {
				// The poll result is ignored, so after 100 ms the read goes ahead whether or not
				// the commit has finished.
				ret.poll(BATCH_THRESHOLD, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
			}
		}

		byte[] data = null;
		Cursor resultCursor = null;
		try {
			// Returns null data when no row has this id.
			resultCursor = db.getReadableDatabase().rawQuery(
					"SELECT " + col_value + "  FROM '" + storeName
							+ "' WHERE id = " + recordId, null);
			if (null != resultCursor) {
				if (resultCursor.moveToFirst()) {

					data = resultCursor.getBlob(0);
				}
				resultCursor.close();
				resultCursor = null;
			}
		} catch (Exception e) {
			throw new NimStoreException(e.getMessage(), e);
		} finally {
			if (resultCursor != null) {
				resultCursor.close();
			}
		}
		return data;
	}

	/** {@inheritDoc} */
	public void clear() {
		if (!storeOpen) {
			Log.v(TAG, "nimstore closed or not exist");
		} else {
			try {
				// Removes every row but keeps the table. nextRecordID is not reset, and
				// AUTOINCREMENT does not reuse deleted ids.
				db.getWritableDatabase().execSQL("DELETE FROM '" + storeName + "'");
			} catch (SQLiteException e) {
				throw new NimStoreException(e.getMessage(), e);
			}
		}

	}

	/** {@inheritDoc} */
	public int addRecord(final byte[] data, int offset, int numBytes, boolean save)
			throws NimStoreException {
		if (!storeOpen) {
			throw new NimStoreException("Store Closed");
		}

		// Only the requested slice of data is stored.
		final byte[] value = Arrays.copyOfRange(data, offset, offset + numBytes);
		final Thread calledThread = Thread.currentThread();
		// Single-slot queue that hands the row id from the insert thread back to the caller.
		final BlockingQueue<Integer> ret = new ArrayBlockingQueue<Integer>(1);
		// This call's own failure on the insert thread, if any
		final Throwable[] error = new Throwable[1];
		Runnable runInsert = new Runnable() {
			@Override
			public void run() {
				int rowid = -1;
				try {
					ContentValues cv = new ContentValues();
					synchronized (LOCK) {
						// The first insert of a batch opens the transaction, and later inserts
						// join it.
						if (!batchStarted) {
							insertThread.beginTransaction();
							batchStarted = true;
						}
						cv.put(col_value, value);
						// SQLiteDatabase.insert returns the new row id, or -1 on failure, and the
						// value is narrowed to int.
						rowid = (int)db.getWritableDatabase()
								.insert("'" + storeName + "'", null, cv);
						Runnable callback = getEndBatchCallback();
						insertHandler.removeCallbacks(callback);
						// Each insert pushes the commit back another 100 ms. A burst of inserts is
						// therefore committed once, 100 ms after the last one.
						insertHandler.postDelayed(callback, BATCH_THRESHOLD);
					}
				} catch (Throwable t) {
					rowid = -1;
					error[0] = t;
				} finally {
					try {
						ret.put(rowid);
					} catch (InterruptedException e) {
						calledThread.interrupt();
					}
				}
			}
		};
		synchronized (LOCK) {
		// Starts the insert thread when none is running. The end-batch callback clears
		// insertHandler, so a later insert creates a new thread. Otherwise the pending commit is
		// cancelled while this insert is queued.
		if (insertHandler == null) {
			insertThread = new InsertThread();
			insertThread.start();
			insertHandler = new Handler(insertThread.getLooper());
		} else {
			Runnable callback = getEndBatchCallback();
			insertHandler.removeCallbacks(callback);
		}
		Message insertMessage = Message.obtain(insertHandler, runInsert);
		// Tagging the message lets the end-batch callback use hasMessages to see that inserts are
		// still queued.
		insertMessage.what = INSERT_MESSAGE_ID;
		insertHandler.sendMessage(insertMessage);
		}

		Integer id = null;
		try {
			// Blocks until the insert thread reports a row id. If the caller is interrupted it
			// gets -1, and no retry happens unless its insert also failed.
			id = ret.take();
		} catch (InterruptedException e) {
			id = -1;
		}
		// If the insert failed on the insert thread, end the write transaction
		// and retry the insert on the calling thread.
		if (error[0] != null || id == null) {
			synchronized (LOCK) {
				if (insertHandler != null) {
					insertHandler.removeCallbacks(runInsert);
					insertHandler.removeCallbacks(getEndBatchCallback());
					if (batchStarted) {
						// Commits the open batch on the insert thread so the retry below does not
						// run inside it.
						insertHandler.post(getEndBatchCallback());
					}
				}
			}
			ContentValues cv = new ContentValues();
			try {
				cv.put(col_value, value);
				id = (int)db.getWritableDatabase().insert("'" + storeName + "'", null, cv);
			} catch (SQLiteException e) {
				throw new NimStoreException(e.getMessage(), e);
			}
		}
		// For example, nextRecordID 5 and id 9 give 10. An id of -1 leaves it at 5.
		nextRecordID = Math.max(nextRecordID, id + 1);
		return id;
	}

	/** {@inheritDoc} */
	public void deleteRecord(int recordId, boolean save) throws NimStoreException {
		if (!storeOpen) {
			throw new NimStoreException("Store Closed");
		}
		try {
			// Deleting an id that has no row is not an error.
			db.getWritableDatabase().delete("'" + storeName + "'", "id =" + recordId,
					null);
		} catch (SQLiteException e) {
			Debug.log(e, 2251799813685248L, (byte) 1);
			throw new NimStoreException(e.getMessage(), e);
		}
	}

	/** {@inheritDoc} */
	public void save() throws NimStoreException {
	}

	/** {@inheritDoc} */
	public void setRecord(int recordId, byte[] data, int offset, int numBytes,
			boolean save) throws NimStoreException {
		if (!storeOpen) {
			throw new NimStoreException("Store Closed");
		}

		try {
			ContentValues cv = new ContentValues();
			cv.put(col_value, Arrays.copyOfRange(data, offset, offset + numBytes));
			// Replaces the blob of the row with this id. When no row matches, addRecord inserts a
			// new row under a fresh autoincrement id, not recordId, and that id is not returned.
			int rowAffected = db.getWritableDatabase().update("'" + storeName + "'",
					cv, "id=?", new String[] { String.valueOf(recordId) });
			if (rowAffected == 0) {
				addRecord(data, offset, numBytes, true);
			}
		} catch (Exception e) {
			throw new NimStoreException(e.getMessage(), e);
		}
	}

	@Override
	public long getSize() {
		return 0;
	}

	/**
	 * Looper thread that holds the connection used for batch transactions. It is built on the
	 * caller's thread from the creating instance's db.
	 */
	class InsertThread extends HandlerThread {

		private SQLiteDatabase conn;

		public InsertThread() {
			super("InsertThread");
			conn = db.getWritableDatabase();
		}

		/**
		 * The connection is reopened if it was closed.
		 */
		public void beginTransaction() {
			// The connection is fetched again if it was closed since the thread started.
			if (!conn.isOpen()) {
				conn = db.getWritableDatabase();
			}
			conn.beginTransaction();
		}

		/**
		 * Always marks the transaction successful before ending it, so every insert in the batch
		 * is committed together.
		 */
		public void endTransaction() {
			try {
				conn.setTransactionSuccessful();
			} finally {
				conn.endTransaction();
			}
		}
	}

	/**
	 * Pairs a record id with its full stored blob.
	 */
	class RecordHeader {
		byte[] recordHeader;
		int recordID;
	}

	class NimRecordEnumeratorImpl implements NimRecordEnumerator, Comparator<Object> {
		private RecordHeader[] records;
		private IStoreComparator comparator;
		private int currentIndex;

		NimRecordEnumeratorImpl(IStoreComparator comparator) {
			// The array is sized from a separate COUNT query before the rows are read.
			records = new RecordHeader[getNumRecords()];
			initHeaders();
			if (comparator != null) {
				this.comparator = comparator;
				this.comparator = null;
			}
			currentIndex = 0;
		}

		private void initHeaders() {
			Cursor resultsCursor = null;
			try {
				int count = 0;
				resultsCursor = db.getReadableDatabase().rawQuery(
						"SELECT *  FROM '" + storeName + "'", null);
				RecordHeader rHeader = null;
				// Rows arrive in the order SQLite returns them for a plain SELECT.
				while (resultsCursor.moveToNext()) {
					rHeader = new RecordHeader();
					int id = resultsCursor.getInt(0);
					byte[] data = resultsCursor.getBlob(1);
					rHeader.recordHeader = data;
					rHeader.recordID = id;
					records[count] = rHeader;
					count++;
				}
				if (null != resultsCursor) {
					resultsCursor.close();
					resultsCursor = null;
				}

			} catch (Exception e) {
				Debug.log(e, 2251799813685248L, (byte) 1);
			} finally {
				if (resultsCursor != null) {
					resultsCursor.close();
				}
			}
		}

		public boolean hasNextElement() {
			return (currentIndex < records.length);
		}

		/**
		 * Walks the array once, and the cursor only moves forward.
		 */
		public int nextRecordId() {
			if (currentIndex >= records.length) {
				throw new NimStoreException("No More Records");
			}

			return records[currentIndex++].recordID;
		}

		/**
		 * Compares two RecordHeaders by their blobs through the IStoreComparator.
		 */
		public int compare(Object lhs, Object rhs) {
			return comparator.compare(((RecordHeader) lhs).recordHeader,
					((RecordHeader) rhs).recordHeader);
		}

		void clear() {
			records = null;
			comparator = null;
			currentIndex = 0;
		}
	}

	/**
	 * One shared Runnable is used so that removeCallbacks can find and cancel the pending commit
	 * by identity. A new one is made after it has run.
	 */
	private Runnable getEndBatchCallback() {
		if (endBatchTask == null) {
			endBatchTask = new Runnable() {
				@Override
				public void run() {
					synchronized (LOCK) {
						// While insert messages are still queued, the commit is skipped; the next
						// insert reposts this callback. Otherwise it commits, stops the thread and
						// clears the shared fields, so the next addRecord starts fresh.
						if (batchStarted && !insertHandler.hasMessages(INSERT_MESSAGE_ID)) {
							insertThread.endTransaction();
							batchStarted = false;
							insertThread.quit();
							insertThread = null;
							insertHandler = null;
							endBatchTask = null;
						}
					}
				}
			};
		}
		return endBatchTask;
	}

}
