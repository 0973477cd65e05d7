/*
 * Wraps an IVzwLocationManager remote service in a client-side manager: provider queries,
 * configuration and location requests are forwarded to the service, and a RemoteException is
 * logged and turned into a null, false or silent return. Each LocationListener gets one
 * ListenerTransport binder, kept in mLocationListeners. The service calls back into that
 * transport, which posts each event as a Message to a Handler, so the listener runs on the chosen
 * looper, or on the main looper by default. GPS status listeners work the same way through
 * VzwGpsStatusListenerTransport, whose callbacks also refresh the shared mGpsStatus and
 * mGpsDeviceStatus caches that getVzwGpsStatus and getVzwGpsDeviceStatus copy out. A location
 * request without criteria only works after a request with criteria has set mPrevCriteria.
 */
package com.cybemex.location;

import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.android.internal.location.DummyLocationProvider;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.List;

/**
 * A VzwLocationManager instance is used to access Location services through an
 * IVzwLocationManager service. Locations delivered through
 * LocationListener.onLocationChanged are VzwLocation objects.
 */
public final class VzwLocationManager {
    private static final String TAG = "VzwLocationManager"; // Must be < 23-chars for log routine.

    /**
     * Gates the extra verbose logging in createProvider and _requestLocationUpdates; being a
     * compile-time constant, the compiler drops those branches when it is false.
     */
    public static final boolean LOCAL_LOGV = true;

    public static final String VZW_LBS_PROVIDER = "vzw_lbs";

    /**
     * Assigned once in the constructor, which rejects null, so every remote call below can use it
     * without a null check.
     */
    private IVzwLocationManager mService;

    /* Maps each GPS status listener to the transport registered with the service */
    private final HashMap<VzwGpsStatus.Listener, VzwGpsStatusListenerTransport> mGpsStatusListeners =
            new HashMap<VzwGpsStatus.Listener, VzwGpsStatusListenerTransport>();

    /* Our own copy */
    private final VzwGpsStatus mGpsStatus = new VzwGpsStatus();

    /* Our own gps device status */
    private final VzwGpsDeviceStatus mGpsDeviceStatus = new VzwGpsDeviceStatus();

    /**
     * Criteria last sent to the service, shared by all listeners rather than kept per listener;
     * read and written only inside the mLocationListeners lock in _requestLocationUpdates.
     */
    private VzwCriteria mPrevCriteria = null;

    /**
     * Builds a purely local LocationProvider description from the service's Bundle; no binder call
     * happens here. A key missing from the Bundle reads as false for the boolean flags and 0 for
     * power and accuracy, by the standard Bundle defaults.
     */
    private LocationProvider createProvider(String name, Bundle info) {
        Log.d(TAG, "+ createProvider starting");
        DummyLocationProvider provider = new DummyLocationProvider(name);
        provider.setRequiresNetwork(info.getBoolean("network"));
        provider.setRequiresSatellite(info.getBoolean("satellite"));
        provider.setRequiresCell(info.getBoolean("cell"));
        provider.setHasMonetaryCost(info.getBoolean("cost"));
        provider.setSupportsAltitude(info.getBoolean("altitude"));
        provider.setSupportsSpeed(info.getBoolean("speed"));
        provider.setSupportsBearing(info.getBoolean("bearing"));
        provider.setPowerRequirement(info.getInt("power"));
        provider.setAccuracy(info.getInt("accuracy"));

        if (LOCAL_LOGV)
            Log.d(TAG, "-VzwLocationProvider complete: provider = " + provider);

        return provider;
    }

    /**
     * Get a list of all our location providers.
     * 
     * @return list of provider names, or null if the service call fails
     */
    public List<String> getAllProviders() {
        Log.v(TAG, "getAllProviders");
        List<String> ret = null;
        try {
            ret = mService.getAllProviders();
        } catch (RemoteException ex) {
            Log.e(TAG, "getAllProviders: RemoteException", ex);
        }
        return ret;
    }

    /**
     * Get a list of our location providers. If enabledOnly is true then the list
     * is limited to only enabled location providers.
     * 
     * @param enabledOnly
     * @return list of provider names, or null if the service call fails
     */
    public List<String> getProviders(boolean enabledOnly) {
        Log.v(TAG, "getProviders. enabledOnly=" + enabledOnly);
        List<String> ret = null;
        try {
            ret = mService.getProviders(enabledOnly);
        } catch (RemoteException ex) {
            Log.e(TAG, "getProviders: RemoteException", ex);
        }
        return ret;
    }

    /**
     * A null name is rejected before the service is contacted; a null Bundle from the service, or
     * a RemoteException, yields null instead of a provider.
     */
    public LocationProvider getProvider(String name) {
        Log.v(TAG, "getProvider. name=" + name);
        if (name == null) {
            throw new IllegalArgumentException("name==null");
        }

        LocationProvider ret = null;
        try {
            Bundle info = mService.getProviderInfo(name);
            ret = (info == null) ? null : createProvider(name, info);
        } catch (RemoteException ex) {
            Log.e(TAG, "getProvider: RemoteException", ex);
        }
        return ret;
    }

    /**
     * Takes the first name in the service's order, or null when the list is empty or the service
     * call fails.
     */
    public String getBestProvider(boolean enabledOnly) {
        Log.v(TAG, "getBestProvider. enabledOnly=" + enabledOnly);
        List<String> providers = getProviders(enabledOnly);
        // Example: a provider list of ["a", "b"] returns "a", while an empty list or a failed
        // service call returns null.
        return providers != null && providers.size() > 0 ? providers.get(0) : null;
    }

    /**
     * Returns true only when the remote call completes without a RemoteException; whatever the
     * service does with the parameters is not reflected in the result.
     */
    public boolean setVzwGpsConfigInit(String providerName, VzwGpsConfigInit vzwGpsConfigInit) {
        Log.v(TAG, "setVzwGpsConfigInit. provider=" + providerName + ", params="
                + vzwGpsConfigInit);

        if (providerName == null) {
            throw new IllegalArgumentException("provider==null");
        }

        if (vzwGpsConfigInit == null) {
            throw new IllegalArgumentException("params==null");
        }

        boolean ret = false;
        try {
            mService.setConfigInit(providerName, vzwGpsConfigInit);
            ret = true;
        } catch (RemoteException ex) {
            Log.e(TAG, "removeUpdates: RemoteException", ex);
        }
        return ret;
    }

    /**
     * Continuous updates with no criteria: singleFix is false, and _requestLocationUpdates throws
     * IllegalStateException unless an earlier request on this manager supplied criteria.
     */
    public void requestLocationUpdates(String provider, LocationListener listener) {
        Log.v(TAG, "requestLocationUpdates. provider=" + provider + ", listener=" + listener);
        if (provider == null) {
            throw new IllegalArgumentException("provider==null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener==null");
        }

        _requestLocationUpdates(provider, false, null, listener, null);
    }

    /**
     * The given criteria become mPrevCriteria, which lets later requests without criteria go
     * through.
     */
    public void requestLocationUpdates(String provider, VzwCriteria criteria,
            LocationListener listener) {
        Log.v(TAG, "requestLocationUpdates. provider=" + provider + ", criteria=" + criteria
                + ", listener=" + listener);
        if (provider == null) {
            throw new IllegalArgumentException("provider==null");
        }
        if (criteria == null) {
            throw new IllegalArgumentException("listcriteriaener==null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener==null");
        }

        _requestLocationUpdates(provider, false, criteria, listener, null);
    }

    /**
     * The looper is only used when this listener has no transport yet; an already registered
     * listener keeps the looper its first request chose.
     */
    public void requestLocationUpdates(String provider, VzwCriteria criteria,
            LocationListener listener, Looper looper) {
        Log.v(TAG, "requestLocationUpdates. provider=" + provider + ", criteria=" + criteria
                + ", listener=" + listener);
        if (provider == null) {
            throw new IllegalArgumentException("provider==null");
        }
        if (criteria == null) {
            throw new IllegalArgumentException("listcriteriaener==null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener==null");
        }

        _requestLocationUpdates(provider, false, criteria, listener, looper);
    }

    /**
     * Same as the two-argument form, except that a new transport delivers callbacks on the given
     * looper instead of the main looper.
     */
    public void requestLocationUpdates(String provider, LocationListener listener, Looper looper) {
        Log.v(TAG, "requestLocationUpdates. provider=" + provider + ", listener=" + listener);
        if (provider == null) {
            throw new IllegalArgumentException("provider==null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener==null");
        }

        _requestLocationUpdates(provider, false, null, listener, looper);
    }

    /**
     * Passes singleFix true to the service. The listener still stays in mLocationListeners until
     * removeUpdates is called.
     */
    public void requestSingleLocationUpdate(String provider, LocationListener listener) {
        Log.v(TAG, "requestSingleLocationUpdate. provider=" + provider + ", listener=" + listener);
        if (provider == null) {
            throw new IllegalArgumentException("provider==null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener==null");
        }

        _requestLocationUpdates(provider, true, null, listener, null);
    }

    /**
     * Single-fix request that also stores these criteria as mPrevCriteria for later requests.
     */
    public void requestSingleLocationUpdate(String provider, VzwCriteria criteria,
            LocationListener listener) {
        Log.v(TAG, "requestSingleLocationUpdate. provider=" + provider + ", criteria=" + criteria
                + ", listener=" + listener);
        if (provider == null) {
            throw new IllegalArgumentException("provider==null");
        }
        if (criteria == null) {
            throw new IllegalArgumentException("criteria==null");
        }

        if (listener == null) {
            throw new IllegalArgumentException("listener==null");
        }

        _requestLocationUpdates(provider, true, criteria, listener, null);
    }

    /**
     * Single-fix request without criteria, so it needs an earlier request with criteria; the
     * looper applies only to a new transport.
     */
    public void requestSingleLocationUpdate(String provider, LocationListener listener,
            Looper looper) {
        Log.v(TAG, "requestSingleLocationUpdate. provider=" + provider + ", listener=" + listener);
        if (provider == null) {
            throw new IllegalArgumentException("provider==null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener==null");
        }

        _requestLocationUpdates(provider, true, null, listener, looper);
    }

    /**
     * Single-fix request with explicit criteria and, for a listener registered for the first time,
     * a delivery looper.
     */
    public void requestSingleLocationUpdate(String provider, VzwCriteria criteria,
            LocationListener listener, Looper looper) {
        Log.v(TAG, "requestSingleLocationUpdate. provider=" + provider + ", criteria=" + criteria
                + ", listener=" + listener);
        if (provider == null) {
            throw new IllegalArgumentException("provider==null");
        }
        if (criteria == null) {
            throw new IllegalArgumentException("criteria==null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener==null");
        }

        _requestLocationUpdates(provider, true, criteria, listener, looper);
    }

    // Only one thread at a time should be modifying mLocationListeners
    private HashMap<LocationListener, ListenerTransport> mLocationListeners =
            new HashMap<LocationListener, ListenerTransport>();

    /**
     * Common path for all request overloads. It finds or creates the listener's transport,
     * resolves the criteria, then asks the service, all under one lock, so two threads cannot
     * interleave their map updates, criteria changes and service calls.
     */
    private void _requestLocationUpdates(String provider, boolean singleFix,
            VzwCriteria criteria, LocationListener listener, Looper looper) {
        try {
            synchronized (mLocationListeners) {
                // Reusing the existing transport means the service sees the same binder object on
                // repeat requests for one listener; in that case the looper argument is ignored.
                ListenerTransport transport = mLocationListeners.get(listener);
                if (transport == null) {
                    Log.v(TAG, "using Looper");
                    if (looper == null) {
                        transport = new ListenerTransport(listener, Looper.getMainLooper());
                    } else {
                        transport = new ListenerTransport(listener, looper);
                    }
                }
                // For a reused transport this put only rewrites the same entry.
                mLocationListeners.put(listener, transport);

                // Without criteria a previous request must exist; default criteria are
                // then used for this request.
                if (criteria == null) {
                    if (mPrevCriteria == null) {
                        throw new IllegalStateException("No previous criteria found");
                    }
                    // The previous criteria are not resent: mPrevCriteria is replaced with a fresh
                    // default instance. Trace: request(c1) sets c1; request(null) then sends a new
                    // default VzwCriteria; another request(null) passes the check, because
                    // mPrevCriteria is now non-null, and sends another default.
                    mPrevCriteria = new VzwCriteria();
                } else {
                    if (criteria instanceof VzwCriteria) {
                        mPrevCriteria = criteria;
                    } else {
                        mPrevCriteria = new VzwCriteria(criteria);
                    }
                }

                if (LOCAL_LOGV) {
                    Log.v(TAG, "service requestLocationUpdates . provider=" + provider
                            + ", isSingleFix " + singleFix + ", mPrevCriteria=" + mPrevCriteria
                            + ", transport=" + transport);
                }
                // The service call stays inside the lock so the criteria it sends are the ones
                // this request just stored, not ones another thread set in between.
                mService.requestLocationUpdates(provider, singleFix, mPrevCriteria, transport);
            }
        } catch (RemoteException ex) {
            // The listener was already put in the map before the failing call, so it stays
            // registered locally, and removeUpdates will still try to unregister its transport.
            Log.e(TAG, "requestLocationUpdates: DeadObjectException", ex);
        }
    }

    /**
     * A listener that was never registered is a no-op. The local entry is removed before the
     * remote call, so if that call fails the entry is still gone, and a later request builds a new
     * transport.
     */
    public void removeUpdates(LocationListener listener) {
        Log.v(TAG, "removeUpdates. listener=" + listener);
        if (listener == null) {
            throw new IllegalArgumentException("listener==null");
        }

        try {
            ListenerTransport transport = mLocationListeners.remove(listener);
            if (transport != null) {
                mService.removeUpdates(transport);
            }
        } catch (RemoteException ex) {
            Log.e(TAG, "removeUpdates: DeadObjectException", ex);
        }
    }

    /**
     * Binder stub the service calls on a binder thread. Each callback packs its arguments into a
     * Message for mListenerHandler, so the LocationListener methods run on the handler's looper,
     * one at a time and in arrival order.
     */
    private class ListenerTransport extends ILocationListener.Stub {
        private static final int TYPE_LOCATION_CHANGED = 1;
        private static final int TYPE_STATUS_CHANGED = 2;
        private static final int TYPE_PROVIDER_ENABLED = 3;
        private static final int TYPE_PROVIDER_DISABLED = 4;

        private LocationListener mListener;
        private final Handler mListenerHandler;

        ListenerTransport(LocationListener listener, Looper looper) {
            mListener = listener;

            // With no looper, the plain Handler constructor binds to the constructing thread's
            // looper, and throws if that thread has none.
            if (looper == null) {
                mListenerHandler = new Handler() {
                    @SuppressWarnings({
                        "synthetic-access"
                    })
                    @Override
                    public void handleMessage(Message msg) {
                        _handleMessage(msg);
                    }
                };
            } else {
                mListenerHandler = new Handler(looper) {
                    @Override
                    public void handleMessage(Message msg) {
                        _handleMessage(msg);
                    }
                };
            }
        }

        public void onLocationChanged(VzwLocation location) {
            Log.v(TAG, "onLocationChanged");
            Message msg = Message.obtain();
            msg.what = TYPE_LOCATION_CHANGED;
            // The received location travels as msg.obj; _handleMessage builds a new VzwLocation
            // from it before calling the listener.
            msg.obj = location;
            mListenerHandler.sendMessage(msg);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.v(TAG, "onStatusChanged");
            Message msg = Message.obtain();
            msg.what = TYPE_STATUS_CHANGED;
            // A Message carries only one obj, so provider, status and extras are packed into a
            // Bundle. A null extras is left out, and getBundle then returns null on the handler
            // side, so null reaches the listener unchanged.
            Bundle b = new Bundle();
            b.putString("provider", provider);
            b.putInt("status", status);
            if (extras != null)
                b.putBundle("extras", extras);
            msg.obj = b;
            mListenerHandler.sendMessage(msg);
        }

        public void onProviderEnabled(String provider) {
            Log.v(TAG, "onProviderEnabled");
            Message msg = Message.obtain();
            msg.what = TYPE_PROVIDER_ENABLED;
            msg.obj = provider;
            mListenerHandler.sendMessage(msg);
        }

        public void onProviderDisabled(String provider) {
            Log.v(TAG, "onProviderDisabled");
            Message msg = Message.obtain();
            msg.what = TYPE_PROVIDER_DISABLED;
            msg.obj = provider;
            mListenerHandler.sendMessage(msg);
        }

        private void _handleMessage(Message msg) {
            Log.v(TAG, "handleMessage, message type: " + msg.what);
            // A message whose what matches none of the four types is dropped without reaching the
            // listener.
            switch (msg.what) {
                case TYPE_LOCATION_CHANGED:
                    // Constructs a new VzwLocation from the queued one and passes that to the
                    // listener, not the object that came over the binder.
                    VzwLocation location = new VzwLocation((VzwLocation)msg.obj);
                    mListener.onLocationChanged(location);
                    break;

                case TYPE_STATUS_CHANGED:
                    Bundle b = (Bundle) msg.obj;
                    String provider = b.getString("provider");
                    int status = b.getInt("status");
                    Bundle extras = b.getBundle("extras");
                    mListener.onStatusChanged(provider, status, extras);
                    break;

                case TYPE_PROVIDER_ENABLED:
                    mListener.onProviderEnabled((String) msg.obj);
                    break;

                case TYPE_PROVIDER_DISABLED:
                    mListener.onProviderDisabled((String) msg.obj);
                    break;
            }
            return;
        }

    }

    /**
     * Returns false both for a disabled provider and for a failed service call; the provider name
     * is passed through without a null check.
     */
    public boolean isProviderEnabled(String provider) {
        Log.v(TAG, "isProviderEnabled: provider = " + provider);
        boolean ret = false;
        try {
            ret = mService.isProviderEnabled(provider);
        } catch (RemoteException ex) {
            Log.e(TAG, "isProviderEnabled: RemoteException", ex);
        }
        return ret;
    }

    /**
     * An already registered listener returns true at once, without contacting the service. A
     * transport is stored only when the service returns true, so a refused or failed registration
     * leaves no entry, and a later call tries again with a new transport.
     */
    public boolean addVzwGpsStatusListener(VzwGpsStatus.Listener listener) {
        Log.v(TAG, "+addVzwGpsStatusListener. listener=" + listener);
        boolean result = false;

        if (mGpsStatusListeners.get(listener) != null) {
            Log.v(TAG, "-addVzwGpsStatusListener. listener=" + listener);
            return true;
        }

        try {
            VzwGpsStatusListenerTransport transport = new VzwGpsStatusListenerTransport(
                    listener);
            Log.v(TAG, "+addVzwGpsStatusListener to service: transport = " + transport);
            result = mService.addGpsStatusListener(transport);
            Log.v(TAG, "-addVzwGpsStatusListener to service: result = " + result);
            if (result)
                mGpsStatusListeners.put(listener, transport);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in registerGpsStatusListener: ", e);
            Log.v(TAG, "-addVzwGpsStatusListener. listener=" + listener);
        }

        Log.v(TAG, "-addVzwGpsStatusListener. listener=" + listener);
        return result;
    }

    /**
     * An unknown listener is a no-op; the map entry is removed before the remote call, so a
     * RemoteException still leaves the listener unregistered locally.
     */
    public void removeVzwGpsStatusListener(VzwGpsStatus.Listener listener) {
        Log.v(TAG, "removeVzwGpsStatusListener. listener=" + listener);
        try {
            VzwGpsStatusListenerTransport transport = mGpsStatusListeners.remove(listener);
            if (transport != null) {
                mService.removeGpsStatusListener(transport);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in unregisterGpsStatusListener: ", e);
        }
    }

    /**
     * A caller may pass an instance to reuse, or null to get a new one; either way it is filled
     * from the cached mGpsStatus, which holds whatever the latest satellite callback from any
     * registered transport stored.
     */
    public VzwGpsStatus getVzwGpsStatus(VzwGpsStatus status) {
        Log.v(TAG, "getVzwGpsStatus. status=" + status);
        if (status == null) {
            status = new VzwGpsStatus();
        }
        status.setStatus(mGpsStatus);
        return status;
    }

    /**
     * Same reuse-or-allocate pattern as getVzwGpsStatus, filled from the mGpsDeviceStatus cache
     * that onGpsDeviceStatusChanged keeps up to date.
     */
    public VzwGpsDeviceStatus getVzwGpsDeviceStatus(VzwGpsDeviceStatus deviceStatus) {
        Log.v(TAG, "getVzwGpsDeviceStatus. status=" + deviceStatus);
        if (deviceStatus == null) {
            deviceStatus = new VzwGpsDeviceStatus();
        }
        deviceStatus.set(mGpsDeviceStatus);
        return deviceStatus;
    }

    /**
     * Receives GPS status callbacks from the service, updates the cached status
     * and forwards the event to the registered VzwGpsStatus.Listener through a
     * handler.
     */

    private class VzwGpsStatusListenerTransport extends IVzwGpsStatusListener.Stub {
        private final VzwGpsStatus.Listener mListener;

        /**
         * Created with the plain Handler constructor, so it binds to the looper of the thread that
         * called addVzwGpsStatusListener, which must have one; the listener runs on that thread
         * while holding the mGpsStatus monitor.
         */
        private final Handler mGpsHandler = new Handler() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void handleMessage(Message msg) {
                synchronized (mGpsStatus) {
                    mListener.onGpsStatusChanged(msg.what);
                }
            }
        };

        VzwGpsStatusListenerTransport(VzwGpsStatus.Listener listener) {
            mListener = listener;
        }

        public void onGpsStatusChanged(int event) {
            // A null listener can be registered, since the map accepts it; its transport then
            // drops every event. Otherwise the event code is forwarded unchanged as msg.what.
            if (mListener != null) {
                Message msg = Message.obtain();
                msg.what = event;
                mGpsHandler.sendMessage(msg);
            }
        }

        public void onSvStatusChanged(int svCount, int fixCount, int[] prn, int[] prnInUse,
                float[] snr, float[] elevation, float[] azimuth) {
            if (mListener != null) {
                // The shared cache is updated on the binder thread before the message is posted,
                // so a listener reading getVzwGpsStatus from its callback sees this update or a
                // later one.
                mGpsStatus.setStatus(svCount, fixCount, prn, prnInUse, snr, elevation,
                        azimuth);

                Message msg = Message.obtain();
                // The listener receives code 9 through onGpsStatusChanged. The cleared code-25
                // messages are the ones onGpsDeviceStatusChanged posts; the device cache itself is
                // kept.
                msg.what = 9;
                // Clear out any pending device status messages
                mGpsHandler.removeMessages(25);
                mGpsHandler.sendMessage(msg);
            }
        }

        /**
         * Same handling as onSvStatusChanged, for integer arrays instead of float arrays.
         */
        public void 
                onSatStatusChanged(int svCount, int fixCount, int[] prn, int[] prnInUse,
                        int[] snr, int[] elevation, int[] azimuth)
                        throws RemoteException {
            if (mListener != null) {
                mGpsStatus.setStatus(svCount, fixCount, prn, prnInUse, snr, elevation, azimuth);

                Message msg = Message.obtain();
                msg.what = 9;
                // Clear out any pending device status messages
                mGpsHandler.removeMessages(25);
                mGpsHandler.sendMessage(msg);
            }
        }

        public void onGpsDeviceStatusChanged(VzwGpsDeviceStatus deviceStatus) {
            if (mListener != null) {
                // Removing any queued code-25 message before sending a new one leaves at most one
                // pending. For example, three quick device updates produce a single listener
                // callback, which reads the latest cached device status.
                mGpsDeviceStatus.set(deviceStatus);

                Message msg = Message.obtain();
                msg.what = 25;
                // Clear out any pending device status messages
                mGpsHandler.removeMessages(25);
                mGpsHandler.sendMessage(msg);
            }
        }
    }

    /**
     * A null service is rejected with InvalidParameterException, a subclass of
     * IllegalArgumentException, so no instance ever holds a null mService.
     */
    public VzwLocationManager(IVzwLocationManager service) {
        Log.v(TAG, "+Constructor: service = " + service);
        if (service == null) {
            throw new InvalidParameterException("service = null");
        }

        mService = service;
        Log.v(TAG, "-Constructor complete service = " + service);
    }
}
