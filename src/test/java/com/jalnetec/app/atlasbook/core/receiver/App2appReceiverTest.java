/*
 * Robolectric tests for the broadcast receiver that the manifest registers for three kinds of
 * input: app SMS messages, taps on the SMS notification, and requests from other apps. Each
 * broadcast is sent to this package, the main looper is idled, and the next started activity is
 * returned for checking. The tests cover an SMS counted as unread with a notification when no
 * listener is registered, and the tap then opening the start screen. They also cover the
 * 100-message cutover to the inbox, a listener taking the trimmed text, and the roaming prompt
 * that gates other apps' requests.
 */
package com.jalnetec.app.atlasbook.core.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jalnetec.app.atlasbook.AppTestSupport;
import com.jalnetec.app.atlasbook.StaticObjectHolder;
import com.jalnetec.app.atlasbook.core.PreferenceEngine;
import com.jalnetec.app.atlasbook.core.UiEngine;
import com.jalnetec.app.atlasbook.roaming.RoamingPromptionActivity;
import com.jalnetec.app.atlasbook.share.MsgBoxActivity;
import com.jalnetec.app.atlasbook.share.PlaceMsgShareActivity;
import com.jalnetec.nb.server.StandInServer;
import com.vznavigator.SCHI800.SCHI800;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The receiver as the manifest registers it. */
@RunWith(RobolectricTestRunner.class)
public class App2appReceiverTest {

    /**
     * Action of the notification-tap broadcast. The number of messages travels in the
     * sms_count_startupscreen extra.
     */
    private static final String NOTIFICATION_TAP = "com.nim.navbuilder.internal.sms";
    /**
     * Action of an app SMS broadcast. The message text travels in the smsbody extra.
     */
    private static final String APP_SMS = "com.nim.internal.sms_receiver";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // An empty activity stack means the app counts as not running, unless a test pushes a
        // screen itself.
        StaticObjectHolder.baseActStack.clear();
    }

    private Intent broadcast(Intent intent) {
        // Setting the package makes the broadcast explicit, so it reaches this app's manifest
        // receiver. Idling delivers it and runs what it posts. The result is null when nothing was
        // started.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent tap(int count) {
        return broadcast(new Intent(NOTIFICATION_TAP).putExtra("sms_count_startupscreen", count));
    }

    private int notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size();
    }

    @Test
    public void appSmsWithoutListenerIsCountedAndItsNotificationTapOpensTheStartScreen() {
        // The body has surrounding spaces. With no registered SMS listener, the message raises the
        // unread count to 1 and posts one notification.
        broadcast(new Intent(APP_SMS).putExtra("smsbody", " //VNAV_AND:place "));
        assertEquals(1, PreferenceEngine.getInstance(app).getUnReadSmsCount());
        assertEquals(1, notifications());

        // The tap opens SCHI800, flagged as an SMS start and carrying the count 1. It also resets
        // the unread count and removes the notification.
        Intent start = tap(1);
        assertEquals(app.getPackageName() + ".SCHI800", start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("sms_start_startupscreen", false));
        assertEquals(1, start.getIntExtra("sms_count_startupscreen", 0));
        assertEquals(0, PreferenceEngine.getInstance(app).getUnReadSmsCount());
        assertEquals(0, notifications());
    }

    @Test
    public void notificationTapWhileRunningOpensTheInboxFrom100Messages() {
        // A pushed screen makes the app count as running, and getInstance(app) creates the engine.
        // Together they put the tap on the in-app path.
        StaticObjectHolder.baseActStack.push(Robolectric.buildActivity(Activity.class).get());
        UiEngine.getInstance(app);
        // Worked boundary: a tap with 99 messages opens PlaceMsgShareActivity, while 100 opens
        // MsgBoxActivity with the title "Inbox".
        assertEquals(PlaceMsgShareActivity.class.getName(), tap(99).getComponent().getClassName());
        Intent inbox = tap(100);
        assertEquals(MsgBoxActivity.class.getName(), inbox.getComponent().getClassName());
        assertEquals("Inbox", inbox.getStringExtra("box_title"));
    }

    @Test
    public void registeredSmsListenerTakesTheMessage() {
        List<String> taken = new ArrayList<String>();
        UiEngine.getInstance(app).getDeviceMonitorEngine().getSMSListenerList()
                .add((context, message) -> taken.add(message));
        // A registered listener gets the body with its spaces trimmed ("hello") and no
        // notification is posted.
        broadcast(new Intent(APP_SMS).putExtra("smsbody", " hello "));
        assertEquals(List.of("hello"), taken);
        assertEquals(0, notifications());
    }

    @Test
    public void notificationTapWithTheAppNotRunningGoesOnToTheInbox() throws Exception {
        // Needs a server because the start screen starts the fileset download. The finally block
        // stops the server even when an assertion fails.
        StandInServer server = AppTestSupport.startServer();
        try {
            // The tap starts SCHI800 while the app is not running. Building that screen with the
            // tap's intent must forward to the inbox, because the count is 100.
            Robolectric.buildActivity(SCHI800.class, tap(100)).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MsgBoxActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // Waits for the download the start screen began, so it does not outlive the test.
            AppTestSupport.waitFor(() -> !UiEngine.getInstance().getAppStateEngine().isFilesetDownloading());
        } finally {
            server.stop();
        }
    }

    /** Opens the roaming prompt that the request led to and answers it. */
    private Activity answerRoamingPrompt(Intent prompt, int button) {
        // Building the prompt activity from the intent shows its AlertDialog. The click and the
        // idle then run the chosen answer.
        Activity activity = Robolectric.buildActivity(RoamingPromptionActivity.class, prompt).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void otherAppsRequestWhileRoamingGoesOnToTheStartScreenOnlyOnYes() {
        // While the network reports roaming, another app's request first opens a roaming prompt
        // instead of the start screen.
        shadowOf(app.getSystemService(TelephonyManager.class)).setIsNetworkRoaming(true);
        Intent prompt = broadcast(new Intent("com.nim.VZNavigator.app2app").putExtra("context", "search:pizza"));
        // Yes finishes the prompt and starts SCHI800 with the request's context extra passed
        // through unchanged.
        assertTrue(answerRoamingPrompt(prompt, AlertDialog.BUTTON_POSITIVE).isFinishing());
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".SCHI800", start.getComponent().getClassName());
        assertEquals("search:pizza", start.getStringExtra("context"));
        // The same prompt intent is built a second time. No finishes the prompt without starting
        // anything.
        assertTrue(answerRoamingPrompt(prompt, AlertDialog.BUTTON_NEGATIVE).isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void otherAppsRequestGoesToTheStartScreen() {
        Intent request = new Intent("com.nim.VZNavigator.app2app").putExtra("context", "search:pizza");
        Intent command = broadcast(request);
        assertEquals(app.getPackageName() + ".SCHI800", command.getComponent().getClassName());
        assertEquals("search:pizza", command.getStringExtra("context"));
        // A request with no context still reaches the start screen, and its other extras, here lat
        // 1.5, are kept.
        Intent plain = broadcast(new Intent("com.nim.VZNavigator.app2app").putExtra("lat", 1.5));
        assertEquals(app.getPackageName() + ".SCHI800", plain.getComponent().getClassName());
        assertEquals(1.5, plain.getDoubleExtra("lat", 0), 0);
    }
}
