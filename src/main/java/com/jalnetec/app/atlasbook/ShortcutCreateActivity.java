package com.jalnetec.app.atlasbook;

import com.jalnetec.app.atlasbook.commonui.BaseActivity;

/**
 * Creates the home-screen shortcut of a subscribed feature.
 */
public class ShortcutCreateActivity extends BaseActivity {
}
