/*
 * Makes the first DbAccess of an application context its owner; every other instance forwards
 * getWritableDatabase to that owner, so all stores share one helper and its database object. The
 * owner is looked up again on each call under the class lock. A DbAccess built for a different
 * application context becomes the new owner.
 */
package com.jalnetec.pal.android.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's store database. Every DbAccess of one application works on the same connection, the
 * one that the shared insert thread holds its transaction on; each store's table is made by the
 * store itself.
 */
public class DbAccess extends SQLiteOpenHelper {

	static final String DATABASE_NAME = "nimstore.db";
	/**
	 * Stays at 1, and onUpgrade is empty, so raising it would run an upgrade that changes no
	 * table.
	 */
	private static final int DATABASE_VERSION = 1;

	private static DbAccess shared;

	private final Context appContext;

	public DbAccess(Context context) {
		super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
		appContext = context.getApplicationContext();
		synchronized (DbAccess.class) {
			if (shared == null || shared.appContext != appContext) {
				shared = this;
			}
		}
	}

	private DbAccess owner() {
		synchronized (DbAccess.class) {
			// Falls back to itself when shared now belongs to another application context.
			return shared.appContext == appContext ? shared : this;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		DbAccess owner = owner();
		return owner == this ? super.getWritableDatabase() : owner.getWritableDatabase();
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		// Reads go through the owner's writable database as well.
		return getWritableDatabase();
	}

	/**
	 * Leaves the shared connection open: the other stores and the insert thread's open batch work
	 * on it, so it lasts as long as the application.
	 */
	@Override
	public synchronized void close() {
	}
}
