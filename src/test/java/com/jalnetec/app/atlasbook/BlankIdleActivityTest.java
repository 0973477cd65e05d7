/*
 * Robolectric tests for BlankIdleActivity, the screen a home-screen shortcut opens. Each test
 * builds the activity and follows the chain of activities it starts. That chain can be: the start
 * screen when the app is not running, the subscription check with its progress dialog, the upgrade
 * question and the bundle list, shortcut creation, an error dialog, or a cancelled request.
 * Helpers wait on the main looper for the next started intent or the latest dialog. runningApp
 * first brings up SCHI800 and waits for its fileset download, so later screens behave as they
 * would in a running app.
 */
package com.jalnetec.app.atlasbook;

import static com.jalnetec.app.atlasbook.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.jalnetec.app.atlasbook.commonui.DialogActivityHelper;
import com.jalnetec.app.atlasbook.core.UiEngine;
import com.jalnetec.app.atlasbook.feature.BundleListActivity;
import com.jalnetec.nb.server.StandInServer;
import com.vznavigator.SCHI800.SCHI800;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;

/** BlankIdleActivity started as a home-screen shortcut starts it. */
@RunWith(RobolectricTestRunner.class)
public class BlankIdleActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until some activity has been started and returns its intent. One-element array because
     * the lambda must store what it read.
     */
    private Intent nextStarted() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A running app: its start screen, whose fileset download has ended. */
    private Activity runningApp() {
        Activity start = Robolectric.buildActivity(SCHI800.class).setup().get();
        // Waits for the start screen's fileset download to end, so later steps don't run into the
        // "download in progress" path.
        waitFor(() -> !UiEngine.getInstance().getAppStateEngine().isFilesetDownloading());
        // Clears the activities the start screen opened, so that nextStarted afterwards sees only
        // what the test's own screen starts.
        shadowOf(app).clearNextStartedActivities();
        return start;
    }

    private static Dialog latestDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Answers the upgrade question in the dialog screen that the app opens. */
    private void answerUpgrade(int button) {
        // The question arrives as an intent for DialogActivityHelper.AlertActivity. Building that
        // activity is what shows the AlertDialog that gets clicked.
        Intent question = nextStarted();
        Robolectric.buildActivity(DialogActivityHelper.AlertActivity.class, question).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work the button click posted, so its effects (a started activity, a cleared
        // callback) can be checked right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appNotRunningOpensTheStartScreenWhichGoesOnToTheSubscriptionCheck() {
        // With no running app, the blank screen starts SCHI800 and finishes. SCHI800 then hands
        // control back to a new BlankIdleActivity, which goes on to the upgrade question, since no
        // subscription is set up.
        Activity blank = Robolectric.buildActivity(BlankIdleActivity.class).setup().get();
        Intent start = nextStarted();
        assertEquals(app.getPackageName() + ".SCHI800", start.getComponent().getClassName());
        assertTrue(blank.isFinishing());
        Activity startScreen = Robolectric.buildActivity(SCHI800.class, start).setup().get();
        Intent entry = nextStarted();
        assertEquals(BlankIdleActivity.class.getName(), entry.getComponent().getClassName());
        assertTrue(startScreen.isFinishing());
        Robolectric.buildActivity(BlankIdleActivity.class, entry).setup();
        assertEquals(DialogActivityHelper.AlertActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void notSubscribedAsksToUpgradeAndYesOpensTheBundles() {
        runningApp();
        Activity blank = Robolectric.buildActivity(BlankIdleActivity.class).setup().get();
        // The subscription check shows a progress dialog while it waits for the server.
        ProgressDialog progress = (ProgressDialog) latestDialog();
        assertEquals("Validating subscription...", shadowOf(progress).getMessage());
        answerUpgrade(AlertDialog.BUTTON_POSITIVE);
        Intent bundles = nextStarted();
        assertEquals(BundleListActivity.class.getName(), bundles.getComponent().getClassName());
        // The bundle list is filtered to the NAVITRF feature, with an empty country code.
        assertEquals("NAVITRF", bundles.getStringExtra("filter_featureId"));
        assertEquals("", bundles.getStringExtra("filter_countrycode"));
        assertTrue(blank.isFinishing());
    }

    @Test
    public void notSubscribedAndNoClearsTheContinueCallback() {
        runningApp();
        Activity blank = Robolectric.buildActivity(BlankIdleActivity.class).setup().get();
        answerUpgrade(AlertDialog.BUTTON_NEGATIVE);
        // Answering no clears the static continue callback, so nothing runs later on behalf of
        // this request.
        assertNull(StaticObjectHolder.featureContinueCallback);
        assertTrue(blank.isFinishing());
    }

    @Test
    public void subscribedOpensShortcutCreationAfterClosingTheScreenAboveIt() {
        // Gives the app's MDN a NAVITRF subscription on the server, so the check passes.
        server.subscribe(AppBuildConfig.MDN, "NAVITRF");
        runningApp();
        // Shortcut creation is opened first, and a second start screen is brought up on top of it.
        // The blank screen must close that upper screen and then start shortcut creation.
        Robolectric.buildActivity(ShortcutCreateActivity.class).setup();
        Activity above = runningApp();
        Activity blank = Robolectric.buildActivity(BlankIdleActivity.class).setup().get();
        assertTrue(above.isFinishing());
        assertEquals(ShortcutCreateActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(blank.isFinishing());
    }

    @Test
    public void serverDownShowsTheErrorWhoseButtonFinishes() {
        runningApp();
        // The server goes down only after the app is up, so startup succeeds and only the
        // subscription request fails.
        server.stop();
        Activity blank = Robolectric.buildActivity(BlankIdleActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.IDS_COULD_NOT_PROCESS_YOUR_REQUEST), shadowOf(error).getMessage());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(blank.isFinishing());
    }

    @Test
    public void cancellingTheProgressCancelsTheSync() throws Exception {
        // A socket bound on a free port that never accepts or answers. The request stays pending,
        // so the progress dialog is still there when the test cancels it. try-with-resources
        // closes the socket at the end.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty(UiEngine.SERVER_SETTING, "127.0.0.1:" + silent.getLocalPort());
            // A bare activity on the stack makes the app count as running, so no start screen and
            // no fileset download are involved here.
            StaticObjectHolder.baseActStack.push(Robolectric.buildActivity(Activity.class).get());
            Activity blank = Robolectric.buildActivity(BlankIdleActivity.class).setup().get();
            latestDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Request canceled", ShadowToast.getTextOfLatestToast());
            assertTrue(blank.isFinishing());
        }
    }

    @Test
    public void filesetDownloadingOpensTheStartScreenAndComesBackWhenDone() {
        // With a download already in progress, the blank screen shows the wait toast. It starts
        // both the start screen and a new BlankIdleActivity. Their order is not checked, so the
        // two class names are compared as a set.
        UiEngine.getInstance(app).getAppStateEngine().downloadAdminFileset();
        Robolectric.buildActivity(BlankIdleActivity.class).create();
        assertEquals(app.getString(R.string.IDS_FILESET_DOWNLOAD_WAIT), ShadowToast.getTextOfLatestToast());
        Set<String> started = new HashSet<String>();
        started.add(nextStarted().getComponent().getClassName());
        started.add(nextStarted().getComponent().getClassName());
        assertEquals(Set.of(app.getPackageName() + ".SCHI800", BlankIdleActivity.class.getName()), started);
    }
}
