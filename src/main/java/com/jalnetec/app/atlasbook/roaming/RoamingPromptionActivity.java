/*
 * Shows a yes/no roaming dialog over a screen with no content of its own. Yes starts the start
 * screen with the extras of the intent that opened this screen, then closes. No, or dismissing
 * with back, only closes it, and the request goes no further.
 */
package com.jalnetec.app.atlasbook.roaming;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jalnetec.app.atlasbook.R;
import com.jalnetec.app.util.UiUtilities;

/**
 * Asks whether to go on while roaming, before another app's request is handled.
 */
public class RoamingPromptionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this).setMessage(R.string.IDS_ROAMING_CONTINUE)
                .setPositiveButton(R.string.IDS_YES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the request goes on to the start screen, as it does when not roaming
                        startActivity(UiUtilities.getStartScreenIntent(RoamingPromptionActivity.this)
                                .putExtras(getIntent()));
                        finish();
                    }
                }).setNegativeButton(R.string.IDS_NO, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every way out calls finish, since no content view is set and the screen
                        // would otherwise stay open empty.
                        finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).show();
    }
}
