/*
 * Intent extras tell the two entries apart. The shortcut entry queues a move to BlankIdleActivity
 * for when the fileset is complete. The notification entry forwards the unread count as a
 * broadcast inside this package. Both paths start the admin fileset download on every creation.
 */
package com.vznavigator.SCHI800;

import android.content.Intent;
import android.os.Bundle;

import com.jalnetec.app.atlasbook.BlankIdleActivity;
import com.jalnetec.app.atlasbook.commonui.BaseActivity;
import com.jalnetec.app.atlasbook.core.AppStateEngine;
import com.jalnetec.app.atlasbook.core.NotificationController;
import com.jalnetec.app.atlasbook.core.UiEngine;

/**
 * The start screen, "<package>.SCHI800": it brings up the engine and the admin fileset, then hands
 * on to where the shortcut entry or the app-SMS notification was going.
 */
public class SCHI800 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        AppStateEngine appState = UiEngine.getInstance(this).getAppStateEngine();
        if (intent.getBooleanExtra("one_touch_create", false)) {
            // the shortcut entry goes on to the subscription check once the app has its fileset
            appState.setFilesetCompleteEvent(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SCHI800.this, BlankIdleActivity.class));
                    // Without main_exit, this screen stays under BlankIdleActivity on the back
                    // stack.
                    if (intent.getBooleanExtra("main_exit", false)) {
                        finish();
                    }
                }
            }, null);
        }
        appState.downloadAdminFileset();
        // setPackage limits the broadcast to receivers in this app, and a missing count is sent on
        // as 0.
        if (intent.getBooleanExtra("sms_start_startupscreen", false)) {
            // the notification tap goes on to the inbox that App2appReceiver opens for a running app
            sendBroadcast(new Intent(NotificationController.ACTION_SMS_NOTIFICATION).setPackage(getPackageName())
                    .putExtra("sms_count_startupscreen", intent.getIntExtra("sms_count_startupscreen", 0)));
        }
    }
}
