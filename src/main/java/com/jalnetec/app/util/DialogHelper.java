/*
 * Builds progress dialogs with a spinner rather than a bar; the caller still has to show the
 * dialog.
 */
package com.jalnetec.app.util;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelper {

    /**
     * A cancelable progress dialog with the given message, or none where it is null.
     */
    public static ProgressDialog createProgessDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        // Back cancels it, so callers that need to react should add a cancel listener.
        dialog.setCancelable(true);
        if (message != null) {
            dialog.setMessage(message);
        }
        return dialog;
    }
}
