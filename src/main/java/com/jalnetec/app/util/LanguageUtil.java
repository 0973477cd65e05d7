/*
 * Reapplies the default locale to a context's resources, e.g. after the device language changed.
 */
package com.jalnetec.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Makes the app's resources follow the device's current language.
     */
    public static void updateLocaleInfo(Context context) {
        Resources resources = context.getResources();
        // Works on a copy, then passes it to updateConfiguration, which applies it to these
        // resources.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(Locale.getDefault());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
