/*
 * Builds and shows a fixed set of dialog fragments for one Activity, chosen by an integer number,
 * and wires each button to a follow-up action such as dismissing, finishing the activity or
 * restarting the app. showDialog holds the preset messages, while showErrorDialog takes the title
 * and text from the caller. Every show call goes through the FragmentManager captured in the
 * constructor. dismissDialog looks a dialog up again by its number and only acts while
 * dialogShowing is true.
 */
package app.ui.screens;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.text.StringUtils;
import app.dialog.ConfirmDialogFragment;
import app.dialog.MessageDialogFragment;
import app.dialog.ProgressDialogFragment;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.ui.SplashScreenActivity_;

public class DialogController {
    /**
     * Taken once from the activity in the constructor and used for every show call.
     */
    public FragmentManager fm;


    /**
     * Gate read by dismissDialog; this class starts it at false and never changes it, so
     * dismissDialog does nothing until other code sets it to true.
     */
    public boolean dialogShowing=false;
    public Activity activity;

    public DialogController(Activity activity) {
        this.activity = activity;
        fm=activity.getFragmentManager();
    }

    /**
     * Looks the number up through StringUtils.findFragment on the activity's FragmentManager and
     * dismisses what it finds; when nothing is found, nothing happens. A found fragment must be a
     * DialogFragment, or the cast throws.
     */
    public void dismissDialog(int dialogNumber){
        if (dialogShowing){
            Fragment fragment= StringUtils.findFragment("",dialogNumber,activity.getFragmentManager());
            if (fragment!=null){
                ((DialogFragment) fragment).dismiss();
            }

        }
    }
    /**
     * Shows the preset dialog for the number; numbers without a case, such as 1, show nothing.
     * Cases 2, 3 and 6 use the number as the fragment tag, the others an empty tag.
     */
    public void showDialog(int dialogNumber){

        switch (dialogNumber){
            case 2: {
                String message="Some issue in syncing data. Logging you out. Please contact the admin.";
                ConfirmDialogFragment castDialog= ConfirmDialogFragment.newInstance("Error",message,activity.getLayoutInflater().inflate(R.layout.dialog_confirmation,null));

                castDialog.positiveLabel="Re-login";
                // Re-login calls UpCoreSystem.clearAppData and then finishAffinity, which finishes
                // this activity together with the activities below it in its task that share its
                // affinity.
                castDialog.okClickListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissal goes through dismissDialog, so the dialog is only dismissed
                        // explicitly while dialogShowing is true.
                        dismissDialog(2);
                        UpCoreSystem.clearAppData(activity);
                        activity.finishAffinity();
                    }
                };
                castDialog.negativeLabel="Cancel";
                castDialog.cancelClickListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog(2);
                        activity.finish();
                    }
                };
                castDialog.show(fm,""+dialogNumber);
                break;
            }
            case 3: {
                ProgressDialogFragment progressDialog=ProgressDialogFragment.newInstanceWithCancel("Loading ...",false);
                // With setCancelable(false), back presses and outside touches do not close it, so
                // it stays up until code dismisses it, for example through dismissDialog(3).
                progressDialog.setCancelable(false);
                progressDialog.show(fm,""+dialogNumber);
                break;
            }
            case 4: {
                final MessageDialogFragment messageDialog= MessageDialogFragment.newInstanceWithView("Logout","You have been successfully logged out",activity.getLayoutInflater().inflate(R.layout.dialog_message,null));
                messageDialog.okListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // schedules a restart from the splash screen, then kills the process
                        final Intent mStartActivity = new Intent(activity, SplashScreenActivity_.class);
                        // Request code 0 together with FLAG_ONE_SHOT makes this PendingIntent
                        // usable for a single launch.
                        int mPendingIntentId = 0;
                        PendingIntent mPendingIntent = PendingIntent.getActivity(activity, mPendingIntentId,    mStartActivity,PendingIntent.FLAG_ONE_SHOT);
                        AlarmManager mgr = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
                        // RTC_WAKEUP fires at a wall-clock time, here now plus 500 ms, and wakes
                        // the device if it sleeps: at 10,000 ms the splash screen launches at
                        // 10,500 ms. The alarm must be set before System.exit(0), because the
                        // system alarm service delivers it after this process is gone.
                        mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, mPendingIntent);
                        messageDialog.dismiss();
                        activity.finish();
                        // Ends the process at once; the restart depends entirely on the alarm set
                        // above.
                        System.exit(0);
                    }
                };
                messageDialog.show(fm,"");
                break;
            }
            case 5: {
                final MessageDialogFragment messageDialogFragment= MessageDialogFragment.newInstanceWithView("Error","Some error in logging you out. Please contact the admin",activity.getLayoutInflater().inflate(R.layout.dialog_message,null));
                messageDialogFragment.okListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialogFragment.dismiss();
                    }
                };
                messageDialogFragment.show(fm,"");
                break;
            }
            case 6: {
                final ConfirmDialogFragment castDialog= ConfirmDialogFragment.newInstance("Error","No employee Role was found with the system" ,activity.getLayoutInflater().inflate(R.layout.dialog_confirmation,null));

                castDialog.positiveLabel="Re-login";
                // Unlike case 2, both buttons dismiss the fragment directly, and Re-login hands
                // off to UpCoreSystem.restartApp.
                castDialog.okClickListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        castDialog.dismiss();
                        UpCoreSystem.restartApp(activity,null);
                    }
                };
                castDialog.negativeLabel="Cancel";
                castDialog.cancelClickListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        castDialog.dismiss();
                        activity.finish();
                    }
                };
                castDialog.show(fm,""+dialogNumber);
                break;
            }
            case 7: {
                final MessageDialogFragment messageDialogFrag= MessageDialogFragment.newInstanceWithView("Error","Device not supported, No google account found",activity.getLayoutInflater().inflate(R.layout.dialog_message,null));
                // OK both dismisses the dialog and finishes the activity.
                messageDialogFrag.okListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialogFrag.dismiss();
                        activity.finish();
                    }
                };
                messageDialogFrag.show(fm,"");
                break;
            }
            case 8: {
                final ConfirmDialogFragment castDialog= ConfirmDialogFragment.newInstance("Error","There are no geographies associated to you. Please contact your TM",activity.getLayoutInflater().inflate(R.layout.dialog_confirmation,null));

                // Only the Cancel button gets a label and listener here; no positive label or OK
                // listener is set.
                castDialog.negativeLabel="Cancel";
                castDialog.cancelClickListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        castDialog.dismiss();
                        activity.finish();
                    }
                };
                castDialog.show(fm,"");
                break;
            }
            case 10: {
                // Cases 10 and 9 are informational: OK only dismisses, and the activity stays
                // open.
                final MessageDialogFragment messageDialogFragment= MessageDialogFragment.newInstanceWithView("Successful","Data is updated Successfully",activity.getLayoutInflater().inflate(R.layout.dialog_message,null));
                messageDialogFragment.okListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialogFragment.dismiss();
                    }
                };
                messageDialogFragment.show(fm,"");
                break;
            }
            case 9: {
                final MessageDialogFragment messageDialogFragment= MessageDialogFragment.newInstanceWithView("Error","Some issue in updating data. Please try again",activity.getLayoutInflater().inflate(R.layout.dialog_message,null));
                messageDialogFragment.okListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialogFragment.dismiss();
                    }
                };

                messageDialogFragment.show(fm,"");
                break;
            }
        }
    }
    /**
     * Shows a dialog with a title and message from the caller. Code 9 gives a one-button message,
     * 673 a Re-login/Cancel confirmation, and any other code shows nothing.
     */
    public void showErrorDialog(int code,String title,String message){
        switch (code){
            case 9:
                final MessageDialogFragment messageDialog= MessageDialogFragment.newInstanceWithView(title,message,activity.getLayoutInflater().inflate(R.layout.dialog_message,null));
                messageDialog.okListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                };

                messageDialog.show(fm,"");

                break;
            case 673:
                ConfirmDialogFragment castedDialog = ConfirmDialogFragment.newInstance(title,message,activity.getLayoutInflater().inflate(R.layout.dialog_confirmation,null));

                castedDialog.positiveLabel="Re-login";
                castedDialog.okClickListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As in case 2 of showDialog, dismissal goes through dismissDialog and so
                        // depends on dialogShowing before restartApp runs.
                        dismissDialog(673);
                        UpCoreSystem.restartApp(activity,null);
                    }
                };
                castedDialog.negativeLabel="Cancel";
                castedDialog.cancelClickListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog(673);
                        activity.finish();
                    }
                };
                castedDialog.show(fm,""+code);
                break;
        }
    }


}
