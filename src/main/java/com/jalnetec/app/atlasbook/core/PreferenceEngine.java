/*
 * Wraps the app's private shared preferences behind a per-application singleton and exposes the
 * unread-SMS and roaming settings. At creation it records whether the installed-version key was
 * missing. That fresh-install flag is fixed for the life of the engine, so it stays true even
 * though the constructor writes the key at once.
 */
package com.jalnetec.app.atlasbook.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetec.app.atlasbook.AppBuildConfig;
import com.jalnetec.app.util.Utilities;

import java.io.File;

/**
 * The app's settings, over SharedPreferences.
 */
public class PreferenceEngine {

    static final String PREFERENCES = "nim_preferences";
    static final String KEY_INSTALLED_VERSION = "installed_version";
    static final String KEY_UNREAD_SMS_COUNT = "unread_sms_count";
    static final String KEY_UNREAD_SMS_TYPE = "unread_sms_type";
    public static final String KEY_ROAMING = "roaming_setting";

    private static PreferenceEngine instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final boolean freshInstall;

    private PreferenceEngine(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Decided before the key is written below, so the first engine reports true; an engine
        // built once the key has been stored reports false.
        freshInstall = !preferences.contains(KEY_INSTALLED_VERSION);
        if (freshInstall) {
            preferences.edit().putString(KEY_INSTALLED_VERSION, AppBuildConfig.VERSION_NUMBER).apply();
        }
    }

    /** The settings of the application that the context belongs to. */
    public static synchronized PreferenceEngine getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Rebuilt whenever a different application context is passed, which also re-reads the
        // fresh-install flag from what the preferences hold at that point.
        if (instance == null || instance.context != application) {
            instance = new PreferenceEngine(application);
        }
        return instance;
    }

    /** @return true where no earlier install's settings were found when the app first started */
    public boolean isFreshInstall() {
        return freshInstall;
    }

    /** @return true while an earlier install's 3D data is under the old storage path */
    public boolean isExistOriginal3DData() {
        String[] files = new File(Utilities.getOldExternalECMStoragePath()).list();
        // list() returns null when the path is missing or isn't a directory, and that counts as no
        // data.
        return files != null && files.length > 0;
    }

    public void saveUnReadSmsContent(int count, int type) {
        preferences.edit().putInt(KEY_UNREAD_SMS_COUNT, count).putInt(KEY_UNREAD_SMS_TYPE, type).apply();
    }

    public int getUnReadSmsCount() {
        return preferences.getInt(KEY_UNREAD_SMS_COUNT, 0);
    }

    /** "0": ask before serving another app's request while roaming. */
    public String getRoamingSetting() {
        // When nothing is saved, a true ROAMING_DEFAULT_VALUE gives "0" and a false one gives "1".
        return preferences.getString(KEY_ROAMING, AppBuildConfig.ROAMING_DEFAULT_VALUE ? "0" : "1");
    }
}
