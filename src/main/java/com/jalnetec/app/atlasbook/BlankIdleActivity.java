/*
 * An untitled activity that sets no content view of its own and only decides where to send the
 * user. onCreate takes one of three paths: during a fileset download it relaunches the main
 * activity and arranges to be restarted when the download completes; when the app is not running
 * it starts the main activity with one-touch extras and finishes; otherwise it asks UiEngine to
 * sync GBB data. Status callbacks from that sync show a progress dialog, an error dialog or run
 * checkGBB, which either goes on to a shortcut screen, offers an upgrade dialog leading to the
 * bundle list, or finishes.
 */
package com.jalnetec.app.atlasbook;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.jalnetec.app.atlasbook.commonui.DialogActivityHelper;
import com.jalnetec.app.atlasbook.core.UiEngine;
import com.jalnetec.app.atlasbook.feature.BundleListActivity;
import com.jalnetec.app.atlasbook.feature.ClientStoredInfo;
import com.jalnetec.app.atlasbook.feature.FeatureCallBack;
import com.jalnetec.app.atlasbook.feature.FeatureCommandFactory;
import com.jalnetec.app.util.DialogHelper;
import com.jalnetec.app.util.ErrorDialog;
import com.jalnetec.app.util.LanguageUtil;
import com.jalnetec.app.util.UiUtilities;
import com.jalnetec.app.util.Utilities;
import com.jalnetec.app.util.log.Nimlog;
import com.jalnetec.nb.NBException;

public class BlankIdleActivity extends Activity{

    /**
     * Dialog ids used by showDialog, removeDialog and onCreateDialog; they must stay distinct,
     * since onCreateDialog tests DIALOG_ERROR first and any id equal to it would get the error
     * dialog.
     */
    private int DIALOG_ERROR = 0;
    private int PROGRESS_AUTH_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is added to the window, so it comes
        // straight after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //resume downloading fileset
        if(UiEngine.getInstance(this).getAppStateEngine().isFilesetDownloading()){
            handleDownloadFileset();
        }else{
            LanguageUtil.updateLocaleInfo(BlankIdleActivity.this);
            UiEngine.getInstance(getApplicationContext());
            if(isAppRunning()){
                //check if ShortcutCreateActivity is started
                if((StaticObjectHolder.baseActStack.occursTimes(ShortcutCreateActivity.class)>0)){
                    int baseActIndex = StaticObjectHolder.baseActStack.indexOf(ShortcutCreateActivity.class);
                    try{
                        StaticObjectHolder.baseActStack.get(baseActIndex+1).finish();
                    }catch(ArrayIndexOutOfBoundsException aioobe){
                        Nimlog.e(this, aioobe.getLocalizedMessage());
                    }
                }
                syncLatestGBB();
            } else {
                // The target class is the package name, a dot and AppBuildConfig.MODEL, the same
                // activity handleDownloadFileset starts; it receives the one_touch_create and
                // main_exit extras, and this activity finishes right after.
                Intent mIntent = new Intent();
                mIntent.setClassName(getApplicationContext(),
                    getApplicationContext().getPackageName()+"."
                    + AppBuildConfig.MODEL);
                mIntent.putExtra("one_touch_create", true);
                mIntent.putExtra("main_exit", true);
                startActivity(mIntent);
                BlankIdleActivity.this.finish();
            }
        }
    }

    /**
     * set a new Intent to start app UI
     */
    private void handleDownloadFileset(){
        // finish() only marks the activity to close, so the rest of the method still runs; the
        // main activity is started from the application context, which is why
        // FLAG_ACTIVITY_NEW_TASK is set.
        this.finish();
        //start app UI
        Intent intent = new Intent();
        intent.setClassName(this, this.getPackageName() + "." + AppBuildConfig.MODEL);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        getApplicationContext().startActivity(intent);

        // The first callback cancels the waiting toast and starts a new BlankIdleActivity, so
        // onCreate runs again and re-checks isFilesetDownloading; the second only cancels the
        // toast. The toast is shown after both are registered.
        UiEngine.getInstance(getApplicationContext()).getAppStateEngine().setFilesetCompleteEvent(new Runnable(){
            @Override
            public void run() {
                UiUtilities.cancelPersistToast();
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), BlankIdleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        },
        new Runnable(){
            @Override
            public void run() {
                UiUtilities.cancelPersistToast();
            }});
        UiUtilities.showPersistToast(getApplicationContext(), getString(R.string.IDS_FILESET_DOWNLOAD_WAIT));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;

        if( id == DIALOG_ERROR){
            result = new ErrorDialog(this,new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BlankIdleActivity.this.finish();
                }
            },R.string.IDS_COULD_NOT_PROCESS_YOUR_REQUEST);

        }else if (id == PROGRESS_AUTH_REQUEST){
            ProgressDialog waitProgress = DialogHelper.createProgessDialog(this, null);

            waitProgress.setMessage(this.getString(R.string.IDS_VALIDATING_SUBSCRIPTION)
                                            + this.getString(R.string.IDS_ELLIPSIS));
            // Cancelling the progress dialog dismisses it, shows a toast and sends
            // CMD_CANCEL_SYNC_GBB, so the sync started in syncLatestGBB is told to stop.
            waitProgress.setOnCancelListener(new DialogInterface.OnCancelListener(){
                @Override
                public void onCancel(DialogInterface dialog) {

                    dialog.dismiss();
                    Utilities.showToast(BlankIdleActivity.this, BlankIdleActivity.this.getString(R.string.IDS_REQUEST_CANCELED));
                    UiEngine.getInstance().handleUiCmd(UiEngine.CMD_CANCEL_SYNC_GBB,
                            null, null);

                }
            });
            result = waitProgress;
        }else{
            result = super.onCreateDialog(id);
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sync latest GBB from server
     */
    private void syncLatestGBB(){
        // reset PURCHASE_MESSAGE_TIMESTAMP as 0
        ClientStoredInfo.setPurchaseMessageTimestamp(0);
        // Each branch that touches dialogs posts its work with runOnUiThread, because dialogs must
        // be handled on the UI thread and the code does not assume this callback arrives there.
        UiEngine.getInstance().handleUiCmd(UiEngine.CMD_SYNC_GBB, null, new UiEngine.UiCallBack(){
            @Override
            public void onStatusChanged(int cmd, int status, Object[] result) {
                switch(status){
                case 0:
                    BlankIdleActivity.this.finish();
                    break;
                // Status 1 removes the progress dialog and runs checkGBB with a callback that
                // opens ShortcutCreateActivity and then finishes this activity.
                case 1:
                    BlankIdleActivity.this.runOnUiThread(
                            new Runnable(){

                                @Override
                                public void run() {
                                    removeDialog(PROGRESS_AUTH_REQUEST);
                                    FeatureCallBack feature = new FeatureCallBack() {

                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(getApplicationContext(), ShortcutCreateActivity.class);
                                            startActivity(intent);
                                            //return to phone's home screen
                                            BlankIdleActivity.this.finish();
                                        };
                                    };
                                    // If neither stored message exists, or the feature is neither
                                    // subscribed nor on offer, checkGBB finishes this activity.
                                    checkGBB(feature);
                                }
                    });

                    break;
                // Status 4 shows the progress dialog; it is removed later by statuses 1, 3 or 5,
                // or by the user cancelling it.
                case 4:
                    BlankIdleActivity.this.runOnUiThread(
                            new Runnable(){
                                @Override
                                public void run() {
                                    showDialog(PROGRESS_AUTH_REQUEST);
                            }});
                    break;
                // Statuses 3 and 5 replace the progress dialog with the error dialog, whose button
                // finishes the activity. The error report runs on the callback's own thread and
                // casts result[1] to NBException, so these statuses need a result array with at
                // least two entries and an NBException at index 1.
                case 3:
                case 5:
                    BlankIdleActivity.this.runOnUiThread(
                            new Runnable(){

                                @Override
                                public void run() {
                                    removeDialog(PROGRESS_AUTH_REQUEST);
                                    showDialog(DIALOG_ERROR);
                                }
                    });
                    Utilities.logAppErrorReport(BlankIdleActivity.this,
                            (NBException) result[1]);

                    break;
                // Statuses 2 and 6 leave the activity and its dialogs as they are.
                case 2:
                case 6:
                    break;
                default:
                    Nimlog.e(this, "Undefined switch case.");
                    break;
                }
            }
        });
    }

    /**
     * @return true if app is running
     */
    private boolean isAppRunning(){
        return UiUtilities.isAppRunning(getApplicationContext());
    }
    /**
     * Check if upgradable, show upgradable dialog
     */
    private void checkGBB(final FeatureCallBack feature){
        // Finishes the activity; it serves both as the factory's unavailable callback and as the
        // direct outcome when neither stored message exists.
        FeatureCallBack unavailable = new FeatureCallBack() {

            @Override
            public void run() {
                //return to phone's home screen
                BlankIdleActivity.this.finish();
            }
        };
    //only when a client store or subscribed message exists
        if(ClientStoredInfo.getClientStoreMessage() != null
                || ClientStoredInfo.getSubscribedMessage() != null){

            // The factory receives the feature id "NAVITRF", the caller's callback, unavailable, a
            // third callback that logs the feature id and calls showUpgradableDialog, the flag
            // true and the caller's callback again; which callback runs is decided inside the
            // factory.
            FeatureCommandFactory.getInstance().createFeatureCommandWithoutRegionCheck(
                    "NAVITRF", feature,
                    unavailable, new FeatureCallBack() {

                        @Override
                        public void run() {
                            //default upgradable
                            Nimlog.i(this, " GBB style , feature:"+getFeatureCommand().getFeatureID()+" defaultUpgradable");
                            showUpgradableDialog();
                        }
                    }, true, feature);
        } else {
            unavailable.run();
        }
    }

    /**
     * show upgradable dialog
     */
    private void showUpgradableDialog(){
        DialogActivityHelper.showAlertDialog(UiEngine.getInstance().getAppContenxt().
                                             getString(R.string.IDS_THIS_FEATURE_REQUIRES_A),
                                             R.string.IDS_YES, R.string.IDS_NO, new DialogActivityHelper.IDialogAction(){
            @Override
            public void onNoClick() {
                // No clears the shared StaticObjectHolder.featureContinueCallback before
                // dismissing and finishing; onCancel below does neither and only finishes.
                StaticObjectHolder.featureContinueCallback = null;
                DialogActivityHelper.dismissDialog();
                //return to phone's home screen
                BlankIdleActivity.this.finish();
            }

            @Override
            public void onYesClick() {
                // Yes opens BundleListActivity filtered to "NAVITRF" with an empty country code;
                // it starts from the application context, so FLAG_ACTIVITY_NEW_TASK is needed, and
                // featureContinueCallback is left as it is.
                Intent intent = new Intent(UiEngine.getInstance().getAppContenxt(), BundleListActivity.class);
                intent.putExtra("filter_featureId", "NAVITRF");
                intent.putExtra("filter_countrycode","");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UiEngine.getInstance().getAppContenxt().startActivity(intent);
                DialogActivityHelper.dismissDialog();
                //return to phone's home screen
                BlankIdleActivity.this.finish();
            }

            @Override
            public void onCancel() {
                //return to phone's home screen
                BlankIdleActivity.this.finish();
            }

        });
    }
}
