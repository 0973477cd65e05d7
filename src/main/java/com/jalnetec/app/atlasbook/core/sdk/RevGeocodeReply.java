/*
 * Carries the address that UiEngine's reverse geocode builds, sent as data[1] of a status-6
 * report. TYPE 2 lets receivers cast it after checking getType.
 */
package com.jalnetec.app.atlasbook.core.sdk;

import com.jalnetec.app.atlasbook.core.interfaces.ISdkReply;
import com.jalnetec.nb.data.Location;

/**
 * The address found for a position.
 */
public class RevGeocodeReply implements ISdkReply {

    public static final int TYPE = 2;

    private final Location location;

    public RevGeocodeReply(Location location) {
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
