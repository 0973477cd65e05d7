/*
 * Serves one-shot GPS fixes keyed by request id. Each Request is both the location listener and
 * the time-out runnable on the main looper. Its end() method is the single point that removes it
 * from the map, the location updates and the timer. Whichever of fix, time-out or cancel calls
 * end() first while the request is still mapped reports to the observer, so each observer hears at
 * most once.
 */
package com.jalnetec.app.atlasbook.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.jalnetec.app.util.log.Nimlog;
import com.jalnetec.pal.android.gps.IGpsObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Single GPS fixes by request id, over the host's LocationManager.
 */
public class GPSEngine {

    public static final long FIX_TIMEOUT_MS = 30000;
    public static final int ERROR_CANCELLED = 1;
    public static final int ERROR_TIMEOUT = 2;

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Request> requests = new HashMap<Integer, Request>();

    GPSEngine(Context context) {
        locationManager = context.getSystemService(LocationManager.class);
    }

    /**
     * Asks for one fix. It goes to onLocationChanged; where none comes within FIX_TIMEOUT_MS, the
     * observer gets ERROR_TIMEOUT. A request under the same id is replaced.
     */
    public synchronized void getCurrentGPS(int id, String requester, IGpsObserver observer) {
        // A replaced request ends silently, and its observer gets no callback.
        Request previous = requests.get(id);
        if (previous != null) {
            previous.end();
        }
        Request request = new Request(id, observer);
        requests.put(id, request);
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, request,
                    Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Nimlog.e(this, requester + ": no GPS, " + e);
        }
        handler.postDelayed(request, FIX_TIMEOUT_MS);
    }

    /** Ends a request; its observer gets ERROR_CANCELLED. */
    public void cancel(int id) {
        Request request;
        synchronized (this) {
            request = requests.get(id);
        }
        // end() decides the winner, so if a fix arrives at the same moment only one of the two
        // outcomes reaches the observer.
        if (request != null && request.end()) {
            request.observer.onLocationError(ERROR_CANCELLED);
        }
    }

    private class Request implements LocationListener, Runnable {
        final int id;
        final IGpsObserver observer;

        Request(int id, IGpsObserver observer) {
            this.id = id;
            this.observer = observer;
        }

        /** @return true where the request was still running */
        boolean end() {
            boolean running;
            synchronized (GPSEngine.this) {
                // remove(key, value) removes only this exact request, so an old request ending
                // late doesn't drop a newer one under the same id.
                running = requests.remove(id, this);
            }
            locationManager.removeUpdates(this);
            handler.removeCallbacks(this);
            return running;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (end()) {
                observer.onLocationChanged(location);
            }
        }

        /** The fix time-out. */
        @Override
        public void run() {
            if (end()) {
                observer.onLocationError(ERROR_TIMEOUT);
            }
        }
    }
}
