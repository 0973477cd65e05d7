/*
 * Routes broadcasts by action. A tap on the SMS notification clears the stored unread values and
 * the notification, then either relaunches the app's startup activity or opens a message screen
 * chosen by createIntent. An incoming SMS body goes to registered SMS listeners, or to a UiEngine
 * command when none are registered. Any other action shows the roaming prompt, runs an app
 * command, or opens the startup activity. Shared state lives in the PreferenceEngine and UiEngine
 * singletons.
 */
package com.jalnetec.app.atlasbook.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnetec.app.atlasbook.R;
import com.jalnetec.app.atlasbook.core.PreferenceEngine;
import com.jalnetec.app.atlasbook.core.UiEngine;
import com.jalnetec.app.atlasbook.roaming.RoamingPromptionActivity;
import com.jalnetec.app.atlasbook.share.MsgBoxActivity;
import com.jalnetec.app.atlasbook.share.PlaceMsgShareActivity;
import com.jalnetec.app.util.UiUtilities;
import com.jalnetec.app.util.log.Nimlog;

public class App2appReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions are matched ignoring case, and each branch below handles one action.
        if (intent.getAction().equalsIgnoreCase("com.nim.navbuilder.internal.sms")) {
            // A missing count defaults to 0, which createIntent treats like any count below 100.
            int count = intent.getIntExtra("sms_count_startupscreen", 0);
            Intent i = new Intent();
            // The unread values and the notification are cleared before either launch branch, so
            // both paths leave the same state.
            PreferenceEngine.getInstance(context).saveUnReadSmsContent(0, 0);
            UiEngine.getInstance(context).getNotificationController().cancelSmsNotification(context);
            // When the app is not running, it is relaunched as a launcher intent, and the SMS flag
            // and count are carried to the startup activity.
            if (!UiUtilities.isAppRunning(context)) {
                i.setClassName(context, context.getPackageName().concat(".").concat("SCHI800"));
                i.putExtra("sms_start_startupscreen", true);
                i.putExtra("sms_count_startupscreen", count);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                i.setAction(Intent.ACTION_MAIN);
                // NEW_TASK is required because a receiver's context is not an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(i);
            } else {
                // When the app is already running, the message screen is started from the
                // application context held by UiEngine.
                UiEngine.getInstance().getAppContenxt().getApplicationContext().startActivity(createIntent(context, count));
            }
        } else if (intent.getAction().equalsIgnoreCase("com.nim.internal.sms_receiver")) {

            String messageBody = intent.getStringExtra("smsbody");
            // The body is trimmed in both branches and delivered in only one of them: to the
            // listeners if any are registered, otherwise as a CMD_APP_SMS command.
            if (UiEngine.getInstance(context.getApplicationContext()).getDeviceMonitorEngine().getSMSListenerList().isEmpty()) {
                UiEngine.getInstance().handleUiCmd(UiEngine.CMD_APP_SMS,
                        new Object[] { messageBody.trim() }, null);
            } else {
                UiEngine.getInstance().getDeviceMonitorEngine().notifySMSListener(context, messageBody.trim());
            }
        } else {
            Context ctx = context.getApplicationContext();
            // The roaming prompt needs two conditions: the stored roaming setting must equal "0"
            // and the device monitor must report roaming.
            boolean roamingOn = PreferenceEngine.getInstance(ctx).getRoamingSetting().equals("0");
            if (roamingOn && UiEngine.getInstance(ctx).getDeviceMonitorEngine().isRoamingState()) {
                Nimlog.i(this, "start roaming activity");
                Intent notificationIntent = new Intent(ctx, RoamingPromptionActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.putExtra("app2app_start_startupscreen", true);
                // Copies the broadcast's extras into the new intent so the prompt receives them
                // along with the startup flag.
                notificationIntent.putExtras(intent);
                ctx.startActivity(notificationIntent);
            } else {
                // A "context" string extra is treated as an app command and handled without
                // starting any activity here.
                if (intent.getExtras() != null && intent.getExtras().getString("context") != null) {
                    String appcommand = intent.getExtras().getString("context");
                    Nimlog.i(this, "app2app command: " + appcommand);
                    if (appcommand != null) {
                        UiEngine.getInstance(context).getAppInvocationController().handleAppCommands(appcommand);
                    }
                } else {
                    Nimlog.i(this, "start startup activity");

                    // With no command, the startup activity is opened with the broadcast's extras.
                    Intent notificationIntent = new Intent();
                    notificationIntent.setClassName(ctx, ctx.getPackageName().concat(".").concat("SCHI800"));
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    notificationIntent.putExtras(intent);
                    ctx.startActivity(notificationIntent);
                }
            }
        }
    }

    /**
     * Picks the screen by unread count: 100 opens the inbox with type 0, while 99 opens the share
     * screen flagged to sync new messages.
     */
    private Intent createIntent(Context ctx, int count) {
        Intent i = new Intent();
        if (count >= 100) {
            i.setClass(ctx, MsgBoxActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("box_title", ctx.getString(R.string.IDS_INBOX));
            i.putExtra("type", 0);
        } else {
            i.setClass(ctx, PlaceMsgShareActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("sync_new_message", true);
        }
        return i;
    }
}
