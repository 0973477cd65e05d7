package com.cybemex.location;

import android.os.Parcel;
import android.os.Parcelable;

public class VzwGpsSatelliteStatus implements Parcelable {
	
    /* package */int mPrn;
    /* package */float mCnr;
    /* package */boolean mHasAlmanac;
    /* package */boolean mHasEphemeris;

    /**
     * Copies all four fields, including the PRN, into this existing object.
     */
    void setStatus(VzwGpsSatelliteStatus satelliteStatus) {
        mPrn = satelliteStatus.mPrn;
        mHasEphemeris = satelliteStatus.mHasEphemeris;
        mHasAlmanac = satelliteStatus.mHasAlmanac;
        mCnr = satelliteStatus.mCnr;
    }

	/**
	 * 
	 * Returns the Prn (pseudo-random number) for the satellite.
	 * 
	 * @return Prn number
	 */
	public int getPrn() {
		return mPrn;
	}

	/**
	 * 
	 * Returns true if the satellite has Almanac data
	 * 
	 * @return true if the satellite has Almanac data
	 */
	public boolean hasAlmanac() {
		return mHasAlmanac;
	}

	/**
	 * 
	 * Returns true if the satellite has Ephemeris data
	 * 
	 * @return true if the satellite has Ephemeris data
	 */
	public boolean hasEphemeris() {
		return mHasEphemeris;
	}
	
	/**
	 * 
	 * Returns carrier to noise ratio of the satellite
	 * 
	 * @return carrier to noise ratio
	 */
	public float getCnr() {
		return mCnr;
	}

	@Override
	public String toString() {
		return "PRN: " + mPrn + ", C/N: " + mCnr + ", In Alamanac: "
				+ mHasAlmanac + ", In Ephm: " + mHasEphemeris;
	}

	/**
	 * 
	 * {@link Parcelable#describeContents}
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * 
	 * {@link Parcelable#writeToParcel}
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match createFromParcel.
		dest.writeInt(mPrn);
		dest.writeFloat(mCnr);
		// Booleans go out as single bytes, 1 or 0.
		dest.writeByte((byte) (mHasAlmanac ? 1 : 0));
		dest.writeByte((byte) (mHasEphemeris ? 1 : 0));
	}

	/**
	 * 
	 * {@link Parcelable}
	 */
	public static final Parcelable.Creator<VzwGpsSatelliteStatus> CREATOR = new Parcelable.Creator<VzwGpsSatelliteStatus>() {
		public VzwGpsSatelliteStatus createFromParcel(Parcel in) {
			VzwGpsSatelliteStatus newSatelliteStatus = new VzwGpsSatelliteStatus();
			newSatelliteStatus.mPrn = in.readInt();
			newSatelliteStatus.mCnr = in.readFloat();
			// Only a byte of exactly 1 reads back as true; any other value is false.
			newSatelliteStatus.mHasAlmanac = in.readByte() == 1;
			newSatelliteStatus.mHasEphemeris = in.readByte() == 1;
			return newSatelliteStatus;
		}

		public VzwGpsSatelliteStatus[] newArray(int size) {
			return new VzwGpsSatelliteStatus[size];
		}
	};
}
