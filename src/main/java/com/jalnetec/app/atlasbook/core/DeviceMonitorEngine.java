/*
 * Relays app SMS to the screens that have registered and reports the roaming state from the
 * platform's TelephonyManager.
 */
package com.jalnetec.app.atlasbook.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the phone: app SMS and the roaming state.
 */
public class DeviceMonitorEngine {

    /** A screen that takes the app's SMS while it is shown. */
    public interface SMSListener {
        void onSMSReceived(Context context, String message);
    }

    private final Context context;
    /**
     * Copy-on-write, so screens can add or remove themselves while notifySMSListener iterates,
     * even from another thread. Each loop sees the list as it was when the loop began.
     */
    private final List<SMSListener> smsListeners = new CopyOnWriteArrayList<SMSListener>();

    DeviceMonitorEngine(Context context) {
        this.context = context;
    }

    /** The registered SMS listeners; screens add and remove themselves here. */
    public List<SMSListener> getSMSListenerList() {
        return smsListeners;
    }

    public void notifySMSListener(Context context, String message) {
        for (SMSListener listener : smsListeners) {
            listener.onSMSReceived(context, message);
        }
    }

    public boolean isRoamingState() {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        // Reports not roaming when no telephony service exists.
        return telephony != null && telephony.isNetworkRoaming();
    }
}
