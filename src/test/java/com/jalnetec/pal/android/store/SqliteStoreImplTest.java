/*
 * Checks SqliteStoreImpl under Robolectric as a record store with int ids: adding, reading,
 * replacing, deleting, enumerating, clearing and closing, and that fresh instances opened on the
 * same table name see the rows. Inserts are batched, so tests move Robolectric's system clock past
 * BATCH_THRESHOLD before later calls that must see committed rows. A store opened without create
 * on a missing table must refuse record access, and two stores writing from two threads must each
 * keep all their rows.
 */
package com.jalnetec.pal.android.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.jalnetec.pal.store.NimRecordEnumerator;
import com.jalnetec.pal.store.NimStoreException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SqliteStoreImplTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static int add(SqliteStoreImpl store, String text) {
        // Passes the whole text from offset 0; text.length() works as the byte count only because
        // every test string is ASCII, where chars and UTF-8 bytes match.
        return store.addRecord(bytes(text), 0, text.length(), true);
    }

    /** Lets the open insert batch's commit come due, as time passes on a device. */
    private static void passBatchThreshold() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(SqliteStoreImpl.BATCH_THRESHOLD + 1));
    }

    /**
     * NimStoreException must be unchecked, since Runnable.run declares none; the AssertionError
     * from fail is not caught here, so it fails the test.
     */
    private static void throwsStoreException(Runnable call) {
        try {
            call.run();
            fail("no NimStoreException");
        } catch (NimStoreException expected) {
        }
    }

    @Test
    public void addsReadsReplacesDeletesEnumeratesAndClearsRecords() {
        // The test expects ids to start at 1, so first is 1 and second is 2.
        SqliteStoreImpl store = new SqliteStoreImpl(app, "routes", true);
        int first = add(store, "home");
        assertArrayEquals(bytes("home"), store.getRecord(first));
        int second = add(store, "work");
        passBatchThreshold();
        // Replaces the record with six bytes from offset 3 of the buffer, so the stored value is
        // office, not the whole string.
        store.setRecord(second, bytes("an office!"), 3, 6, true);
        assertArrayEquals(bytes("office"), store.getRecord(second));
        // Setting an id that does not exist adds gym as a new record instead of storing it under
        // 999: the count becomes 3 and 999 still reads null.
        store.setRecord(999, bytes("gym!"), 0, 3, true);
        passBatchThreshold();
        assertEquals(3, store.getNumRecords());
        assertNull(store.getRecord(999));

        store.deleteRecord(first, true);
        // After home is deleted, the null filter enumerates the other two in id order, office then
        // gym; once they are exhausted, nextRecordId throws.
        NimRecordEnumerator records = store.enumerateRecords(null);
        List<String> texts = new ArrayList<String>();
        while (records.hasNextElement()) {
            texts.add(new String(store.getRecord(records.nextRecordId()), StandardCharsets.UTF_8));
        }
        assertEquals(List.of("office", "gym"), texts);
        throwsStoreException(records::nextRecordId);

        // A new instance on the same name reads the table: the next id is 4, one past the three
        // ids given out, so gym took id 3.
        assertEquals(4, new SqliteStoreImpl(app, "routes", false).getNextRecordId());
        // The two-argument constructor opens the same existing table and sees the two rows left.
        assertEquals(2, new SqliteStoreImpl(app, "routes").getNumRecords());
        store.clear();
        assertEquals(0, store.getNumRecords());
        // After close, reads are expected to throw rather than reopen the table.
        store.close();
        throwsStoreException(() -> store.getRecord(second));
    }

    @Test
    public void closingRightAfterAddingKeepsTheRecordsForTheReopenedStore() {
        SqliteStoreImpl store = new SqliteStoreImpl(app, "stops", true);
        int first = add(store, "north");
        int second = add(store, "south");
        // The records are added and the store is closed with no time passing, and the test checks
        // that a new instance can still read both.
        store.close();
        passBatchThreshold();
        SqliteStoreImpl reopened = new SqliteStoreImpl(app, "stops", false);
        assertArrayEquals(bytes("north"), reopened.getRecord(first));
        assertArrayEquals(bytes("south"), reopened.getRecord(second));
    }

    @Test
    public void storeOfAMissingTableOpenedWithoutCreateIsClosed() {
        // Opened without create on a name never created: storeExists is false and the count is 0
        // rather than an error, but reading, adding and enumerating all throw.
        SqliteStoreImpl store = new SqliteStoreImpl(app, "missing", false);
        assertFalse(store.storeExists());
        assertEquals(0, store.getNumRecords());
        throwsStoreException(() -> store.getRecord(1));
        throwsStoreException(() -> add(store, "x"));
        throwsStoreException(() -> store.enumerateRecords(null));
    }

    @Test
    public void twoStoresInsertingTogetherBothKeepTheirRows() throws Exception {
        final SqliteStoreImpl places = new SqliteStoreImpl(app, "places", true);
        final SqliteStoreImpl trips = new SqliteStoreImpl(app, "trips", true);
        // This thread adds to trips while the main thread adds to places, so the two stores'
        // inserts interleave.
        Thread other = new Thread(() -> {
            for (int i = 0; i < 20; i++) {
                add(trips, "trip" + i);
            }
        });
        other.start();
        for (int i = 0; i < 20; i++) {
            add(places, "place" + i);
        }
        other.join();
        // The 20th add got id 20, so each store gives out ids one by one from 1; fresh instances
        // then count all 20 rows of each table.
        assertArrayEquals(bytes("trip19"), trips.getRecord(20));
        assertEquals(20, new SqliteStoreImpl(app, "trips", false).getNumRecords());
        assertEquals(20, new SqliteStoreImpl(app, "places", false).getNumRecords());
    }
}
