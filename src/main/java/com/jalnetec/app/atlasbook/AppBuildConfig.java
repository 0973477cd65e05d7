/*
 * Holds build-wide settings for the app as static members: version strings, carrier and device
 * names, server names, feature switches, tray and POI category code lists, fileset names and
 * display tuning values, plus two helpers that turn string switches into booleans. Nearly every
 * field is static final with a constant value, so Java copies it into each class that reads it,
 * and a change takes effect only once those classes are recompiled. AUDIO_SPLITTING and the three
 * branded POI fields are not final, so code can reassign them at runtime and readers see the
 * current value.
 */
package com.jalnetec.app.atlasbook;

public class AppBuildConfig {

	/**
	 * MAP_MIN_TRAFFIC_LEVEL and MAP_MAX_TRAFFIC_LEVEL are a pair of bounds, 2 and 6; keep the
	 * minimum no greater than the maximum when changing either.
	 */
	public static final int MAP_MIN_TRAFFIC_LEVEL = 2;
    public static final int MAP_MAX_TRAFFIC_LEVEL = 6;
	public static final String CARRIER_VZW = "VerizonWireless";
	public static final String CARRIER = "NIM";
	/**
	 * PORT and SMS_PORT are shorts, so any new value must stay at or below 32767; 8128 and 9999
	 * both fit.
	 */
	public static final short PORT = 8128;
    public static final short SMS_PORT = 9999;
	public static final String VERSION = "7.2.0";
	public static final String SUBSCRIPTION_VERSION = "8";
	public static final String SUBVERSION = "461";
	public static final String VERSION_NUMBER = VERSION + "." + SUBVERSION;
	public static final String MODEL = "SCHI800";
	public static final String DEVICE = "SCHI800";
	public static final String APP_SMS_PREFIX = "//VNAV_AND:";
	public static final String MDN = "15555550100";
	public static final String DEFAULT_COUNTRY = "USA";
	public static final boolean RMV_PHNUM_PREFIX = false;
	public static final String DEFAULT_PREFIX = "1";
	public static final String COUNTRYCODE = "1";// -- USA+canada
	public static final boolean HAS_COUNTRYCODE = false;
	public static final boolean COUNTRY_SWITCHING = false;
	/**
	 * One comma-separated string with no spaces; splitting it on commas gives twelve names, so a
	 * new entry needs a comma before it and no trailing comma.
	 */
	public static final String SWITCH_SERVER_LIST = "qa2,cs2,dev2,cs8,qa8,dev8,qa1,cs1,dev1,phoenix,prod,mdt1";
	/**
	 * Kept as a string rather than a boolean; isDebugMode does the conversion, so only text equal
	 * to "true" after trimming turns debug mode on.
	 */
	public static final String DEBUGMODE = "false";
	public static final String GPSENABLEBYUSER = "true";
	public static final String GPSMANDATORY = "vzw_lbs";
	public static final String GPSPERFORMANCE = "vzw_lbs";
    public static final boolean GPSCHECKWIFI = false;
    public static final boolean GPSCHECKVZWLBS = true;
	/**
	 * Appends MODEL to a fixed prefix, so changing MODEL also changes this value;
	 * BlankIdleActivity likewise appends MODEL to the package name to name its launch activity.
	 */
	public static final String PACKAGE = "com.vznavigator." + MODEL;
	public static final String APP2APP_PACKAGE_NAME = "com.nim.VZNavigator.app2app";
	public static final String APP_TOKEN = "prod";// -- token to identify app
	public static final String APP_NAME = "VZ Navigator";
	public static final boolean GPS_CHECK_MANDATORY = true;
	public static final String PRODUCT = "vnav_android";
	public static final String TSL_SERVER = "tls.mapservice.example";
	public static final String DNS_ZONE = "mobile.mapzone.example";
	public static final boolean ENABLE_SSL = false;
	public static final boolean IS_A_PHONE = false;
    public static final boolean CELL_ID = false;
    public static final boolean ASR_ENABLE = false;
    public static final String NAV_QUICK_GPS = "false";
    public static final String NAV_POI_SCHEME = "atlasbook-bing";

    public static final int NIGHT_MODE_DEFAULT_BRIGHTNESS = 50;
    public static final int NIGHT_MODE_SWITCH_VALUE = 50;
    public static final int NIGHT_MODE_MIN_BRIGHTNESS = 3;
    public static final int PEDNAV_ICON_MAX_LEVEL = 14;

    public static final boolean ENABLE_BING = true;

    // lowest license key length
    public static final int BILLING_LICENSE_LEAST_LENGTH = 10;

    public static final boolean ENHANCE_DATA_FORCE_RESET = false;

    public static final boolean MANUAL_PDE_LOOKUP = false;

    //if we need skip button
    public static final boolean BILLING_SKIP_BUTTON = false;


    // 0: vlingo; 1: nuance
    public static enum ASRVender {vlingo, nuance};
    // control which vender is used.
    public static final ASRVender asrVender = ASRVender.nuance;

    public static boolean AUDIO_SPLITTING = false;
    /**
     * Both tray strings list codes with a semicolon after every code, including the last; each
     * default code here also appears in MAP_TRAY_OPTIONSLIST.
     */
    public static final String DEFAULT_MAP_TRAY = "AE;ACC;AAMC;ABMD;";
    public static final String MAP_TRAY_OPTIONSLIST = "AE;ACC;AAMC;ABE;AHC;ABMD;AID;vzw-store;";

    // default nav tray POI categories
    public static final String[] DEFAULT_NAV_POI = {"AE", "ACC", "AAMA", "AAMC", "AIE", "AKE", "AFC", "vzw-store"};
    /**
     * The array references are final but their elements are not, so any code can overwrite an
     * entry; the driving and pedestrian lists share four codes.
     */
    public static final String[] DEFAULT_NAV_POI_PED = {"AE", "AAMA", "AAMC", "ALG", "ALB", "ALH", "vzw-store"};
    public static final int NAN_ANNOUCE_STREAM = 3;
    public static final boolean ROAMING = false;
    public static final boolean CDMA_NETWORK_CHECK = false;
    public static final boolean DISPLAY_SMS_BANNERS = true;
    public static final boolean DISPLAY_LANGUAGE_LOCALE = true;
    public static final boolean HAS_PRIVACY=true;
    // Disable by default, change this to true to enable the feature
    public static final boolean LTE = false;
    public static final int DAY_BRIGHTNESS_VALUE = 100;
    public static final int NIGHT_BRIGHTNESS_VALUE = 22;
    public static final int NIGHT_BRIGHTNESS_THREASH_HOLD = 25;

    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    public static final String BC_SUBSCRIBERKEY_PREFIX = "VZ:CLTKEY:";
    public static final String BC_LICENSE_KEY_PRODID = "VZN5";
    //Billing
    public static final String BILLING_LICENSE_PREFIX = "ABNV5-";
    public static final boolean ENABLE_PROMO_CODE = false;
    //support hardware night mode
    public static final boolean NATIVE_LIGHT_SENSOR_SUPPORT = false;
    // need different value to determine Nigh/Day Condition
    public static final boolean NIGHT_MODE_NEED_DABM = false;
    public static final boolean NIGHT_MODE_SUPPORT = true;

    public static final String DEFAULT_LEVEL = "default";
    public static final String ADDRESS_LEVEL = "addr";
    public static final String CITY_LEVEL = "city";
    public static final String STARTUP_LEVEL = "startup-map";
    public static final String STATE_LEVEL = "state";
    public static final String POSTAL_LEVEL = "postal";

    // files  connected w/ server.
    public static final String FILESET_ADMIN = "admin-";
    public static final String FILESET_CATEGORIES = "poi-categories-";
    public static final String FILESET_DIRECTIONS = "directions-";
    public static final String FILESET_IMAGES = "images-large";
    public static final String FILESET_TURNS = "turn-images";
    public static final String FILESET_COUNTRIES = "countries";
    public static final String FILESET_NAVIGATION = "nav-params";
    public static final String FILESET_AIRPORTS = "airports";
    public static final String FILESET_POI_NAMELIST = "poinamelist";

    public static final String FILESET_ROUTING = "routing-images";
    public static final String FILESET_WEATHER = "weather-";

    /**
     * Six rows, each a category code followed by a directory name string; the rows are typed
     * Object, so readers must cast each entry to String.
     */
    public static final Object[][] BRANDED_POI_DIR_MAPPING = { { "AA", "banks-atms" },
            { "AI", "emergency" }, { "ACC", "gas-stations" }, { "AH", "lodging" },
            { "AE", "restaurant" }, { "AL", "tourist-information" } };

    public static final String DEVICE_MANUFACTURER = "other";
    // allow yards
    public static final boolean ALLOW_YARDS = true;
    public static final boolean GAS_PRICES = true;
    public static final String GAS_CATEGORY_CODE = "ACC";

    public static final boolean ENABLE_AUTOMATIC_MASTERCLEAR = true;
    public static final boolean ENABLE_AUTOMATIC_SYNC = true;
    public static final boolean USE_AGPS_WIFI_BYPASS = false;
    public static final boolean ENABLE_BT_WIZARD = false;

    //for UncertaintyMap
    public static final boolean ENABLE_UNCERTAINTY_MAP = true;

    public static final boolean PREVENT_SLEEP_FOR_WIFI = false;

    public static final boolean SYNC_WITH_WEB = true;

    // event listing
    public static final boolean EVENTS = true;

    public static final boolean ROAMING_DEFAULT_VALUE = true;

    public static final String BILLING_VENDOR = "verizon";

    public static boolean ENABLE_BRANDED_POIS = true;

    public static String BRANDED_POIS_VERSION = "1.0";
    public static String BRANDED_POIS_TIER = "48x48";

    public static final String ECM_OLD_STORAGE_PATH = "${ecm.old.storage.path}";

    /**
     * check if it's debug mode
     *
     */
    public static boolean isDebugMode() {
        // trim() drops surrounding whitespace before an exact, case-sensitive compare, so " true "
        // gives true but "TRUE" gives false; with DEBUGMODE set to "false" this returns false.
        return DEBUGMODE.trim().equals("true");
    }

    /**
     * check enbale quick GPS
     *
     */
    public static boolean enableQuickGPS() {
        // Same trim-and-compare as isDebugMode; since NAV_QUICK_GPS is "false", this returns
        // false.
        return NAV_QUICK_GPS.trim().equals("true");
    }
}
