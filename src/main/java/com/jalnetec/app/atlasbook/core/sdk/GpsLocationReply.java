/*
 * Wraps an Android platform location fix, not the address class of com.jalnetec.nb.data. TYPE 1
 * lets a receiver tell it from a geocode reply.
 */
package com.jalnetec.app.atlasbook.core.sdk;

import android.location.Location;

import com.jalnetec.app.atlasbook.core.interfaces.ISdkReply;

/**
 * A GPS fix.
 */
public class GpsLocationReply implements ISdkReply {

    public static final int TYPE = 1;

    private final Location location;

    public GpsLocationReply(Location location) {
        this.location = location;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public Location getLocation() {
        return location;
    }
}
