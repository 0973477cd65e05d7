/*
 * Screen helpers that share app state. The screen stack in StaticObjectHolder tells whether the
 * app runs and which screens an exit closes. The persistent toast is one static toast plus a
 * runnable on the main thread that shows it again every three seconds, until cancelPersistToast
 * removes the runnable and clears the toast.
 */
package com.jalnetec.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jalnetec.app.atlasbook.AppBuildConfig;
import com.jalnetec.app.atlasbook.R;
import com.jalnetec.app.atlasbook.StaticObjectHolder;

import java.util.ArrayList;

public class UiUtilities {

    private static final long PERSIST_TOAST_REPEAT_MS = 3000;
    /**
     * Bound to the main looper, so showAgain runs on the UI thread whichever thread started the
     * toast.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast persistToast;

    private static final Runnable showAgain = new Runnable() {
        @Override
        public void run() {
            // Stops the repeat chain once the toast has been cleared.
            if (persistToast != null) {
                persistToast.show();
                mainHandler.postDelayed(this, PERSIST_TOAST_REPEAT_MS);
            }
        }
    };

    /**
     * @return true while one of the app's screens exists
     */
    public static boolean isAppRunning(Context context) {
        return !StaticObjectHolder.baseActStack.isEmpty();
    }

    /**
     * Shows a toast again and again until cancelPersistToast.
     */
    public static void showPersistToast(Context context, String text) {
        // Cancelling first removes any earlier repeat, so only one chain runs; a toast shown at 0
        // ms shows again at 3000, 6000 and so on.
        cancelPersistToast();
        persistToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        persistToast.show();
        mainHandler.postDelayed(showAgain, PERSIST_TOAST_REPEAT_MS);
    }

    public static void cancelPersistToast() {
        // Removing the pending run before clearing the toast stops the next repeat.
        mainHandler.removeCallbacks(showAgain);
        if (persistToast != null) {
            persistToast.cancel();
            persistToast = null;
        }
    }

    /**
     * Asks whether to leave the app; yes finishes every screen of it.
     */
    public static Dialog getExitConfirmDialog(final Activity activity) {
        // Created but not shown; No just dismisses it.
        return new AlertDialog.Builder(activity).setMessage(R.string.IDS_EXIT_CONFIRM)
                .setPositiveButton(R.string.IDS_YES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Iterates over a copy, so changes to baseActStack while screens finish do
                        // not disturb the loop; the asking activity is finished afterwards too.
                        for (Activity screen : new ArrayList<Activity>(StaticObjectHolder.baseActStack)) {
                            screen.finish();
                        }
                        activity.finish();
                    }
                }).setNegativeButton(R.string.IDS_NO, null).create();
    }

    /**
     * An intent for the start screen, "<package>.SCHI800", in a task of its own.
     */
    public static Intent getStartScreenIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, context.getPackageName() + "." + AppBuildConfig.MODEL);
        // NEW_TASK lets this intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
