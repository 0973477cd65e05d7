package com.cybemex.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Printer;

/**
 *
 * This class represents the accuracy and response time that is required for the
 * request
 *
 */
public class VzwGpsPerformance implements Parcelable {

	/**
	 * Defaults until setPerformance is called.
	 */
	@SuppressWarnings("unchecked")
	private long mVerticalAccuracy = 5;

	@SuppressWarnings("unchecked")
	private long mHorizontalAccuracy = 5;

	@SuppressWarnings("unchecked")
	private long mPreferredResponseTime = 60;

	public VzwGpsPerformance() {
	}

	/**
	 *
	 * Sets the desired accuracy and response time.
	 *
	 * @param verticalAccuracy
	 *            vertical accuracy
	 * @param horizontalAccuracy
	 *            horizontal accuracy
	 * @param preferredResponseTime
	 *            desired time for the operation to complete
	 * @throws IllegalArgumentException
	 *             on illegal arguments
	 *
	 */
	public void setPerformance(long verticalAccuracy,
			long horizontalAccuracy, long preferredResponseTime) {

        /*
         * horizontal accuracy should be non negative
         */
        if (horizontalAccuracy < 0) {
            throw new IllegalArgumentException("horizontalAccuracy=" +
                    horizontalAccuracy);
        }

        /*
         * vertical accuracy should be non negative
         */
        if (verticalAccuracy < 0) {
            throw new IllegalArgumentException("verticalAccuracy=" +
                    verticalAccuracy);
        }

        /*
         * preferredResponseTime should be non negative
         */
        if (preferredResponseTime < 0) {
            throw new IllegalArgumentException("preferredResponseTime=" +
                    preferredResponseTime);
        }

        // The fields are assigned only after every check passes, so a rejected call changes
        // nothing.
        mHorizontalAccuracy = horizontalAccuracy;
        mVerticalAccuracy = verticalAccuracy;
        mPreferredResponseTime = preferredResponseTime;
    }

    /**
     *
     * Returns horizontal accuracy.
     *
     */
    public long getHorizontalAccuracy() {
        return mHorizontalAccuracy;
    }

    /**
     *
     * Returns vertical accuracy.
     *
     */
    public long getVerticalAccuracy() {
        return mVerticalAccuracy;
    }

    /**
     *
     * Returns preferredResponseTime.
     *
     */
    public long getPreferredResponseTime() {
        return mPreferredResponseTime;
    }

    public void dump(Printer pw, String prefix) {
        pw.println(prefix + "mHorizontalAccuracy =" + mHorizontalAccuracy);
        pw.println(prefix + "mVerticalAccuracy =" + mVerticalAccuracy);
        pw.println(prefix + "mPreferredResponseTime =" +
                mPreferredResponseTime);
    }

    @Override
    public String toString() {
        return "mHorizontalAccuracy=" + mHorizontalAccuracy +
                ", mVerticalAccuracy=" + mVerticalAccuracy +
                ", mPreferredResponseTime =" + mPreferredResponseTime;
    }

    // ---------------- Parcelable methods ------------------------------ //

    /**
     *
     * no parcelable flags
     *
     */
    public int describeContents() {
        return 0;
    }

    /**
     *
     * {@link Parcelable#writeToParcel}
     *
     */
    public void writeToParcel(Parcel parcel, int flags) {
        // Horizontal is written before vertical, unlike the field declaration order. The reader
        // must keep this same order.
        parcel.writeLong(mHorizontalAccuracy);
        parcel.writeLong(mVerticalAccuracy);
        parcel.writeLong(mPreferredResponseTime);
    }

    /**
     *
     * {@link Parcelable.Creator}
     *
     */
    public static final Parcelable.Creator<VzwGpsPerformance> CREATOR = new
            Parcelable.Creator<VzwGpsPerformance>() {
        public VzwGpsPerformance createFromParcel(Parcel parcel) {
            VzwGpsPerformance newPerformance = new VzwGpsPerformance();
            // Values are taken from the parcel without the checks in setPerformance.
            newPerformance.mHorizontalAccuracy = parcel.readLong();
            newPerformance.mVerticalAccuracy = parcel.readLong();
            newPerformance.mPreferredResponseTime = parcel.readLong();
            return newPerformance;
        }

        public VzwGpsPerformance[] newArray(int size) {
            return new VzwGpsPerformance[size];
        }
    };
}
