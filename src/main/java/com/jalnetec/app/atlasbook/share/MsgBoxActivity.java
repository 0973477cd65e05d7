package com.jalnetec.app.atlasbook.share;

import android.app.Activity;

/**
 * A message box (extras box_title, type).
 */
public class MsgBoxActivity extends Activity {
}
