/*
 * Drives a VzwLocationManager that wraps an in-process VzwLocationService. The service's report
 * and setter methods play the device side, and Recorder listeners catch what reaches the app.
 * Callbacks are posted to loopers, so each check first idles the main looper, or waits for a
 * HandlerThread's looper, before reading the queue. The tests cover provider listing and
 * properties, the config hand-off, per-listener fix counts and loopers, single and repeated
 * requests, removal, and GPS status listeners that read the manager's cached status during their
 * callback.
 */
package com.cybemex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Binder;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VzwLocationManagerTest {

    /**
     * The expected event texts show this provider name as vzw_lbs.
     */
    private static final String VZW = VzwLocationManager.VZW_LBS_PROVIDER;

    private VzwLocationService service;
    private VzwLocationManager manager;

    /** Records each callback as text, with the looper it ran on. */
    private static class Recorder implements LocationListener {
        final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();
        final List<Looper> loopers = new ArrayList<Looper>();

        @Override
        public void onLocationChanged(Location location) {
            // The looper is kept so that tests can check which thread a fix was delivered on.
            loopers.add(Looper.myLooper());
            // The text starts with vzw only when the fix arrives as a VzwLocation, so the tests
            // see the class the manager delivered.
            events.add((location instanceof VzwLocation ? "vzw " : "") + location.getLatitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Provider, status code and the satellites extra go into one line, so a test checks
            // all three at once.
            events.add("status " + provider + " " + status + " " + extras.getInt("satellites"));
        }

        @Override
        public void onProviderEnabled(String provider) {
            events.add("enabled " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            events.add("disabled " + provider);
        }

        /**
         * Idles the main looper first so that callbacks posted there run. Callbacks on another
         * looper arrive on their own thread, so the poll waits up to 5 seconds and gives null if
         * nothing came.
         */
        String next() throws InterruptedException {
            shadowOf(Looper.getMainLooper()).idle();
            return events.poll(5, TimeUnit.SECONDS);
        }
    }

    @Before
    public void setUp() {
        // A new service and manager for every test, so enabled flags, criteria and request counts
        // never carry over.
        service = new VzwLocationService();
        manager = new VzwLocationManager(service);
    }

    /**
     * A fix from the Vzw provider at a fixed longitude; only the latitude is checked.
     */
    private static Location fix(double latitude) {
        Location location = new Location(VZW);
        location.setLatitude(latitude);
        location.setLongitude(-122.0);
        return location;
    }

    /**
     * Allows numFixes fixes, 1 apart; the delivery test shows the request ends after that many
     * fixes.
     */
    private static VzwCriteria criteria(long numFixes) {
        VzwCriteria criteria = new VzwCriteria();
        criteria.getGpsFixRate().setGpsFixRate(numFixes, 1);
        return criteria;
    }

    @Test
    public void listsDescribesAndPicksProviders() {
        // Both providers are listed, Vzw first.
        assertEquals(List.of(VZW, VzwLocationService.NETWORK_PROVIDER), manager.getAllProviders());
        // Disabling the network provider drops it from the enabled list and leaves Vzw as the best
        // enabled provider.
        service.setProviderEnabled(VzwLocationService.NETWORK_PROVIDER, false);
        assertEquals(List.of(VZW), manager.getProviders(true));
        assertFalse(manager.isProviderEnabled(VzwLocationService.NETWORK_PROVIDER));
        assertEquals(VZW, manager.getBestProvider(true));

        // The Vzw provider is described as satellite-based with fine accuracy, high power and
        // altitude, and it needs no network.
        LocationProvider provider = manager.getProvider(VZW);
        assertEquals(VZW, provider.getName());
        assertTrue(provider.requiresSatellite());
        assertFalse(provider.requiresNetwork());
        assertTrue(provider.supportsAltitude());
        assertEquals(Criteria.POWER_HIGH, provider.getPowerRequirement());
        assertEquals(Criteria.ACCURACY_FINE, provider.getAccuracy());
        // The network provider is the one with a monetary cost, and an unknown name gives null
        // rather than an exception.
        assertTrue(manager.getProvider(VzwLocationService.NETWORK_PROVIDER).hasMonetaryCost());
        assertNull(manager.getProvider("unknown"));

        // A binder whose every transaction throws RemoteException. asInterface wraps it in a proxy
        // because it holds no local interface.
        IVzwLocationManager failing = IVzwLocationManager.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new RemoteException();
            }
        });
        // The manager is expected to absorb the remote failure and answer null.
        assertNull(new VzwLocationManager(failing).getBestProvider(true));
    }

    @Test
    public void handsConfigInitToTheService() throws Exception {
        // The config set through the manager must be readable from the service under the same
        // provider name.
        VzwGpsConfigInit config = new VzwGpsConfigInit();
        config.setCredentials(42, "secret");
        config.setMpc(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), 8888);
        // setVzwGpsConfigInit reports acceptance as true.
        assertTrue(manager.setVzwGpsConfigInit(VZW, config));
        assertEquals(8888, service.getConfigInit(VZW).getMpcPort());
        assertEquals(42, service.getConfigInit(VZW).getApplicationId());
    }

    @Test
    public void deliversUpdatesOnTheListenersLooperUntilItsFixesAreDone() throws Exception {
        // A separate looper thread lets the test check that callbacks follow the looper given with
        // the request, not the caller's thread.
        HandlerThread thread = new HandlerThread("listener");
        thread.start();
        Recorder listener = new Recorder();
        // Two fixes are allowed, so the request must end after the second location.
        manager.requestLocationUpdates(VZW, criteria(2), listener, thread.getLooper());

        // The listener is expected to get this fix as a VzwLocation on the thread's looper.
        service.reportLocation(VZW, fix(37.5));
        assertEquals("vzw 37.5", listener.next());
        assertSame(thread.getLooper(), listener.loopers.get(0));
        Bundle extras = new Bundle();
        extras.putInt("satellites", 7);
        // Status code 2 is LocationProvider.AVAILABLE, and 7 comes from the satellites extra.
        service.reportProviderStatus(VZW, LocationProvider.AVAILABLE, extras);
        assertEquals("status vzw_lbs 2 7", listener.next());
        // Disable and enable events reach the listener but do not use up a fix.
        service.setProviderEnabled(VZW, false);
        assertEquals("disabled vzw_lbs", listener.next());
        service.setProviderEnabled(VZW, true);
        assertEquals("enabled vzw_lbs", listener.next());
        // This second fix uses up the two allowed, so the service holds no request afterwards.
        service.reportLocation(VZW, fix(37.6));
        assertEquals("vzw 37.6", listener.next());
        assertEquals(0, service.getRequestCount());
        thread.quit();
    }

    @Test
    public void singleFixAndRemoveUpdates() throws Exception {
        Recorder single = new Recorder();
        // A single update delivers one fix even though the criteria allow 5.
        manager.requestSingleLocationUpdate(VZW, criteria(5), single);
        service.reportLocation(VZW, fix(1.0));
        service.reportLocation(VZW, fix(2.0));
        // Only the first of the two reported fixes is delivered; the poll below finds nothing
        // within 100 ms.
        assertEquals("vzw 1.0", single.next());
        assertNull(single.events.poll(100, TimeUnit.MILLISECONDS));
        // With no looper given, the fix arrives on the main looper.
        assertSame(Looper.getMainLooper(), single.loopers.get(0));

        Recorder continuous = new Recorder();
        // A request without criteria. The test relies on the single request above having given
        // this manager criteria, since requestRules shows that a fresh manager refuses this call.
        manager.requestLocationUpdates(VZW, continuous);
        // Removed before any fix, so the next report reaches nobody.
        manager.removeUpdates(continuous);
        service.reportLocation(VZW, fix(3.0));
        shadowOf(Looper.getMainLooper()).idle();
        // idle runs everything posted to the main looper, so an empty queue here means nothing was
        // delivered.
        assertTrue(continuous.events.isEmpty());
        // The removal and the finished single request leave no request in the service.
        assertEquals(0, service.getRequestCount());
    }

    @Test
    public void requestRules() throws Exception {
        Recorder listener = new Recorder();
        try {
            // A fresh manager with no earlier criteria refuses a request without them by throwing
            // IllegalStateException.
            manager.requestLocationUpdates(VZW, listener);
            fail("a request without criteria needs earlier criteria");
        } catch (IllegalStateException expected) {
        }
        // Removing a listener that was never registered is expected not to throw.
        manager.removeUpdates(new Recorder());

        HandlerThread thread = new HandlerThread("first");
        thread.start();
        Recorder other = new Recorder();
        // Ten fixes, delivered on the first thread's looper.
        manager.requestLocationUpdates(VZW, criteria(10), other, thread.getLooper());
        // Asking again for the same listener, without criteria and with the main looper, is
        // expected to keep the one existing request. The count stays 1, and the fix still arrives
        // on the first thread's looper.
        manager.requestLocationUpdates(VZW, other, Looper.getMainLooper());
        assertEquals(1, service.getRequestCount());
        service.reportLocation(VZW, fix(4.0));
        assertEquals("vzw 4.0", other.next());
        assertSame(thread.getLooper(), other.loopers.get(0));
        thread.quit();
    }

    @Test
    public void statusListenerReadsTheCachedStatusOfItsEvent() throws Exception {
        final List<String> seen = new ArrayList<String>();
        // The listener reads the manager's cached status inside the callback, so the cache must
        // already hold the reported data when the event is delivered.
        VzwGpsStatus.Listener listener = new VzwGpsStatus.Listener() {
            @Override
            public void onGpsStatusChanged(int event) {
                // In the expected list, satellite reports arrive as event 9 and the device status
                // as event 25; any other event is recorded by its number.
                if (event == 9) {
                    for (VzwGpsSatellite satellite : manager.getVzwGpsStatus(null).getSatellites()) {
                        seen.add(satellite.getPrn() + (satellite.isUsedInFix() ? " fix " : " ") + satellite.getSnr());
                    }
                } else if (event == 25) {
                    seen.add(manager.getVzwGpsDeviceStatus(null).toString());
                } else {
                    seen.add("event " + event);
                }
            }
        };
        // Adding succeeds while the Vzw provider is enabled.
        assertTrue(manager.addVzwGpsStatusListener(listener));
        service.reportGpsEvent(1);
        // Two satellites, PRN 12 and PRN 5. PRN 5 is in the used array, so it reads as used in the
        // fix with SNR 41 from the second entry, and PRN 12 takes 30. The expected order lists PRN
        // 5 first.
        service.reportSatelliteStatus(2, 1, new int[] { 12, 5 }, new int[] { 5 },
                new float[] { 30f, 41f }, new float[] { 10f, 20f }, new float[] { 90f, 180f });
        shadowOf(Looper.getMainLooper()).idle();
        // The integer form of the report: PRN 7 with an empty used array, so it is not in the fix,
        // and its SNR 22 reads back as 22.0.
        service.reportSatelliteStatus(1, 0, new int[] { 7 }, new int[0], new int[] { 22 },
                new int[] { 45 }, new int[] { 270 });
        shadowOf(Looper.getMainLooper()).idle();
        VzwGpsDeviceStatus device = new VzwGpsDeviceStatus();
        device.setHwState(VzwGpsDeviceStatus.HW_STATE_ON);
        // Only the hardware state is set, so the device status prints as Hw state: On alone.
        service.reportDeviceStatus(device);
        shadowOf(Looper.getMainLooper()).idle();
        // Each report must have reached the listener once, in order.
        assertEquals(List.of("event 1", "5 fix 41.0", "12 30.0", "7 22.0", "Hw state: On"), seen);

        // After removal, event 2 reaches nobody, and the list keeps its five entries.
        manager.removeVzwGpsStatusListener(listener);
        service.reportGpsEvent(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, seen.size());
    }

    @Test
    public void refusedStatusListenerIsNotKept() throws Exception {
        final List<Integer> events = new ArrayList<Integer>();
        VzwGpsStatus.Listener listener = events::add;
        // Adding a status listener while the Vzw provider is disabled is refused.
        service.setProviderEnabled(VZW, false);
        assertFalse(manager.addVzwGpsStatusListener(listener));
        service.setProviderEnabled(VZW, true);
        // After re-enabling, the same listener is accepted. A single delivery of event 1 shows
        // that the refused add left no second registration.
        assertTrue(manager.addVzwGpsStatusListener(listener));
        service.reportGpsEvent(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), events);
    }
}
