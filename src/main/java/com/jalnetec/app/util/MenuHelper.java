/*
 * Returns to the start screen from any screen, using the shared start intent.
 */
package com.jalnetec.app.util;

import android.app.Activity;
import android.content.Intent;

public class MenuHelper {

    /**
     * Goes back to the start screen, closing the screens above it.
     */
    public static void homeMenuPressed(Activity activity) {
        Intent intent = UiUtilities.getStartScreenIntent(activity);
        // CLEAR_TOP closes the screens above an existing start screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
