/*
 * Shows a roadside assistance screen with a phone number to call, gets a GPS fix through GPSEngine
 * and reverse-geocodes it to show the user's address and coordinates. The GPS observer passes
 * results into RoadsideAssistanceCallback with a command code. OnResult then retries the fix,
 * starts reverse geocoding, or updates the button and phone number from an ERSInformation reply.
 * ers_processing decides whether a cancel stops the GPS request or sends an ERS cancel command.
 * getGPSLocation, cancelRequest and finish all use GPS request id 1002, so they address the same
 * request.
 */
package com.jalnetec.app.atlasbook.search;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetec.ab.ers.ERSInformation;
import com.jalnetec.app.atlasbook.R;
import com.jalnetec.app.atlasbook.commonui.BaseActivity;
import com.jalnetec.app.atlasbook.core.GPSEngine;
import com.jalnetec.app.atlasbook.core.UiEngine;
import com.jalnetec.app.atlasbook.core.interfaces.ISdkReply;
import com.jalnetec.app.atlasbook.core.sdk.GpsLocationReply;
import com.jalnetec.app.atlasbook.core.sdk.RevGeocodeReply;
import com.jalnetec.app.util.MenuHelper;
import com.jalnetec.app.util.UiUtilities;
import com.jalnetec.app.util.Utilities;
import com.jalnetec.app.util.log.Nimlog;
import com.jalnetec.nb.data.PhoneNumber;
import com.jalnetec.pal.android.gps.IGpsObserver;

public class RoadsideAssistanceActivity extends BaseActivity {
    /**
     * Set to the activity in onCreate and used for strings, formatting and the UiEngine instance,
     * so it is null until onCreate runs.
     */
    private Context ctx;

    /**
     * Handed to BaseCallback through the callback's constructor.
     */
    private Handler handler = new Handler();

    /**
     * One callback instance shared by the GPS observer, the reverse-geocode listener, the ERS
     * cancel command and onCreateDialog.
     */
    private RoadsideAssistanceCallback callback = new RoadsideAssistanceCallback();

    private Button button;

    private boolean button_clicked = false;

    /**
     * Number shown by onCreate; both roadside results replace it with the number from the ERS
     * reply.
     */
    private String RS_phone_number = "8005550100";

    /**
     * Chooses the cancel path in cancelRequest; getGPSLocation resets it to false.
     */
    private boolean ers_processing = false;

    /**
     * Fetched again from UiEngine on each getGPSLocation call; finish dereferences it, so it
     * relies on onCreate having requested GPS first.
     */
    private GPSEngine mGpsEngine;

    class RoadsideAssistanceCallback extends BaseCallback {

        RoadsideAssistanceCallback() {
            super(RoadsideAssistanceActivity.this, handler);
        }

        @Override
        protected void OnResult(int which, ISdkReply obj) {
            Nimlog.i(this, "[roadside] onResult: cmd = " + which + " reply = " + obj);
            callback.onStatusChanged(0, 1, null);
            if (which == COMMAND_GPS_SUCCESS_RESULT || which == COMMAND_GPS_FAILED_RESULT) {
                if (which == COMMAND_GPS_FAILED_RESULT) {
                    // A failed fix starts a new GPS request at once, and passing false means no
                    // progress status is sent for it.
                    getGPSLocation(false);
                } else {
                    GpsLocationReply loc = (GpsLocationReply) obj;
                    Location l = loc.getLocation();
                    // reverse geocode the GPS fix
                    UiEngine.getInstance().handleUiCmd(UiEngine.CMD_REVERSE_GEOCODE,
                            new Object[] { l.getLatitude(), l.getLongitude() },
                            new RevgeoCodeListener());

                }
            } else if (which == COMMAND_ROADSIDE_SUCCESS_RESULT) {
                // Both roadside branches cast to ERSSdkReply, so their replies must be of that type.
                ERSInformation info = ((ERSSdkReply) obj).getData();
                Nimlog.i(this, "[roadside] ERSInformation phone = " + info.getERSPhoneNumber());

                button_clicked = true;

                RS_phone_number = info.getERSPhoneNumber();
                // show success, phone number
                findViewById(R.id.check_send).setVisibility(View.VISIBLE);
                findViewById(R.id.text_call).setVisibility(View.VISIBLE);
                // Wraps the raw number so its toString gives the displayed form, built the same
                // way as in onCreate.
                PhoneNumber number = new PhoneNumber(0, null, null, RS_phone_number);
                button.setText(R.string.IDS_CALL);
                ((TextView) findViewById(R.id.phone_number)).setText(number.toString());
                findViewById(R.id.phone_number).setVisibility(View.VISIBLE);

            } else if (which == COMMAND_ROADSIDE_FAILED_RESULT) {
                Nimlog.i(this, "[roadside] ERSInformation error ");
                ERSInformation info = ((ERSSdkReply) obj).getData();
                Nimlog.i(this, "[roadside] ERSInformation phone from fileset = " +
                        info.getERSPhoneNumber());
                // fall back to the phone number from the fileset
                RS_phone_number = info.getERSPhoneNumber();
                // show error image & button
                ((ImageView) findViewById(R.id.check_send)).setImageResource(R.drawable.x);
                findViewById(R.id.check_send).setVisibility(View.VISIBLE);
                findViewById(R.id.text_call).setVisibility(View.VISIBLE);
                button.setText(R.string.IDS_CALL);
                button_clicked = true;
            }

        }

        /**
         * Handles reverse-geocode status updates: status 6 carries a RevGeocodeReply at data index
         * 1 and shows the address, statuses 3 and 5 restart the GPS request, and any other status
         * is ignored.
         */
        private class RevgeoCodeListener implements UiEngine.UiCallBack {
            @Override
            public void onStatusChanged(int which, int status, Object[] data) {
                Nimlog.i(this, "onStatusChanged = " + status);
                switch (status) {
                    case 6:
                        RevGeocodeReply loc = (RevGeocodeReply) data[1];

                        com.jalnetec.nb.data.Location location = loc.getLocation();
                        showLocationSuccess(location);
                        break;
                    case 3:
                        // request GPS again
                        getGPSLocation(false);
                        break;
                    case 5:
                        // request GPS again
                        getGPSLocation(false);
                        break;
                    default:
                }
            }
        }

        private void showLocationSuccess(final com.jalnetec.nb.data.Location location) {

            // Builds three lines: the formatted address, then the latitude and the longitude, each
            // after its localized label.
            final String text = Utilities.formatLocation(location, false) + "\n"
                    + context.getString(R.string.IDS_LAT) + ": "
                    + Utilities.formatLatLon(ctx, location.getLatitude(), true) + "\n"
                    + context.getString(R.string.IDS_LON) + ": "
                    + Utilities.formatLatLon(ctx, location.getLongitude(), false);

            // The text update is posted with runOnUiThread so the view is touched on the UI
            // thread, whichever thread delivers the geocode status.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((TextView) findViewById(R.id.gps_location)).setText(text);
                }
            });

        }

        @Override
        protected void cancelRequest() {
            Nimlog.i(this, "[roadside] callback cancelRequest ");
            // When ers_processing is false the GPS request with id 1002 is cancelled; otherwise
            // the ERS cancel command is sent with COMMAND_ERS_CANCEL_RESULT as its result code.
            if (!ers_processing) {
                mGpsEngine.cancel(1002);
            } else {
                UiEngine.getInstance(ctx).handleUiCmd(UiEngine.CMD_ERS_CANCEL,
                        new Object[] { COMMAND_ERS_CANCEL_RESULT }, callback);
            }

        }

        @Override
        protected void showDemandDialog(int dialog) {
            Nimlog.i(this, "[roadside] showDemandDialog: which = " + dialog);

            showDialog(dialog);
        }

        @Override
        protected void dismissDemandDialog(int dialog) {
            Nimlog.i(this, "[roadside] dismissDemandDialog: which = " + dialog);
            // removeDialog drops the activity's cached dialog, so the next showDialog for this id
            // calls onCreateDialog again and gets a fresh dialog from the callback.
            removeDialog(dialog);
        }

        @Override
        protected String getProgressText(byte what) {
            // Byte 0, which getGPSLocation(true) sends with status 4, selects the getting-GPS
            // text; every other value selects the transmitting text.
            switch (what) {
                case 0:
                    return context.getString(R.string.IDS_GETTING_GPS);
                default:
                    return context.getString(R.string.IDS_TRANSMITTING);
            }
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        Nimlog.i(this, "[roadside] onCreate");
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.roadside_assistance_activity);
        ctx = this;

        // Formats the default number and puts it in place of the {0} placeholder in the
        // please-call text.
        PhoneNumber number = new PhoneNumber(0, null, null, RS_phone_number);
        ((TextView) findViewById(R.id.text_contact))
                .setText(R.string.IDS_CONTACT_CARRIER_ROADSIDE_NO_CALL);
        String text = ctx.getString(R.string.IDS_PLEASE_CALL_NUMBER);
        text = text.replace("{0}", number.toString());
        ((TextView) findViewById(R.id.click_to_send)).setText(text);
        findViewById(R.id.current_location).setVisibility(View.VISIBLE);
        findViewById(R.id.gps_location).setVisibility(View.VISIBLE);

        // get GPS location
        text = ctx.getString(R.string.IDS_GETTING_GPS) + "...";
        ((TextView) findViewById(R.id.gps_location)).setText(text);
        // Called with retry false, so no progress status is sent for this first request; the
        // getting-GPS label set just above is what the user sees while waiting.
        getGPSLocation(false);

        button = (Button) findViewById(R.id.send_msg_btn);

        // The button only closes the screen, and the overridden finish cancels the GPS request.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

    @Override
    public void finish() {
        // Cancels GPS request 1002 before finishing so it does not stay active after the activity
        // closes.
        mGpsEngine.cancel(1002);
        super.finish();
    }

    /**
     * When retry is true it first reports status 4 with byte 0 for the progress text; it then
     * clears ers_processing so a cancel targets this GPS request, and issues request 1002 to
     * mGpsObserver.
     */
    void getGPSLocation(boolean retry) {
        if(retry){
            callback.onStatusChanged(0, 4,
                    new Object[] { (byte) 0 });
        }
        ers_processing = false;
        mGpsEngine = UiEngine.getInstance(ctx).getGPSEngine();
        mGpsEngine.getCurrentGPS(1002, "message",
                mGpsObserver);
    }

    private IGpsObserver mGpsObserver = new IGpsObserver() {

        @Override
        public void onLocationChanged(Location location) {
            Nimlog.i(this, "[roadside] lat=" + location.getLatitude() + "\n lon="
                    + location.getLongitude());
            // The reply goes at index 1.
            callback.onStatusChanged(COMMAND_GPS_SUCCESS_RESULT, 6,
                    new Object[] { 0, new GpsLocationReply(location) });

        }

        @Override
        public void onLocationError(int errorCode) {
            Nimlog.i(this, "[roadside] gps errorCode=" + errorCode);
            // A cancelled request reports status 0 with no data; any other error reports
            // COMMAND_GPS_FAILED_RESULT with status 6.
            if (errorCode != GPSEngine.ERROR_CANCELLED) {
                callback.onStatusChanged(COMMAND_GPS_FAILED_RESULT, 6, new Object[] { 0, null });
            } else {
                callback.onStatusChanged(0, 0, null);
            }
        }

    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Returns null for unknown ids or when callback is null; 3927450 is the exit-confirmation
        // id that the options menu shows.
        Dialog d = null;

        if (id == DIALOG_PROGRESS) {
            d = callback != null ? callback.getProgressDialog() : null;
        } else if (id == DIALOG_ERROR) {
            d = callback != null ? callback.getErrorDialog() : null;
        } else if (id == DIALOG_TIMEOUT) {
            d = callback != null ? callback.getTimeOutDialog() : null;
        } else if (id == 3927450) {
            d = UiUtilities.getExitConfirmDialog(this);
        }
        return d;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.basic_option_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_home:
                MenuHelper.homeMenuPressed(this);
                break;
            case R.id.menu_exit:
                showDialog(3927450);
                break;
            // Unhandled items return false so the framework can process them elsewhere.
            default:
                result = false;
        }

        return result;
    }

    /**
     * Wraps ERSInformation as an ISdkReply; OnResult casts both roadside results to this type and
     * reads them through getData.
     */
    public static class ERSSdkReply implements ISdkReply {
        private ERSInformation data;

        public ERSSdkReply(ERSInformation obj) {
            data = obj;
        }

        @Override
        public int getType() {
            return 0;
        }

        public ERSInformation getData() {
            return data;
        }
    }

    /**
     * Command codes passed as which to OnResult; mGpsObserver sends the GPS codes, and the ERS
     * cancel code travels with the UiEngine cancel command.
     */
    public static final int COMMAND_GPS_SUCCESS_RESULT = 0;
    public static final int COMMAND_GPS_FAILED_RESULT = 1;

    /**
     * On success OnResult shows the returned number with the check image; on failure it keeps the
     * fileset number and swaps the image for the x drawable.
     */
    public static final int COMMAND_ROADSIDE_SUCCESS_RESULT = 2;
    public static final int COMMAND_ROADSIDE_FAILED_RESULT = 3;

    public static final int COMMAND_ERS_CANCEL_RESULT = 4;

}
