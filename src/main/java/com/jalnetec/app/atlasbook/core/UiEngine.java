/*
 * Keeps one engine per application. The constructor builds the server link from the nim.server
 * property or the built-in host and port, then the engines and controllers that the getters hand
 * out. Screens send numbered commands to handleUiCmd, which routes them. The sync and
 * reverse-geocode commands run on the shared thread pool and report through the caller's
 * UiCallBack from that worker thread. syncGBB, endGBBSync and a cancel share the running sync's
 * callback under the engine's lock, so each sync reports its end at most once, and a cancelled or
 * replaced sync leaves the stored billing data alone.
 */
package com.jalnetec.app.atlasbook.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.jalnetec.app.atlasbook.AppBuildConfig;
import com.jalnetec.app.atlasbook.core.sdk.RevGeocodeReply;
import com.jalnetec.app.atlasbook.feature.ClientStoredInfo;
import com.jalnetec.app.util.log.Nimlog;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.data.Location;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's engine: its parts, and the commands that the screens send through handleUiCmd.
 */
public class UiEngine {

    /** The server, as host:port; the setting nim.server overrides it. */
    public static final String SERVER_SETTING = "nim.server";

    /**
     * Command numbers that handleUiCmd switches on; any other number is only logged as unknown.
     */
    public static final int CMD_REVERSE_GEOCODE = 8001;
    public static final int CMD_ERS_CANCEL = 8058;
    public static final int CMD_APP_SMS = 10016;
    public static final int CMD_SYNC_GBB = 70004;
    public static final int CMD_CANCEL_SYNC_GBB = 70006;

    /**
     * Reports the statuses of a command: 0 cancelled, 1 finished, 3 error, 4 started, 5 timed out,
     * 6 result.
     */
    public interface UiCallBack {
        /**
         * The layout of data depends on the command: error and result reports carry null first and
         * the exception or reply second.
         */
        void onStatusChanged(int cmd, int status, Object[] data);
    }

    /**
     * Replaced when a context of another application asks for the engine. The no-argument
     * getInstance reads it and gives null before the first call with a context.
     */
    private static UiEngine instance;

    private final Context appContext;
    private final NBContext nbContext;
    private final AppStateEngine appStateEngine;
    private final NotificationController notificationController = new NotificationController();
    private final DeviceMonitorEngine deviceMonitorEngine;
    private final AppInvocationController appInvocationController;
    private final GPSEngine gpsEngine;
    /**
     * Makes threads as tasks arrive, so a slow billing request and a geocode lookup do not queue
     * behind each other.
     */
    private final ExecutorService worker = Executors.newCachedThreadPool();
    /**
     * The callback of the running sync, or null. It is read and written only under the engine's
     * lock, and whichever of finish, failure or cancel comes first clears it.
     */
    private UiCallBack gbbSyncCallback;

    private UiEngine(Context appContext) {
        this.appContext = appContext;
        // Making an NBContext also makes it the SDK's current context, so each new engine's link
        // takes over from the one before.
        nbContext = new NBContext(System.getProperty(SERVER_SETTING,
                AppBuildConfig.TSL_SERVER + ":" + AppBuildConfig.PORT), AppBuildConfig.MDN);
        appStateEngine = new AppStateEngine(appContext, nbContext);
        deviceMonitorEngine = new DeviceMonitorEngine(appContext);
        appInvocationController = new AppInvocationController(appContext);
        gpsEngine = new GPSEngine(appContext);
    }

    /** The engine of the application that the context belongs to, made on first use. */
    public static synchronized UiEngine getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Compares by reference: there is one engine per application object, and a different
        // application context makes a fresh engine with its own server link and parts.
        if (instance == null || instance.appContext != application) {
            instance = new UiEngine(application);
        }
        return instance;
    }

    public static synchronized UiEngine getInstance() {
        return instance;
    }

    public Context getAppContenxt() {
        return appContext;
    }

    public AppStateEngine getAppStateEngine() {
        return appStateEngine;
    }

    public NotificationController getNotificationController() {
        return notificationController;
    }

    public DeviceMonitorEngine getDeviceMonitorEngine() {
        return deviceMonitorEngine;
    }

    public AppInvocationController getAppInvocationController() {
        return appInvocationController;
    }

    public GPSEngine getGPSEngine() {
        return gpsEngine;
    }

    /**
     * CMD_APP_SMS takes the text at params[0]; CMD_REVERSE_GEOCODE takes latitude and longitude as
     * Double at [0] and [1]. A wrong type fails with ClassCastException, and a null Double fails
     * on unboxing. CMD_ERS_CANCEL needs a non-null callback; SMS and the sync cancel ignore it.
     */
    public void handleUiCmd(int cmd, Object[] params, UiCallBack callback) {
        switch (cmd) {
        case CMD_SYNC_GBB:
            syncGBB(callback);
            break;
        case CMD_CANCEL_SYNC_GBB:
            // A null callback ends whatever sync is running with status 0; if none is running,
            // nothing happens.
            endGBBSync(null, 0, null);
            break;
        case CMD_APP_SMS:
            receiveAppSms((String) params[0]);
            break;
        case CMD_REVERSE_GEOCODE:
            reverseGeocode((Double) params[0], (Double) params[1], callback);
            break;
        case CMD_ERS_CANCEL:
            // no roadside request is sent from here, so there is none to stop
            callback.onStatusChanged(cmd, 0, null);
            break;
        default:
            Nimlog.e(this, "unknown command " + cmd);
        }
    }

    /**
     * Sends the purchase message timestamp to the server's billing part and keeps its answer in
     * ClientStoredInfo.
     */
    private void syncGBB(final UiCallBack callback) {
        synchronized (this) {
            // A second sync started before the first ends takes over, and the first one's worker
            // then finds another callback, so it stores and reports nothing.
            gbbSyncCallback = callback;
        }
        // Status 4 (started) is reported on the caller's thread before the request goes out.
        callback.onStatusChanged(CMD_SYNC_GBB, 4, new Object[] { (byte) 0 });
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String answer = nbContext.request("/billing",
                            String.valueOf(ClientStoredInfo.getPurchaseMessageTimestamp()));
                    synchronized (UiEngine.this) {
                        // Checks under the lock that this sync is still the running one, so an
                        // answer arriving after a cancel is dropped.
                        if (gbbSyncCallback == callback) {
                            ClientStoredInfo.update(answer);
                        }
                    }
                    // Runs outside the lock. endGBBSync checks again, so if a cancel slips in
                    // between, only the cancel's status 0 is reported.
                    endGBBSync(callback, 1, null);
                } catch (NBException e) {
                    // A timeout from NBContext reports 5. Any other failure, network or HTTP
                    // status, reports 3, with the exception in data[1].
                    endGBBSync(callback, e.getErrorCode() == NBException.TIMEOUT ? 5 : 3,
                            new Object[] { null, e });
                }
            }
        });
    }

    /**
     * Reports the end of the running sync, once; a null callback stands for the running one,
     * which a cancel ends.
     */
    private void endGBBSync(UiCallBack callback, int status, Object[] data) {
        UiCallBack running;
        synchronized (this) {
            running = gbbSyncCallback;
            // Reports nothing when no sync runs, or when another sync or a cancel has already
            // taken this sync's place.
            if (running == null || (callback != null && callback != running)) {
                return;
            }
            gbbSyncCallback = null;
        }
        // Called after leaving the lock, so the callback runs without holding the engine.
        running.onStatusChanged(CMD_SYNC_GBB, status, data);
    }

    /** An app SMS that no screen takes is counted as unread and notified. */
    private void receiveAppSms(String message) {
        PreferenceEngine preferences = PreferenceEngine.getInstance(appContext);
        // Each SMS adds one to the stored unread count; for example, 2 unread before makes 3,
        // which the notification shows.
        int count = preferences.getUnReadSmsCount() + 1;
        preferences.saveUnReadSmsContent(count, 0);
        notificationController.showSmsNotification(appContext, count, message);
    }

    private void reverseGeocode(final double latitude, final double longitude,
            final UiCallBack callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // getFromLocation blocks on the lookup, which is why this runs on the worker;
                    // 1 asks for the best match only.
                    List<Address> found = new Geocoder(appContext).getFromLocation(latitude, longitude, 1);
                    if (found != null && !found.isEmpty()) {
                        Address address = found.get(0);
                        String street = address.getThoroughfare();
                        // The house number goes in front only when both parts exist, e.g. "12" and
                        // "Main St" give "12 Main St". With no thoroughfare the street stays null
                        // even if a number is known.
                        if (street != null && address.getSubThoroughfare() != null) {
                            street = address.getSubThoroughfare() + " " + street;
                        }
                        Location location = new Location(street, address.getLocality(),
                                address.getAdminArea(), address.getPostalCode(), latitude, longitude);
                        // Status 6 with the reply in data[1]; the callback runs on the worker
                        // thread, not the caller's.
                        callback.onStatusChanged(CMD_REVERSE_GEOCODE, 6,
                                new Object[] { null, new RevGeocodeReply(location) });
                        return;
                    }
                    // A null or empty result is reported as a server error with status 3.
                    callback.onStatusChanged(CMD_REVERSE_GEOCODE, 3, new Object[] { null,
                            new NBException(NBException.SERVER_ERROR, "no address found") });
                } catch (IOException e) {
                    // Lookup I/O failures become NETWORK_ERROR, and the exception is handed to the
                    // callback, not thrown.
                    callback.onStatusChanged(CMD_REVERSE_GEOCODE, 3, new Object[] { null,
                            new NBException(NBException.NETWORK_ERROR, String.valueOf(e)) });
                }
            }
        });
    }
}
