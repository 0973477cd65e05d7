/*
 * Robolectric tests that start the app the way the launcher does, against a StandInServer, and
 * check how the admin fileset download ends. Each test gets a fresh server from AppTestSupport in
 * setUp, and tearDown stops it. Both tests register a pair of fileset-complete events on the
 * AppStateEngine before launching. They then wait on the main looper until the download flag
 * clears. On success, only the first event runs and the EnhanceDataPathReader holds the configured
 * values. With the server stopped beforehand, only the second event runs and no reader exists.
 */
package com.jalnetec.app.atlasbook;

import static com.jalnetec.app.atlasbook.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.jalnetec.app.atlasbook.core.AppStateEngine;
import com.jalnetec.app.atlasbook.core.UiEngine;
import com.jalnetec.app.atlasbook.fileset.EnhanceDataPathReader;
import com.jalnetec.app.util.UiUtilities;
import com.jalnetec.nb.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** The app started as the launcher starts it; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * A new server is made for every test by setUp. It is stopped in tearDown, so no test sees
     * another test's server.
     */
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private ActivityController<Activity> launch() throws Exception {
        // Takes the launcher intent from the package manager instead of naming a class, so the
        // screen under test is whatever the manifest marks as the launcher entry.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so the start screen has
        // begun its work by the time this returns.
        return (ActivityController<Activity>) Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void launcherStartsAndReadsTheAdminFileset() throws Exception {
        AppStateEngine state = UiEngine.getInstance(app).getAppStateEngine();
        // Two flags in an array because lambdas can only change captured state through a
        // reference. Index 0 is set by the first (success) event and index 1 by the second
        // (failure) event.
        boolean[] complete = new boolean[2];
        // Registered before launch so that the events are already in place when the download the
        // launch begins comes to an end.
        state.setFilesetCompleteEvent(() -> complete[0] = true, () -> complete[1] = true);
        // Storage is reported as mounted before launch. The work path checked below is under the
        // external files directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<Activity> start = launch();
        assertTrue(UiUtilities.isAppRunning(app));
        // Blocks, idling the main looper, until the fileset download reports it is no longer
        // running. It fails after ten seconds.
        waitFor(() -> !state.isFilesetDownloading());

        EnhanceDataPathReader reader = state.getEnhanceDataPathReader();
        assertTrue(complete[0]);
        assertFalse(complete[1]);
        assertTrue(app.getFileStreamPath(AppBuildConfig.FILESET_ADMIN).exists());
        assertEquals("/sdcard/external_sd", reader.getEnhanceDataExclude());
        assertEquals("500", reader.getOnDemandCacheSize());
        assertEquals(app.getExternalFilesDir(null).getAbsolutePath() + "/", reader.getWorkPath());
        assertEquals(app.getFilesDir() + "/SAR/", reader.getSARPath());
        System.out.println("Started " + start.get().getClass().getName() + " against the server stand-in at "
                + server.getAddress() + "; admin fileset read, work path " + reader.getWorkPath());

        // Takes the screen through the rest of its lifecycle. Once it is destroyed the app must no
        // longer count as running.
        start.pause().stop().destroy();
        assertFalse(UiUtilities.isAppRunning(app));
    }

    @Test
    public void failedDownloadRunsTheFailEventOnly() throws Exception {
        // Stopping the server before launch makes the fileset download fail. tearDown calls stop()
        // a second time.
        server.stop();
        AppStateEngine state = UiEngine.getInstance(app).getAppStateEngine();
        boolean[] complete = new boolean[2];
        state.setFilesetCompleteEvent(() -> complete[0] = true, () -> complete[1] = true);
        launch();
        waitFor(() -> !state.isFilesetDownloading());
        assertFalse(complete[0]);
        assertTrue(complete[1]);
        // A failed download leaves no path reader behind.
        assertNull(state.getEnhanceDataPathReader());
    }
}
