package com.cybemex.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Printer;

/**
 *
 * This class represents the periodicity to be used by the Vzw Location System
 * for positioning fixes.
 *
 */
public class VzwGpsFixRate implements Parcelable {

	/**
	 * Sentinel passed to setGpsFixRate; it is never stored as -1.
	 */
	public static final int INFINITE_NUM_FIXES = -1;

	/**
	 * Default until setGpsFixRate is called: 10 fixes, 5 apart.
	 */
	@SuppressWarnings("unchecked")
	private long mNumFixes = 10;

	@SuppressWarnings("unchecked")
	private long mTimeBetweenFixes = 5;

	public VzwGpsFixRate() {

	}

	/**
	 *
	 * Sets the number and timing of the fixes.
	 *
	 * @param numFixes
	 *            INFINITE_NUM_FIXES is stored as Integer.MAX_VALUE fixes.
	 * @param timeBetweenFixes
	 *            the time between fixes
	 * @throws IllegalArgumentException
	 *             on illegal arguments
	 *
	 */
	public void setGpsFixRate(long numFixes, long timeBetweenFixes) {
		// Zero and negative counts other than -1 are rejected; a time of 0 is accepted.
		if (numFixes != INFINITE_NUM_FIXES && numFixes < 1) {
			throw new IllegalArgumentException("numFixes=" + numFixes);
		}

		/*
		 * time between fixes should be non negative
		 */
		if (timeBetweenFixes < 0) {
			throw new IllegalArgumentException("timeBetweenFixes="
					+ timeBetweenFixes);
		}

		// Example: -1 is stored as 2147483647, so getNumFixes returns that instead of the
		// sentinel.
		if (numFixes == INFINITE_NUM_FIXES) {
			mNumFixes = Integer.MAX_VALUE;
		} else {
			mNumFixes = numFixes;
		}

		mTimeBetweenFixes = timeBetweenFixes;
	}

	/**
	 *
	 * Returns the number of fixes desired.
	 *
	 *
	 */
	public long getNumFixes() {
		return mNumFixes;
	}

	/**
	 *
	 * Returns the time between fixes.
	 *
	 */
	public long getTimeBetweenFixes() {
		return mTimeBetweenFixes;
	}

	public void dump(Printer pw, String prefix) {
		pw.println(prefix + "mNumFixes =" + mNumFixes);
		pw.println(prefix + "mTimeBetweenFixes =" + mTimeBetweenFixes);
	}

	@Override
	public String toString() {
		return "mNumFixes=" + mNumFixes + ", mTimeBetweenFixes="
				+ mTimeBetweenFixes;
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
		parcel.writeLong(mNumFixes);
		parcel.writeLong(mTimeBetweenFixes);
	}

	/**
	 *
	 * {@link Parcelable.Creator}
	 *
	 */
	public static final Parcelable.Creator<VzwGpsFixRate> CREATOR = new Parcelable.Creator<VzwGpsFixRate>() {
		public VzwGpsFixRate createFromParcel(Parcel parcel) {
			VzwGpsFixRate newFixRate = new VzwGpsFixRate();
			// Values are taken from the parcel without the checks in setGpsFixRate.
			newFixRate.mNumFixes = parcel.readLong();
			newFixRate.mTimeBetweenFixes = parcel.readLong();
			return newFixRate;
		}

		public VzwGpsFixRate[] newArray(int size) {
			return new VzwGpsFixRate[size];
		}
	};
}
