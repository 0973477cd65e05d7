package com.jalnetec.app.atlasbook.feature;

import android.app.Activity;

/**
 * Lists the bundles on offer that hold a feature (extras filter_featureId, filter_countrycode).
 */
public class BundleListActivity extends Activity {
}
