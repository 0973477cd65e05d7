/*
 * Bundles a fix-rate object and a performance object into one Parcelable set of request criteria.
 * The copy constructor copies the other criteria's values into this instance's own objects rather
 * than sharing them. Parcelling writes the fix rate and then the performance. CREATOR reads them
 * back in that same order and replaces the default objects, so both sides must keep that order.
 */
package com.cybemex.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a location request asks of the Vzw Location System: its fix rate and its performance.
 */
public class VzwCriteria implements Parcelable {

    private VzwGpsFixRate mFixRate = new VzwGpsFixRate();

    private VzwGpsPerformance mPerformance = new VzwGpsPerformance();

    public VzwCriteria() {
    }

    public VzwCriteria(VzwCriteria criteria) {
        mFixRate.setGpsFixRate(criteria.mFixRate.getNumFixes(),
                criteria.mFixRate.getTimeBetweenFixes());
        mPerformance.setPerformance(criteria.mPerformance.getVerticalAccuracy(),
                criteria.mPerformance.getHorizontalAccuracy(),
                criteria.mPerformance.getPreferredResponseTime());
    }

    /**
     * Returns the live object, not a copy, so a caller's setters change this criteria.
     */
    public VzwGpsFixRate getGpsFixRate() {
        return mFixRate;
    }

    public VzwGpsPerformance getGpsPerformance() {
        return mPerformance;
    }

    @Override
    public String toString() {
        return mFixRate + ", " + mPerformance;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        mFixRate.writeToParcel(parcel, flags);
        mPerformance.writeToParcel(parcel, flags);
    }

    public static final Parcelable.Creator<VzwCriteria> CREATOR = new Parcelable.Creator<VzwCriteria>() {
        public VzwCriteria createFromParcel(Parcel parcel) {
            VzwCriteria criteria = new VzwCriteria();
            criteria.mFixRate = VzwGpsFixRate.CREATOR.createFromParcel(parcel);
            criteria.mPerformance = VzwGpsPerformance.CREATOR.createFromParcel(parcel);
            return criteria;
        }

        public VzwCriteria[] newArray(int size) {
            return new VzwCriteria[size];
        }
    };
}
