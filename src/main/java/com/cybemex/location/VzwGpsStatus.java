/*
 * Holds a fixed table of 255 satellite records, one per PRN from 1 to 255. The records are created
 * once in the constructor and reused by every update. The package-private setStatus overloads
 * overwrite the table, either from another status or from parallel arrays, and getSatellites
 * returns the valid records. All three are synchronized on the status, so a reader never sees a
 * table that is half updated. The returned list holds the shared records themselves, which the
 * next update rewrites.
 */
package com.cybemex.location;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the GPS/AGPS satellites, one VzwGpsSatellite per PRN. A PRN's slot keeps that PRN
 * for the life of the object; each update marks which satellites are valid.
 */
public class VzwGpsStatus {

    private static final int NUM_SATELLITES = 255;

    private final VzwGpsSatellite[] mSatellites = new VzwGpsSatellite[NUM_SATELLITES];

    /**
     * Receives the GPS status events of VzwLocationManager.
     */
    public interface Listener {
        void onGpsStatusChanged(int event);
    }

    public VzwGpsStatus() {
        for (int i = 0; i < mSatellites.length; i++) {
            // Slot i holds PRN i + 1, so PRN 1 is at index 0 and PRN 255 at index 254; the update
            // indexes by prn - 1 on this basis.
            mSatellites[i] = new VzwGpsSatellite(i + 1);
        }
    }

    /**
     * Copies the satellites of another status; each slot keeps its own PRN.
     */
    synchronized void setStatus(VzwGpsStatus status) {
        for (int i = 0; i < mSatellites.length; i++) {
            mSatellites[i].setStatus(status.mSatellites[i]);
        }
    }

    /**
     * Fills the first svCount PRNs; those among the first fixCount entries of prnInUse are used in
     * the fix. Every other satellite is left invalid.
     */
    synchronized void setStatus(int svCount, int fixCount, int[] prn, int[] prnInUse,
            float[] snr, float[] elevation, float[] azimuth) {
        // Clears every slot first, so a PRN missing from this update drops out of getSatellites
        // instead of lingering from the last one.
        for (VzwGpsSatellite satellite : mSatellites) {
            satellite.mValid = false;
        }
        // Only the first svCount entries of prn, snr, elevation and azimuth are read, and each
        // array must hold at least that many.
        for (int i = 0; i < svCount; i++) {
            // Skips PRNs outside 1..255; a prn of 0 or 300 would otherwise index outside the
            // table.
            if (prn[i] < 1 || prn[i] > mSatellites.length) {
                continue;
            }
            VzwGpsSatellite satellite = mSatellites[prn[i] - 1];
            satellite.mValid = true;
            satellite.mSnr = snr[i];
            satellite.mElevation = elevation[i];
            satellite.mAzimuth = azimuth[i];
            satellite.mUsedInFix = false;
            // Does a linear search over the first fixCount in-use PRNs; for example, prn 7 with
            // prnInUse {3, 7} and fixCount 2 is marked used.
            for (int j = 0; j < fixCount; j++) {
                if (prnInUse[j] == prn[i]) {
                    satellite.mUsedInFix = true;
                }
            }
        }
    }

    synchronized void setStatus(int svCount, int fixCount, int[] prn, int[] prnInUse,
            int[] snr, int[] elevation, int[] azimuth) {
        // Widens whole integer arrays to floats and delegates, so both overloads share one update
        // path.
        setStatus(svCount, fixCount, prn, prnInUse, toFloats(snr), toFloats(elevation),
                toFloats(azimuth));
    }

    private static float[] toFloats(int[] values) {
        float[] result = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    /**
     * Returns the satellites of the last update, in PRN order.
     */
    public synchronized List<VzwGpsSatellite> getSatellites() {
        List<VzwGpsSatellite> result = new ArrayList<VzwGpsSatellite>();
        for (VzwGpsSatellite satellite : mSatellites) {
            if (satellite.mValid) {
                result.add(satellite);
            }
        }
        return result;
    }
}
