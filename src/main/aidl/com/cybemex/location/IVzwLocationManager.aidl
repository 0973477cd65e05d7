package com.cybemex.location;

import android.os.Bundle;
import com.cybemex.location.ILocationListener;
import com.cybemex.location.IVzwGpsStatusListener;
import com.cybemex.location.VzwCriteria;
import com.cybemex.location.VzwGpsConfigInit;

/**
 * The device's location service, as VzwLocationManager calls it.
 */
interface IVzwLocationManager {
    List<String> getAllProviders();
    List<String> getProviders(boolean enabledOnly);
    Bundle getProviderInfo(String provider);
    boolean isProviderEnabled(String provider);
    void setConfigInit(String provider, in VzwGpsConfigInit configInit);
    void requestLocationUpdates(String provider, boolean singleFix, in VzwCriteria criteria, ILocationListener listener);
    void removeUpdates(ILocationListener listener);
    boolean addGpsStatusListener(IVzwGpsStatusListener listener);
    void removeGpsStatusListener(IVzwGpsStatusListener listener);
}
