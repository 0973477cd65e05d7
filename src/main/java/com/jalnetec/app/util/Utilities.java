/*
 * Small display and logging helpers: toasts, error reports to the app log, the old external
 * storage path, and text forms of addresses and coordinates.
 */
package com.jalnetec.app.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.jalnetec.app.atlasbook.AppBuildConfig;
import com.jalnetec.app.util.log.Nimlog;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.data.Location;

import java.util.Locale;

public class Utilities {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void logAppErrorReport(Context context, NBException exception) {
        // Nimlog turns the context's class name into the log tag.
        Nimlog.e(context, "app error report: " + exception);
    }

    /**
     * Where an earlier install kept its 3D data, on external storage.
     */
    public static String getOldExternalECMStoragePath() {
        // Ends with a slash, so file names can be appended directly.
        return Environment.getExternalStorageDirectory().getPath() + "/"
                + AppBuildConfig.ECM_OLD_STORAGE_PATH + "/";
    }

    /**
     * The address of a place: the street, then "city, state postal", on two lines or one.
     */
    public static String formatLocation(Location location, boolean singleLine) {
        StringBuilder area = new StringBuilder();
        for (String part : new String[] { location.getCity(), location.getState() }) {
            if (part != null) {
                // Skips null parts and puts separators only between present ones: "Springfield",
                // "IL" and "62701" give "Springfield, IL 62701", and with no city the result is
                // "IL 62701".
                area.append(area.length() > 0 ? ", " : "").append(part);
            }
        }
        if (location.getPostalCode() != null) {
            area.append(area.length() > 0 ? " " : "").append(location.getPostalCode());
        }
        if (location.getStreet() == null) {
            return area.toString();
        }
        // With street "12 Main St", the street and the area line are joined by a line break, or by
        // a comma and space when singleLine is set.
        return location.getStreet() + (singleLine ? ", " : "\n") + area;
    }

    /**
     * A latitude or longitude in degrees with its hemisphere, e.g. "37.38900° N".
     */
    public static String formatLatLon(Context context, double value, boolean latitude) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // Zero counts as N or E; for example, -122.0838 as a longitude gives "122.08380° W", using
        // the decimal mark of the first configured locale.
        String hemisphere = latitude ? (value >= 0 ? "N" : "S") : (value >= 0 ? "E" : "W");
        return String.format(locale, "%.5f\u00b0 %s", Math.abs(value), hemisphere);
    }
}
