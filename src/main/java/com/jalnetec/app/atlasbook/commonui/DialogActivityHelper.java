/*
 * Shows a yes/no alert from code that may hold no activity. It stores the text, button labels and
 * action in static fields and starts AlertActivity as a new task from the application context.
 * AlertActivity reads those fields when it is created, so a second showAlertDialog call before it
 * starts overwrites the first question. shown tracks the live dialog screen so that dismissDialog
 * can finish it.
 */
package com.jalnetec.app.atlasbook.commonui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetec.app.atlasbook.core.UiEngine;

/**
 * Shows a yes/no question from anywhere, in a small dialog screen of its own.
 */
public class DialogActivityHelper {

    public interface IDialogAction {
        void onYesClick();

        void onNoClick();

        void onCancel();
    }

    private static String message;
    /**
     * String resource ids for the button labels, passed to the builder's resource-id setters.
     */
    private static int yesText;
    private static int noText;
    private static IDialogAction action;
    private static Activity shown;

    public static void showAlertDialog(String text, int yes, int no, IDialogAction dialogAction) {
        message = text;
        yesText = yes;
        noText = no;
        action = dialogAction;
        Context context = UiEngine.getInstance().getAppContenxt();
        // FLAG_ACTIVITY_NEW_TASK is required because an activity is started from the application
        // context rather than from an activity.
        context.startActivity(new Intent(context, AlertActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void dismissDialog() {
        if (shown != null) {
            shown.finish();
            shown = null;
        }
    }

    /**
     * The dialog screen.
     */
    public static class AlertActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            shown = this;
            // Captured now so that a later showAlertDialog can't change which action this dialog
            // answers to.
            final IDialogAction answer = action;
            new AlertDialog.Builder(this).setMessage(message)
                    .setPositiveButton(yesText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes and no run the action but leave this screen open; the action or
                            // dismissDialog has to finish it, while cancel finishes it here.
                            answer.onYesClick();
                        }
                    }).setNegativeButton(noText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            answer.onNoClick();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            answer.onCancel();
                            finish();
                        }
                    }).show();
        }
    }
}
