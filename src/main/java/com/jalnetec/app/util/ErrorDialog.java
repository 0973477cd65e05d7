/*
 * An alert showing one string resource and an OK button that calls the given listener; the caller
 * still shows it.
 */
package com.jalnetec.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An error message with an OK button.
 */
public class ErrorDialog extends AlertDialog {

    public ErrorDialog(Context context, DialogInterface.OnClickListener onOk, int messageId) {
        super(context);
        setMessage(context.getString(messageId));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), onOk);
    }
}
