/*
 * A thin wrapper that turns a tag object into a string tag for each log call.
 */
package com.jalnetec.app.util.log;

import android.util.Log;

/**
 * The app's log, over android.util.Log. The tag is a String or the object that logs.
 */
public class Nimlog {

    private static String tag(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        String name = tag.getClass().getSimpleName();
        // Anonymous classes have an empty simple name, so they are logged under the full class
        // name, e.g. ending in "UiEngine$1"; the tag must not be null.
        return name.length() > 0 ? name : tag.getClass().getName();
    }

    public static void i(Object tag, String message) {
        Log.i(tag(tag), message);
    }

    public static void e(Object tag, String message) {
        Log.e(tag(tag), message);
    }
}
