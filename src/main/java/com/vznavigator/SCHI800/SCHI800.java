package com.vznavigator.SCHI800;

import android.os.Bundle;

import com.jalnetec.app.atlasbook.commonui.BaseActivity;
import com.jalnetec.app.atlasbook.core.UiEngine;

/**
 * The start screen, "<package>.SCHI800": it brings up the engine and the admin fileset.
 */
public class SCHI800 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiEngine.getInstance(this).getAppStateEngine().downloadAdminFileset();
    }
}
