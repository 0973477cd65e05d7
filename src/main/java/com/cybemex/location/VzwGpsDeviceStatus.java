package com.cybemex.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 *
 * The device status class represents the current state of the GPS hardware and
 * also a list of the different GPS satellites currently in view.
 *
 */
public class VzwGpsDeviceStatus implements Parcelable {
	/**
	 * The array has a fixed capacity of 64 slots, all filled with objects by the public
	 * constructor. Only the first mSatelliteCount slots hold current data.
	 */
	private VzwGpsSatelliteStatus[] mSatellites = new VzwGpsSatelliteStatus[64];
	private int mValidFields;
	private int mHwState;
	private int mSatelliteCount;

	/**
	 * The hardware state field is valid
	 */
	public static final int VALID_HW_STATE = 0x0001;

	/**
	 * The ephemeris satellite mask is valid
	 */
	public static final int VALID_EPH_SV_MASK = 0x0002;

	public static final int VALID_ALM_SV_MASK = 0x0004;
	public static final int VALID_SAT_IN_VIEW_PRN = 0x0008;
	public static final int VALID_SAT_IN_VIEW_CARRIER_TO_NOISE_RATIO = 0x0010;

	/*
	 * Device error information is valid.
	 */
	public static final int VALID_DEV_ERROR = 0x0020;

	/**
	 * The GPS hardware state is unknown
	 */
	public static final int HW_STATE_UNKNOWN = 0x0000;

	/**
	 * The GPS hardware is on
	 */
	public static final int HW_STATE_ON = 0x0001;

	/**
	 * The GPS hardware is idle
	 */
	public static final int HW_STATE_IDLE = 0x0002;

	public VzwGpsDeviceStatus() {
		for (int iLoop = 0; iLoop < mSatellites.length; iLoop++) {
			mSatellites[iLoop] = new VzwGpsSatelliteStatus();
		}
	}

	VzwGpsDeviceStatus(VzwGpsDeviceStatus gpsDeviceStatus) {
		this();
		set(gpsDeviceStatus);
	}

	/**
	 * Copies the scalar fields and then the first mSatelliteCount entries, each into an existing
	 * slot object.
	 */
	synchronized void set(VzwGpsDeviceStatus gpsDeviceStatus) {
		mValidFields = gpsDeviceStatus.mValidFields;
		mHwState = gpsDeviceStatus.mHwState;
		mSatelliteCount = gpsDeviceStatus.mSatelliteCount;
		for (int iLoop = 0; iLoop < gpsDeviceStatus.mSatelliteCount; iLoop++) {
			mSatellites[iLoop].setStatus(gpsDeviceStatus.mSatellites[iLoop]);
		}
	}

	/**
	 * Only the valid-field mask is cleared; state, count and satellites keep their values.
	 */
	public void reset() {
		mValidFields = 0;
	}

	/**
	 * Returns the bit mask of valid device status fields that the device
	 * status is currently capable of reporting
	 *
	 * @return the valid fields mask
	 */
	public int getValidFields() {
		return mValidFields;
	}

	/**
	 * Returns the hardware state of the GPS device
	 *
	 * @return the hardware state
	 */
	public int getHwState() {
		return mHwState;
	}

	/**
	 * Sets the GPS hardware state
	 *
	 * @param hwState
	 *            the hardware state, one of the HW_STATE_* values
	 */
	public void setHwState(int hwState) {
		mHwState = hwState;
		// Setting the state also marks it valid, and that bit stays set until reset().
		mValidFields |= VALID_HW_STATE;
	}

	/**
	 * Sets the GPS satellite system state
	 *
	 * @param satelliteInViewPrns
	 *            an array of ints
	 * @param satelliteInViewNoiseRatios
	 *            an array of ints
	 */
	public synchronized void setSatelliteStatus(int[] satelliteInViewPrns,
			int[] satelliteInViewNoiseRatios, long ephSVMask, long almSVMask) {
		int nSatellites;

		// Only as many entries are read as the shorter of the two arrays holds.
		if (satelliteInViewPrns.length < satelliteInViewNoiseRatios.length) {
			nSatellites = satelliteInViewPrns.length;
		} else {
			nSatellites = satelliteInViewNoiseRatios.length;
		}

		mSatelliteCount = 0;

		// Bit iLoop of each mask belongs to input index iLoop, not to the PRN. Kept entries are
		// packed from slot 0. Example: 5 PRNs, 3 ratios, eph mask 0b101, alm mask 0: indexes 0 and
		// 2 are kept and mSatelliteCount becomes 2.
		for (int iLoop = 0; iLoop < nSatellites
				&& mSatelliteCount < mSatellites.length; iLoop++) {
			boolean hasEphemeris = (ephSVMask & (1L << iLoop)) > 0;
			boolean hasAlmanac = (almSVMask & (1L << iLoop)) > 0;

			/*
			 * skip if neither ephemeris nor almanac is available
			 */
			if (!(hasEphemeris || hasAlmanac)) {
				continue;
			}

			mSatellites[mSatelliteCount].mPrn = satelliteInViewPrns[iLoop];
			mSatellites[mSatelliteCount].mCnr = satelliteInViewNoiseRatios[iLoop];
			mSatellites[mSatelliteCount].mHasEphemeris = hasEphemeris;
			mSatellites[mSatelliteCount].mHasAlmanac = hasAlmanac;
			mSatelliteCount++;
		}
		// These bits are set even when no satellite was kept.
		mValidFields |= (VALID_EPH_SV_MASK | VALID_ALM_SV_MASK
				| VALID_SAT_IN_VIEW_PRN | VALID_SAT_IN_VIEW_CARRIER_TO_NOISE_RATIO);
	}

	/**
	 * Sets the GPS satellite system state
	 *
	 * @param satelliteInViewPrns
	 *            an array of ints
	 * @param satelliteInViewNoiseRatios
	 *            an array of Floats
	 */
	public synchronized void setStatus(int[] satelliteInViewPrns,
			float[] satelliteInViewNoiseRatios, long ephSVMask, long almSVMask) {
		// Same as setSatelliteStatus, except that the carrier to noise ratios arrive as floats.
		int nSatellites;

		if (satelliteInViewPrns.length < satelliteInViewNoiseRatios.length) {
			nSatellites = satelliteInViewPrns.length;
		} else {
			nSatellites = satelliteInViewNoiseRatios.length;
		}

		mSatelliteCount = 0;

		for (int iLoop = 0; iLoop < nSatellites
				&& mSatelliteCount < mSatellites.length; iLoop++) {
			boolean hasEphemeris = (ephSVMask & (1L << iLoop)) > 0;
			boolean hasAlmanac = (almSVMask & (1L << iLoop)) > 0;

			/*
			 * skip if neither ephemeris nor almanac is available
			 */
			if (!(hasEphemeris || hasAlmanac)) {
				continue;
			}

			mSatellites[mSatelliteCount].mPrn = satelliteInViewPrns[iLoop];
			mSatellites[mSatelliteCount].mCnr = satelliteInViewNoiseRatios[iLoop];
			mSatellites[mSatelliteCount].mHasEphemeris = hasEphemeris;
			mSatellites[mSatelliteCount].mHasAlmanac = hasAlmanac;
			mSatelliteCount++;
		}
		mValidFields |= (VALID_EPH_SV_MASK | VALID_ALM_SV_MASK
				| VALID_SAT_IN_VIEW_PRN | VALID_SAT_IN_VIEW_CARRIER_TO_NOISE_RATIO);
	}

	public Iterable<VzwGpsSatelliteStatus> satellites() {
		return new Iterable<VzwGpsSatelliteStatus>() {
			public Iterator<VzwGpsSatelliteStatus> iterator() {
				// The iterator reads the live array, with the count as it is when iterator() is
				// called. A later update changes the entries it returns.
				return new SatelliteIterator(mSatellites, mSatelliteCount);
			}
		};
	}

	public int getMaximumPossibleSatelliteCount() {
        return mSatelliteCount;
    }
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if ((mValidFields & VALID_HW_STATE) > 0) {
			sb.append("Hw state: ");
			switch (mHwState) {
			case HW_STATE_ON:
				sb.append("On");
				break;
			case HW_STATE_IDLE:
				sb.append("Idle");
				break;
			case HW_STATE_UNKNOWN:
			default:
				sb.append("Unknown");
				break;
			}
		}
		// Satellites are listed if any one of the four satellite bits is set.
		if ((mValidFields & (VALID_EPH_SV_MASK | VALID_ALM_SV_MASK
				| VALID_SAT_IN_VIEW_PRN | VALID_SAT_IN_VIEW_CARRIER_TO_NOISE_RATIO)) > 0) {
			for (VzwGpsSatelliteStatus satellite : satellites()) {
				sb.append(" Satellite: ");
				sb.append(satellite);
			}
		}
		return sb.toString();
	}

	// ---------------- Parcelable methods ------------------------------ //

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
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(mValidFields);
		parcel.writeInt(mHwState);
		parcel.writeInt(mSatelliteCount);
		// All 64 slots are written, not only the first mSatelliteCount. The reader fills an array
		// of the same length.
		parcel.writeTypedArray(mSatellites, 0);
	}

	/**
	 *
	 * {@link Parcelable}
	 */
	public static final Parcelable.Creator<VzwGpsDeviceStatus> CREATOR = new Parcelable.Creator<VzwGpsDeviceStatus>() {
		public VzwGpsDeviceStatus createFromParcel(Parcel parcel) {
			VzwGpsDeviceStatus newStatus = new VzwGpsDeviceStatus();
			newStatus.mValidFields = parcel.readInt();
			newStatus.mHwState = parcel.readInt();
			int satelliteCount = parcel.readInt();
			// The count is clamped to 0..64. Example: 100 becomes 64 and -3 becomes 0.
			newStatus.mSatelliteCount = Math.max(0,
					Math.min(satelliteCount, newStatus.mSatellites.length));
			// readTypedArray requires the written length to equal this array's length (64).
			parcel.readTypedArray(newStatus.mSatellites,
					VzwGpsSatelliteStatus.CREATOR);
			return newStatus;
		}

		public VzwGpsDeviceStatus[] newArray(int size) {
			return new VzwGpsDeviceStatus[size];
		}
	};

	/**
	 *
	 * Iterates over the first count entries of a satellite array.
	 *
	 */
	private final class SatelliteIterator implements
			Iterator<VzwGpsSatelliteStatus> {
		private final VzwGpsSatelliteStatus[] mSatellites;
		private final int mCount;
		private int mIndex;

		SatelliteIterator(VzwGpsSatelliteStatus[] satellites, int count) {
			mIndex = 0;
			mSatellites = satellites;
			mCount = count;
		}

		public boolean hasNext() {
			return mIndex < mCount;
		}

		public VzwGpsSatelliteStatus next() {
			if (mIndex >= mCount) {
				throw new NoSuchElementException();
			}
			return mSatellites[mIndex++];
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
}
