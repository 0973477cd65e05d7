/*
 * Shared helpers for the app's Robolectric tests. startServer gives each test a new StandInServer,
 * publishes its address under UiEngine.SERVER_SETTING, and empties the activity stack. waitFor
 * repeatedly idles the main looper and checks a condition until it holds or ten seconds pass.
 */
package com.jalnetec.app.atlasbook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnetec.app.atlasbook.core.UiEngine;
import com.jalnetec.nb.server.StandInServer;

import java.util.function.BooleanSupplier;

/** What the app's tests share: the server stand-in behind the setting, and waiting for work. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the stand-in and points the app at it; no screen of an earlier test is left. */
    public static StandInServer startServer() throws Exception {
        // Empties the static activity stack so that a screen left over from an earlier test does
        // not make the app look as if it is already running.
        StaticObjectHolder.baseActStack.clear();
        StandInServer server = new StandInServer();
        // The server address goes into a system property under UiEngine.SERVER_SETTING. That
        // property is how the app is pointed at this server.
        System.setProperty(UiEngine.SERVER_SETTING, server.getAddress());
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // A fixed deadline measured from the first call. The condition is still checked once after
        // the deadline passes, before fail is called.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs whatever the app has posted to the main thread, so a condition
            // that depends on a callback can become true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which is the only way the loop ends other than the
                // condition holding.
                fail("timed out");
            }
            try {
                // A short sleep lets background threads, such as network work, move forward
                // between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into an assertion failure, so the test stops instead of
                // carrying on with an unknown state.
                throw new AssertionError(e);
            }
        }
    }
}
