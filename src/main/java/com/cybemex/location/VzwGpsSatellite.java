package com.cybemex.location;

/*
 * This class represents the current state of a GPS/AGPS satellite.
 *
 */

public class VzwGpsSatellite {

    int mPrn;
    float mAzimuth;
    float mElevation;
    float mSnr;
    boolean mUsedInFix;
    boolean mValid;

    /**
     * The PRN is fixed here; setStatus does not change it.
     */
    VzwGpsSatellite(int prn) {
        mPrn = prn;
    }

    /**
     * Copies every field except mPrn, so the PRN of this object always stays the one given to the
     * constructor.
     */
    void setStatus(VzwGpsSatellite satellite) {
        mValid = satellite.mValid;
        mUsedInFix = satellite.mUsedInFix;
        mSnr = satellite.mSnr;
        mElevation = satellite.mElevation;
        mAzimuth = satellite.mAzimuth;
    }

	/**
	 * 
	 * Returns the PRN (pseudo-random number) for the satellite.
	 * 
	 * @return PRN number
	 */
	public int getPrn() {
		return mPrn;
	}

	/**
	 * 
	 * Returns the azimuth of the satellite.
	 * 
	 * @return azimuth
	 */
	public float getAzimuth() {
		return mAzimuth;
	}

	/**
	 * 
	 * Returns the elevation of the satellite.
	 * 
	 * @return elevation
	 */
	public float getElevation() {
		return mElevation;
	}

	/**
	 * 
	 * Returns the signal to noise ratio of the satellite signal.
	 * 
	 * @return signal to noise ratio
	 */
	public float getSnr() {
		return mSnr;
	}

	/**
	 * 
	 * Returns true if the satellite was used in this fix, false otherwise.
	 * 
	 * @return true if the satellite was used in the fix, false otherwise
	 */
	public boolean isUsedInFix() {
		return mUsedInFix;
	}

    @Override
    public String toString() {
        return "PRN: " + mPrn +
               ", AZ: " + mAzimuth +
               ", ELV: " + mElevation +
               ", S/N: " + mSnr +
               ", Used In Fix: " + mUsedInFix;
    }
}
