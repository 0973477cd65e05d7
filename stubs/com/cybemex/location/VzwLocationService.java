/*
 * Stand-in for the device's location service behind IVzwLocationManager, which the handset
 * provides, and for its GPS device: the device side's report methods stand for the hardware.
 */
package com.cybemex.location;

import android.location.Criteria;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VzwLocationService extends IVzwLocationManager.Stub {

    public static final String NETWORK_PROVIDER = "network";

    private final Map<String, Bundle> mProviderInfo = new LinkedHashMap<String, Bundle>();
    private final Map<String, Boolean> mEnabled = new HashMap<String, Boolean>();
    private final Map<String, VzwGpsConfigInit> mConfigInit = new HashMap<String, VzwGpsConfigInit>();
    private final Map<IBinder, Request> mRequests = new LinkedHashMap<IBinder, Request>();
    private final List<IVzwGpsStatusListener> mStatusListeners = new ArrayList<IVzwGpsStatusListener>();

    private static class Request {
        String provider;
        boolean singleFix;
        long fixesLeft;
        ILocationListener listener;
    }

    public VzwLocationService() {
        addProvider(VzwLocationManager.VZW_LBS_PROVIDER, false, true, Criteria.POWER_HIGH,
                Criteria.ACCURACY_FINE);
        addProvider(NETWORK_PROVIDER, true, false, Criteria.POWER_LOW, Criteria.ACCURACY_COARSE);
    }

    private void addProvider(String name, boolean network, boolean satellite, int power,
            int accuracy) {
        Bundle info = new Bundle();
        info.putBoolean("network", network);
        info.putBoolean("satellite", satellite);
        info.putBoolean("cell", network);
        info.putBoolean("cost", network);
        info.putBoolean("altitude", satellite);
        info.putBoolean("speed", satellite);
        info.putBoolean("bearing", satellite);
        info.putInt("power", power);
        info.putInt("accuracy", accuracy);
        mProviderInfo.put(name, info);
        mEnabled.put(name, true);
    }

    public synchronized List<String> getAllProviders() {
        return new ArrayList<String>(mProviderInfo.keySet());
    }

    public synchronized List<String> getProviders(boolean enabledOnly) {
        List<String> result = new ArrayList<String>();
        for (String name : mProviderInfo.keySet()) {
            if (!enabledOnly || mEnabled.get(name)) {
                result.add(name);
            }
        }
        return result;
    }

    public synchronized Bundle getProviderInfo(String provider) {
        return mProviderInfo.get(provider);
    }

    public synchronized boolean isProviderEnabled(String provider) {
        return Boolean.TRUE.equals(mEnabled.get(provider));
    }

    public synchronized void setConfigInit(String provider, VzwGpsConfigInit configInit) {
        if (!mProviderInfo.containsKey(provider)) {
            throw new IllegalArgumentException("unknown provider " + provider);
        }
        mConfigInit.put(provider, configInit);
    }

    /** The configuration last handed over for a provider, as the device uses it. */
    public synchronized VzwGpsConfigInit getConfigInit(String provider) {
        return mConfigInit.get(provider);
    }

    public synchronized void requestLocationUpdates(String provider, boolean singleFix,
            VzwCriteria criteria, ILocationListener listener) {
        if (!mProviderInfo.containsKey(provider)) {
            throw new IllegalArgumentException("unknown provider " + provider);
        }
        Request request = new Request();
        request.provider = provider;
        request.singleFix = singleFix;
        request.fixesLeft = criteria.getGpsFixRate().getNumFixes();
        request.listener = listener;
        mRequests.put(listener.asBinder(), request);
    }

    public synchronized void removeUpdates(ILocationListener listener) {
        mRequests.remove(listener.asBinder());
    }

    /** Refused while the satellite provider is off. */
    public synchronized boolean addGpsStatusListener(IVzwGpsStatusListener listener) {
        if (!isProviderEnabled(VzwLocationManager.VZW_LBS_PROVIDER)) {
            return false;
        }
        mStatusListeners.add(listener);
        return true;
    }

    public synchronized void removeGpsStatusListener(IVzwGpsStatusListener listener) {
        mStatusListeners.remove(listener);
    }

    /** How many location requests are registered. */
    public synchronized int getRequestCount() {
        return mRequests.size();
    }

    // ---------------- the GPS device side ------------------------------ //

    /** A fix of a provider goes to its requests; a request ends after its last fix. */
    public synchronized void reportLocation(String provider, Location fix) {
        Iterator<Request> it = mRequests.values().iterator();
        while (it.hasNext()) {
            Request request = it.next();
            if (!request.provider.equals(provider)) {
                continue;
            }
            try {
                request.listener.onLocationChanged(new VzwLocation(fix));
            } catch (RemoteException e) {
                it.remove();
                continue;
            }
            request.fixesLeft--;
            if (request.singleFix || request.fixesLeft <= 0) {
                it.remove();
            }
        }
    }

    public synchronized void reportProviderStatus(String provider, int status, Bundle extras) {
        for (Request request : requestsFor(provider)) {
            try {
                request.listener.onStatusChanged(provider, status, extras);
            } catch (RemoteException e) {
                mRequests.remove(request.listener.asBinder());
            }
        }
    }

    public synchronized void setProviderEnabled(String provider, boolean enabled) {
        mEnabled.put(provider, enabled);
        for (Request request : requestsFor(provider)) {
            try {
                if (enabled) {
                    request.listener.onProviderEnabled(provider);
                } else {
                    request.listener.onProviderDisabled(provider);
                }
            } catch (RemoteException e) {
                mRequests.remove(request.listener.asBinder());
            }
        }
    }

    private List<Request> requestsFor(String provider) {
        List<Request> result = new ArrayList<Request>();
        for (Request request : mRequests.values()) {
            if (request.provider.equals(provider)) {
                result.add(request);
            }
        }
        return result;
    }

    public synchronized void reportGpsEvent(int event) throws RemoteException {
        for (IVzwGpsStatusListener listener : mStatusListeners) {
            listener.onGpsStatusChanged(event);
        }
    }

    public synchronized void reportSatelliteStatus(int svCount, int fixCount, int[] prn,
            int[] prnInUse, float[] snr, float[] elevation, float[] azimuth) throws RemoteException {
        for (IVzwGpsStatusListener listener : mStatusListeners) {
            listener.onSvStatusChanged(svCount, fixCount, prn, prnInUse, snr, elevation, azimuth);
        }
    }

    public synchronized void reportSatelliteStatus(int svCount, int fixCount, int[] prn,
            int[] prnInUse, int[] snr, int[] elevation, int[] azimuth) throws RemoteException {
        for (IVzwGpsStatusListener listener : mStatusListeners) {
            listener.onSatStatusChanged(svCount, fixCount, prn, prnInUse, snr, elevation, azimuth);
        }
    }

    public synchronized void reportDeviceStatus(VzwGpsDeviceStatus deviceStatus) throws RemoteException {
        for (IVzwGpsStatusListener listener : mStatusListeners) {
            listener.onGpsDeviceStatusChanged(deviceStatus);
        }
    }
}
