/*
 * Wraps a platform Location by copying it through Location's copy constructor, adding no fields.
 * CREATOR reads a plain Location from the parcel and wraps it the same way.
 */
package com.cybemex.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A location fix of the Vzw Location System, as LocationListener.onLocationChanged receives it.
 */
public class VzwLocation extends Location {

    public VzwLocation(Location location) {
        super(location);
    }

    public static final Parcelable.Creator<VzwLocation> CREATOR = new Parcelable.Creator<VzwLocation>() {
        public VzwLocation createFromParcel(Parcel parcel) {
            return new VzwLocation(Location.CREATOR.createFromParcel(parcel));
        }

        public VzwLocation[] newArray(int size) {
            return new VzwLocation[size];
        }
    };
}
