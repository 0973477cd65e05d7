/*
 * Base screen that puts each instance on the shared activity stack in onCreate and takes it off in
 * onDestroy. It also hosts BaseCallback, which turns the status codes of UiEngine commands into
 * dialog calls. The callback may be called from any thread. Dialog show and dismiss calls are
 * posted to the activity's UI thread, while results are posted to the Handler given at
 * construction. Subclasses supply the dialog plumbing and result handling, and build dialogs with
 * the factory methods, using the progress text stored by the last status-4 call.
 */
package com.jalnetec.app.atlasbook.commonui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import com.jalnetec.app.atlasbook.R;
import com.jalnetec.app.atlasbook.StaticObjectHolder;
import com.jalnetec.app.atlasbook.core.UiEngine;
import com.jalnetec.app.atlasbook.core.interfaces.ISdkReply;
import com.jalnetec.app.util.DialogHelper;
import com.jalnetec.app.util.ErrorDialog;

/**
 * A screen of the app: it stands on StaticObjectHolder.baseActStack while it exists.
 */
public class BaseActivity extends Activity {

    /**
     * Ids that BaseCallback passes to showDemandDialog and dismissDemandDialog.
     */
    public static final int DIALOG_PROGRESS = 3927451;
    public static final int DIALOG_TIMEOUT = 3927452;
    public static final int DIALOG_ERROR = 3927453;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StaticObjectHolder.baseActStack.push(this);
    }

    @Override
    protected void onDestroy() {
        // Removes this instance wherever it stands, not only from the top, since screens can be
        // destroyed out of stack order.
        StaticObjectHolder.baseActStack.remove(this);
        super.onDestroy();
    }

    /**
     * Turns a command's statuses into the screen's dialogs, and its result (status 6) into
     * OnResult on the handler's thread.
     */
    public abstract static class BaseCallback implements UiEngine.UiCallBack {

        protected final Activity context;
        private final Handler handler;
        /**
         * Text from the latest status-4 call, read by getProgressDialog when the dialog is built
         * on the UI thread.
         */
        private String progressText;

        public BaseCallback(Activity context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void onStatusChanged(final int which, int status, final Object[] data) {
            switch (status) {
            case 4:
                // Status 4 expects data[0] to be a Byte. The text is stored before the show is
                // posted, so the dialog built later on the UI thread shows it.
                progressText = getProgressText((Byte) data[0]);
                showOnUiThread(DIALOG_PROGRESS);
                break;
            // Statuses 0 and 1 only hide the progress dialog; statuses 3 and 5 hide it and then
            // show the error or time-out dialog.
            case 0:
            case 1:
                dismissOnUiThread(DIALOG_PROGRESS);
                break;
            case 3:
                dismissOnUiThread(DIALOG_PROGRESS);
                showOnUiThread(DIALOG_ERROR);
                break;
            case 5:
                dismissOnUiThread(DIALOG_PROGRESS);
                showOnUiThread(DIALOG_TIMEOUT);
                break;
            case 6:
                // Status 6 expects the reply in data[1]. It leaves the progress dialog untouched
                // and runs OnResult on the handler's thread, which need not be the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnResult(which, (ISdkReply) data[1]);
                    }
                });
                break;
            // Ignores any other status.
            default:
                break;
            }
        }

        private void showOnUiThread(final int dialog) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDemandDialog(dialog);
                }
            });
        }

        private void dismissOnUiThread(final int dialog) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDemandDialog(dialog);
                }
            });
        }

        public Dialog getProgressDialog() {
            ProgressDialog dialog = DialogHelper.createProgessDialog(context, progressText);
            // Cancelling the progress dialog, such as with the back key, is forwarded to
            // cancelRequest.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    cancelRequest();
                }
            });
            return dialog;
        }

        public Dialog getErrorDialog() {
            return new ErrorDialog(context, null, R.string.IDS_COULD_NOT_PROCESS_YOUR_REQUEST);
        }

        public Dialog getTimeOutDialog() {
            return new ErrorDialog(context, null, R.string.IDS_REQUEST_TIMED_OUT);
        }

        protected abstract void OnResult(int which, ISdkReply reply);

        protected abstract void cancelRequest();

        protected abstract void showDemandDialog(int dialog);

        protected abstract void dismissDemandDialog(int dialog);

        protected abstract String getProgressText(byte what);
    }
}
