/*
 * Robolectric tests for RoadsideAssistanceActivity. They grant fine location, build the screen,
 * and feed it GPS fixes through the shadow LocationManager. A shadow Geocoder returns addresses
 * the test supplies. The tests check the default contact text and the reverse-geocoded location
 * shown after a fix. They check that a GPS timeout or an empty geocode result asks for another
 * fix, and that the button and a cancelled progress dialog remove the GPS request. They also check
 * the home and exit menu items, and how the callback's status codes map to error dialogs.
 */
package com.jalnetec.app.atlasbook.search;

import static com.jalnetec.app.atlasbook.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.jalnetec.app.atlasbook.R;
import com.jalnetec.app.atlasbook.StaticObjectHolder;
import com.jalnetec.app.atlasbook.core.GPSEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoadsideAssistanceActivityTest.ShadowAddressBook.class)
public class RoadsideAssistanceActivityTest {

    /** Robolectric's geocoder, answering the addresses that a test gives it. */
    @Implements(Geocoder.class)
    public static class ShadowAddressBook {
        /**
         * Static, so it is shared by every Geocoder instance and across tests. setUp clears it
         * before each test.
         */
        static final List<Address> addresses = new ArrayList<Address>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns a copy whatever the position or maxResults, so the activity cannot change
            // the test's list. An empty list is returned until giveAddress runs.
            return new ArrayList<Address>(addresses);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private RoadsideAssistanceActivity activity;

    @Before
    public void setUp() {
        // Empties the activity stack and the address list so nothing carries over from an earlier
        // test. Location permission is granted before the screen is built.
        StaticObjectHolder.baseActStack.clear();
        ShadowAddressBook.addresses.clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(RoadsideAssistanceActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void giveAddress() {
        Address address = new Address(Locale.US);
        address.setSubThoroughfare("1");
        address.setThoroughfare("Main St");
        address.setLocality("Springfield");
        address.setAdminArea("IL");
        address.setPostalCode("62701");
        ShadowAddressBook.addresses.add(address);
    }

    /**
     * A GPS fix at 39.78, -89.65, delivered through the shadow LocationManager to whatever
     * location request is active.
     */
    private void fix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.78);
        location.setLongitude(-89.65);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    /**
     * Worked example of the display: street, city line, then coordinates to five decimals with
     * hemisphere letters. The longitude -89.65 is shown as "89.65000° W".
     */
    private static final String SHOWN = "1 Main St\nSpringfield, IL 62701\nLat: 39.78000\u00b0 N\nLon: 89.65000\u00b0 W";

    @Test
    public void opensWithTheDefaultNumberAndAFixIsReverseGeocoded() {
        assertEquals(app.getString(R.string.IDS_CONTACT_CARRIER_ROADSIDE_NO_CALL), text(R.id.text_contact));
        assertEquals("Please call (800) 555-0100", text(R.id.click_to_send));
        assertEquals("Getting GPS...", text(R.id.gps_location));
        giveAddress();
        fix();
        // The text changes only after the fix has been reverse geocoded, so the test waits for the
        // full display.
        waitFor(() -> text(R.id.gps_location).equals(SHOWN));
    }

    @Test
    public void gpsTimeOutAndGeocodeErrorAskForAFixAgain() {
        // Moving the main looper clock forward by GPSEngine.FIX_TIMEOUT_MS makes the first GPS
        // request time out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GPSEngine.FIX_TIMEOUT_MS));
        // This fix comes with no address in the list, so geocoding gives nothing. The screen keeps
        // "Getting GPS..." and ends up with exactly one new GPS request.
        fix();
        waitFor(() -> shadowOf(app.getSystemService(LocationManager.class))
                .getLocationRequests(LocationManager.GPS_PROVIDER).size() == 1);
        assertEquals("Getting GPS...", text(R.id.gps_location));
        giveAddress();
        // Once an address is available, the next fix produces the full display.
        fix();
        waitFor(() -> text(R.id.gps_location).equals(SHOWN));
    }

    @Test
    public void buttonClosesAndCancelsTheGpsRequest() {
        activity.findViewById(R.id.send_msg_btn).performClick();
        // The button finishes the screen and leaves no GPS request registered.
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(app.getSystemService(LocationManager.class))
                .getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void menuGoesHomeOrExitsOnConfirm() {
        // Home starts SCHI800. Exit shows a confirmation dialog whose positive button finishes the
        // screen after the looper runs.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home));
        assertEquals(app.getPackageName() + ".SCHI800",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_exit));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callbackRoutesStatusesToDialogsAndCancelStopsTheGps() {
        // Asking for a location with true shows a "Getting GPS" progress dialog. Cancelling that
        // dialog hides it and removes the GPS request.
        activity.getGPSLocation(true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertEquals("Getting GPS", shadowOf((ProgressDialog) progress).getMessage());
        progress.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertTrue(shadowOf(app.getSystemService(LocationManager.class))
                .getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        // The callback is an inner class, so it is created through the activity instance.
        RoadsideAssistanceActivity.RoadsideAssistanceCallback callback = activity.new RoadsideAssistanceCallback();
        // Status 3 shows the could-not-process dialog, and status 5 below shows the timed-out
        // dialog.
        callback.onStatusChanged(0, 3, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.IDS_COULD_NOT_PROCESS_YOUR_REQUEST),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        callback.onStatusChanged(0, 5, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.IDS_REQUEST_TIMED_OUT),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }
}
