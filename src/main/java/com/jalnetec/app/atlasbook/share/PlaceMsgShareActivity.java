package com.jalnetec.app.atlasbook.share;

import android.app.Activity;

/**
 * The shared place messages (extra sync_new_message).
 */
public class PlaceMsgShareActivity extends Activity {
}
