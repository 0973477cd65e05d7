/*
 * Reads storage paths and on-demand cache sizes from the "enhance-content-path-config" child of an
 * "admin" config element and exposes them through getters. The constructor checks the root name
 * and hands the first matching child to parsePathSetting, which sets the internal-storage flags
 * and the work path and collects the size strings. The getters choose between app-internal storage
 * and the external paths based on those flags. UiEngine must already hold an app context when the
 * object is constructed.
 */
package com.jalnetec.app.atlasbook.fileset;

import android.os.Build;
import android.os.Environment;

import com.jalnetec.ab.fileset.ConfigElement;
import com.jalnetec.ab.fileset.ConfigException;
import com.jalnetec.app.atlasbook.core.PreferenceEngine;
import com.jalnetec.app.atlasbook.core.UiEngine;
import com.jalnetec.app.util.NimAppException;
import com.jalnetec.app.util.Utilities;
import com.jalnetec.app.util.log.Nimlog;

import java.io.File;

public class EnhanceDataPathReader {

    /**
     * External storage root, returned only when 3D data is not internal.
     */
    private String ROOT_PATH;

    /**
     * Taken from "driver-exclude-in-root"; stays null if that child is absent.
     */
    private String EXCLUDE_ROOT_PATH;

    private String WORK_PATH;

    /**
     * This and the next two size fields hold raw trimmed strings, or null when their element is
     * absent; nothing here parses them as numbers.
     */
    private String ON_DEMAND_SIZE;

    private String ON_DEMAND_OVERHEAD_SIZE;

    private String ON_DEMAND_LIMIT;

    /**
     * Defaults to true; only the exact string "false" turns it off.
     */
    private boolean isSARInternal = true;

    /**
     * Defaults to false; only the exact string "true" turns it on.
     */
    private boolean is3DDataInternal = false;

    /**
     * A non-"admin" root fails with code 0, and a ConfigException is wrapped with code 1. If no
     * matching child exists, all paths stay null.
     */
    public EnhanceDataPathReader(ConfigElement config) throws NimAppException {
        if (!config.getName().equals("admin")) {
            throw new NimAppException(0, this);
        }
        try {
            int length = config.getElementCount();
            for (int i = 0; i < length; i++) {
                ConfigElement element = config.getElement(i);
                if (element == null) {
                    continue;
                }

                if (element.getName().trim().equalsIgnoreCase("enhance-content-path-config")) {
                    parsePathSetting(element);
                    // Only the first matching child is parsed.
                    break;
                }
            }

        } catch (ConfigException e) {
            throw new NimAppException(1, this, e);
        }
    }

    private void parsePathSetting(ConfigElement element) throws ConfigException {

        String sarInternal = element.getString("sar-internal");
        if (sarInternal.equals("false")) {
            isSARInternal = false;
        }

        String a3dInternal = element.getString("3d-internal");

        if (a3dInternal.equals("true")) {
            is3DDataInternal = true;
        }

        int length = element.getElementCount();

         // Set in every case, independent of the branch below.
         ROOT_PATH = Environment.getExternalStorageDirectory().getPath();
        // Keep using the old storage location while an earlier install's 3D data is still there
        boolean bExistFileToMove = !PreferenceEngine.getInstance(UiEngine.getInstance().getAppContenxt()).isFreshInstall()
                && PreferenceEngine.getInstance(UiEngine.getInstance().getAppContenxt()).isExistOriginal3DData();
        // The new location is used when the install is fresh or no original 3D data is recorded.
        if (bExistFileToMove == false) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // API levels above ECLAIR_MR1 use getExternalFilesDir. A separator is appended so
                // that WORK_PATH always ends in one, which getSARPath relies on.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                    WORK_PATH = UiEngine.getInstance().getAppContenxt().getExternalFilesDir(null).getAbsolutePath()
                        + File.separator;
                } else {
                    WORK_PATH = Environment.getExternalStorageDirectory().toString() + "/Android/data/"
                        + UiEngine.getInstance().getAppContenxt().getPackageName() + "/files/";
                }
            } else {
                // The hand-built path is computed even when storage is not mounted.
                WORK_PATH = Environment.getExternalStorageDirectory().toString() + "/Android/data/"
                    + UiEngine.getInstance().getAppContenxt().getPackageName() + "/files/";
            }
        } else {
            WORK_PATH = Utilities.getOldExternalECMStoragePath();
        }

        Nimlog.i("EnhanceDataPathReader", "Work path is: " + WORK_PATH);

        // Children are matched by exact name, and a later duplicate overwrites an earlier value.
        for (int i = 0; i < length; i++) {
            if (element.getElement(i).getName().equals("driver-exclude-in-root")) {
                EXCLUDE_ROOT_PATH = element.getElement(i).getString("path");
            } else if (element.getElement(i).getName().equals("on-demand-cache-size")) {
                ON_DEMAND_SIZE = element.getElement(i).getString("size").trim();
            } else if (element.getElement(i).getName().equals("on-demand-overhead-sign-cache-size")) {
                ON_DEMAND_OVERHEAD_SIZE = element.getElement(i).getString("size").trim();
            } else if (element.getElement(i).getName().equals("on-demand-minimum-limit")) {
                ON_DEMAND_LIMIT = element.getElement(i).getString("size").trim();
            }
        }

    }

    public String getOnDemandCacheSize() {
        return ON_DEMAND_SIZE;
    }

    public String getOnDemandOverheadSize() {
        return ON_DEMAND_OVERHEAD_SIZE;
    }

    public String getOnDemandLimitSize() {
        return ON_DEMAND_LIMIT;
    }

    /**
     * When 3D data is internal, the device data directory is used instead of the external root.
     */
    public String getEnhanceDataRoot() {
        if (is3DDataInternal) {
            return Environment.getDataDirectory().getAbsolutePath();
        } else {
            return ROOT_PATH;
        }
    }

    public String getEnhanceDataExclude() {
        return EXCLUDE_ROOT_PATH;
    }

    public String getWorkPath() {

        // Internal 3D data ignores WORK_PATH and returns the app files directory with a trailing
        // slash.
        if (is3DDataInternal) {
            return UiEngine.getInstance().getAppContenxt().getFilesDir().getAbsolutePath() + "/";
        } else {
            return WORK_PATH;
        }
    }

    /**
     * Depends only on the sar-internal flag; for example, "false" with a work path of ".../files/"
     * gives ".../files/SAR/".
     */
    public String getSARPath() {
        if (isSARInternal) {
            return UiEngine.getInstance().getAppContenxt().getFilesDir() + "/SAR/";
        } else {
            return WORK_PATH + "SAR/";
        }
    }

}
