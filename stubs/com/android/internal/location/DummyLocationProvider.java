/*
 * Stand-in for the host's hidden com.android.internal.location.DummyLocationProvider, gone from
 * API 35: a LocationProvider whose properties are set one by one.
 */
package com.android.internal.location;

import android.location.LocationProviderStandIn;

public class DummyLocationProvider extends LocationProviderStandIn {

    private boolean mRequiresNetwork;
    private boolean mRequiresSatellite;
    private boolean mRequiresCell;
    private boolean mHasMonetaryCost;
    private boolean mSupportsAltitude;
    private boolean mSupportsSpeed;
    private boolean mSupportsBearing;
    private int mPowerRequirement;
    private int mAccuracy;

    public DummyLocationProvider(String name) {
        super(name);
    }

    public void setRequiresNetwork(boolean requiresNetwork) {
        mRequiresNetwork = requiresNetwork;
    }

    public void setRequiresSatellite(boolean requiresSatellite) {
        mRequiresSatellite = requiresSatellite;
    }

    public void setRequiresCell(boolean requiresCell) {
        mRequiresCell = requiresCell;
    }

    public void setHasMonetaryCost(boolean hasMonetaryCost) {
        mHasMonetaryCost = hasMonetaryCost;
    }

    public void setSupportsAltitude(boolean supportsAltitude) {
        mSupportsAltitude = supportsAltitude;
    }

    public void setSupportsSpeed(boolean supportsSpeed) {
        mSupportsSpeed = supportsSpeed;
    }

    public void setSupportsBearing(boolean supportsBearing) {
        mSupportsBearing = supportsBearing;
    }

    public void setPowerRequirement(int powerRequirement) {
        mPowerRequirement = powerRequirement;
    }

    public void setAccuracy(int accuracy) {
        mAccuracy = accuracy;
    }

    @Override
    public boolean requiresNetwork() {
        return mRequiresNetwork;
    }

    @Override
    public boolean requiresSatellite() {
        return mRequiresSatellite;
    }

    @Override
    public boolean requiresCell() {
        return mRequiresCell;
    }

    @Override
    public boolean hasMonetaryCost() {
        return mHasMonetaryCost;
    }

    @Override
    public boolean supportsAltitude() {
        return mSupportsAltitude;
    }

    @Override
    public boolean supportsSpeed() {
        return mSupportsSpeed;
    }

    @Override
    public boolean supportsBearing() {
        return mSupportsBearing;
    }

    @Override
    public int getPowerRequirement() {
        return mPowerRequirement;
    }

    @Override
    public int getAccuracy() {
        return mAccuracy;
    }

    @Override
    public String toString() {
        return getName();
    }
}
