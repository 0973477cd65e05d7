/*
 * Forwards another app's command by starting the start-screen intent with the command string in
 * its "context" extra.
 */
package com.jalnetec.app.atlasbook.core;

import android.content.Context;

import com.jalnetec.app.util.UiUtilities;

/**
 * Hands the commands of other apps to the start screen.
 */
public class AppInvocationController {

    private final Context context;

    AppInvocationController(Context context) {
        this.context = context;
    }

    public void handleAppCommands(String command) {
        context.startActivity(UiUtilities.getStartScreenIntent(context).putExtra("context", command));
    }
}
