package com.cybemex.location;

import android.os.Bundle;
import com.cybemex.location.VzwLocation;

oneway interface ILocationListener {
    void onLocationChanged(in VzwLocation location);
    void onStatusChanged(String provider, int status, in Bundle extras);
    void onProviderEnabled(String provider);
    void onProviderDisabled(String provider);
}
