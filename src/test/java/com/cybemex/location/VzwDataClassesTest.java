/*
 * Checks that the Vzw value classes refuse out-of-range settings with IllegalArgumentException,
 * mask credentials in their text forms, and come back equal after a Parcel round trip. Each test
 * sets fields, compares getters or toString, then sends the value through roundTrip with the
 * class's CREATOR and checks the copy. Copy constructors are checked the same way. Robolectric
 * supplies Parcel and Location on the JVM.
 */
package com.cybemex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VzwDataClassesTest {

    /**
     * Writes the value into a fresh Parcel and reads it back through the given creator, as a
     * receiving process would.
     */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the position at the end; without rewinding, the creator would read past
        // the written data.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * Passes only when the call throws IllegalArgumentException. fail throws AssertionError, which
     * the catch does not take, so an accepted call fails the test.
     */
    private static void rejects(Runnable call) {
        try {
            call.run();
            fail("accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void fixRateAndPerformanceRejectBadValuesAndSurviveAParcel() {
        VzwGpsFixRate rate = new VzwGpsFixRate();
        // A fix count of 0 and a negative time between fixes are both refused.
        rejects(() -> rate.setGpsFixRate(0, 5));
        rejects(() -> rate.setGpsFixRate(3, -1));
        // A fresh rate, after the refused calls, is expected to read 10 fixes with 5 between them.
        assertEquals("mNumFixes=10, mTimeBetweenFixes=5", rate.toString());
        // The infinite count with 0 between fixes is accepted and is expected back as
        // Integer.MAX_VALUE after the parcel trip.
        rate.setGpsFixRate(VzwGpsFixRate.INFINITE_NUM_FIXES, 0);
        assertEquals(Integer.MAX_VALUE, roundTrip(rate, VzwGpsFixRate.CREATOR).getNumFixes());

        VzwGpsPerformance performance = new VzwGpsPerformance();
        // A negative vertical accuracy or response time is refused; the fresh vertical accuracy
        // checked below is 5.
        rejects(() -> performance.setPerformance(-1, 1, 1));
        rejects(() -> performance.setPerformance(1, 1, -1));
        assertEquals(5, performance.getVerticalAccuracy());
        // The arguments are vertical accuracy, horizontal accuracy and preferred response time, as
        // the copy's getters show: 3, 8 and 30.
        performance.setPerformance(3, 8, 30);
        VzwGpsPerformance copy = roundTrip(performance, VzwGpsPerformance.CREATOR);
        assertEquals(3, copy.getVerticalAccuracy());
        assertEquals(8, copy.getHorizontalAccuracy());
        assertEquals(30, copy.getPreferredResponseTime());

        VzwCriteria criteria = new VzwCriteria();
        // The criteria hand out their own fix-rate and performance objects, so setting them in
        // place changes the criteria, as the parcel copy below confirms.
        criteria.getGpsFixRate().setGpsFixRate(VzwGpsFixRate.INFINITE_NUM_FIXES, 0);
        criteria.getGpsPerformance().setPerformance(3, 8, 30);
        VzwCriteria sent = roundTrip(criteria, VzwCriteria.CREATOR);
        assertEquals(Integer.MAX_VALUE, sent.getGpsFixRate().getNumFixes());
        // The copy constructor carries performance over: horizontal accuracy 8 survives the parcel
        // trip and then the copy.
        assertEquals(8, new VzwCriteria(sent).getGpsPerformance().getHorizontalAccuracy());
    }

    @Test
    public void configInitMasksCredentialsAndSurvivesAParcel() throws Exception {
        VzwGpsConfigInit config = new VzwGpsConfigInit();
        // A null password is expected back from the getter as an empty text rather than null.
        config.setCredentials(7, null);
        assertEquals("", config.getApplicationPassword());
        config.setMpc(InetAddress.getByAddress(new byte[] { 10, 0, 0, 2 }), 7275);
        config.setSmsPrefixInfo("//VZ", "com.example.app");
        List<String> dumped = new ArrayList<String>();
        // dump writes one line per field through the given sink with the prefix. The second line
        // is the password and shows only stars.
        config.dump(dumped::add, "  ");
        assertEquals("  mApplicationPassword=***", dumped.get(1));
        // toString masks the application id as well, so neither credential shows in either text
        // form.
        assertTrue(config.toString().startsWith("mApplicationId=***"));

        // The id, the MPC host and port, and the fully qualified app name all survive the parcel
        // unmasked.
        VzwGpsConfigInit copy = roundTrip(config, VzwGpsConfigInit.CREATOR);
        assertEquals(7, copy.getApplicationId());
        assertEquals("10.0.0.2", copy.getMpcHost().getHostAddress());
        assertEquals(7275, copy.getMpcPort());
        assertEquals("com.example.app", copy.getFullyQualifiedAppName());
        // After resetMpc the host is expected back as null from a parcel, so a cleared host also
        // survives the trip.
        config.resetMpc();
        assertNull(roundTrip(config, VzwGpsConfigInit.CREATOR).getMpcHost());
    }

    @Test
    public void deviceStatusKeepsSatellitesWithDataAndSurvivesAParcel() {
        VzwGpsDeviceStatus status = new VzwGpsDeviceStatus();
        // The third argument sets ephemeris bits by array index and the fourth sets almanac bits.
        // 0b101 marks entries 0 and 2, PRN 3 and PRN 14, whose C/N values are 30 and 32. Entries
        // with neither bit, PRN 9, 20 and 22, are left out of the text.
        status.setSatelliteStatus(new int[] { 3, 9, 14, 20, 22 }, new int[] { 30, 31, 32 }, 0b101, 0);
        status.setHwState(VzwGpsDeviceStatus.HW_STATE_IDLE);
        assertEquals("Hw state: Idle Satellite: PRN: 3, C/N: 30.0, In Alamanac: false, In Ephm: true"
                + " Satellite: PRN: 14, C/N: 32.0, In Alamanac: false, In Ephm: true", status.toString());
        // The copy constructor must give the same text.
        assertEquals(status.toString(), new VzwGpsDeviceStatus(status).toString());

        VzwGpsDeviceStatus copy = roundTrip(status, VzwGpsDeviceStatus.CREATOR);
        // Only the two listed satellites count after the trip.
        assertEquals(2, copy.getMaximumPossibleSatelliteCount());
        assertEquals(status.toString(), copy.toString());
        // reset clears the valid-field flags, and with none set, toString prints nothing, not even
        // the hardware state.
        copy.reset();
        assertEquals(0, copy.getValidFields());
        assertEquals("", copy.toString());

        // setStatus takes float C/N values. With almanac bit 0 set for its single entry, PRN 8
        // reports an almanac and a C/N of 12.5.
        status.setStatus(new int[] { 8 }, new float[] { 12.5f }, 0, 1);
        VzwGpsSatelliteStatus satellite = status.satellites().iterator().next();
        assertEquals(8, satellite.getPrn());
        assertTrue(satellite.hasAlmanac());
        assertEquals(12.5f, satellite.getCnr(), 0f);
    }

    @Test
    public void locationSurvivesAParcelAsVzwLocation() {
        // A plain platform Location wrapped in VzwLocation keeps its latitude, longitude and
        // provider through the parcel.
        Location fix = new Location(VzwLocationManager.VZW_LBS_PROVIDER);
        fix.setLatitude(40.1);
        fix.setLongitude(-74.2);
        VzwLocation copy = roundTrip(new VzwLocation(fix), VzwLocation.CREATOR);
        assertEquals(40.1, copy.getLatitude(), 0);
        assertEquals(-74.2, copy.getLongitude(), 0);
        assertEquals(VzwLocationManager.VZW_LBS_PROVIDER, copy.getProvider());
    }
}
