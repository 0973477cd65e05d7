package com.jalnetec.app.atlasbook.roaming;

import android.app.Activity;

/**
 * Asks whether to go on while roaming, before another app's request is handled.
 */
public class RoamingPromptionActivity extends Activity {
}
