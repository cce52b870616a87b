package app.report2;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.drawerlayout.widget.DrawerLayout;

import app.model.ModelList;
import observer.ModelObserver;
import app.ui.screens.HomeMenuClickListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Static helpers for views, the soft keyboard and the navigation drawer; the class holds no state.
 */
public class ViewUtils {                                                                     
    /**
     * Utility method used to detach one {@link ModelObserver} from a {@link ModelList} on a background thread.
     * @param observer ModelObserver - object to be detached
     * @param modelList ModelList - which to be detached from
     */
    public static synchronized void detachInBackground(final ModelObserver observer, final ModelList modelList) {
        // The detach runs on a new thread each call, so this method may return before the observer
        // is removed.
        new Thread (new Runnable () {
            public void run () {
                modelList.detach(observer);
            }
        }).start();
    }
    
    /**
     * Recursively assigns the given click listener to every {@link Button} inside the view group
     * @param v view group whose buttons get the clickListener
     */
    public static void setClickListenerRecursive(ViewGroup v, View.OnClickListener clickListener) {
        if (v == null) {
            return;
        }
        // Nested groups are searched depth-first, so buttons at any depth get the same listener.
        // Views that are neither groups nor buttons are left unchanged.
        for (int i = v.getChildCount() - 1; i >= 0; --i) {
            final View child = v.getChildAt(i);
            if (child instanceof ViewGroup) {
                setClickListenerRecursive((ViewGroup)child, clickListener);
            } else if (null != child && child instanceof Button) {
                ((Button)(child)).setOnClickListener(clickListener);
            }
        }
    }
    
    /**
     * Workaround for disabling the children of a {@link ViewGroup} ; {@link ViewGroup#setEnabled(boolean)} only disables the ViewGroup
     * @param v ViewGroup - whose children have to be disabled
     * @param enabled boolean - signifies the desired enabled state
     */
    public static void setEnabledRecursive(ViewGroup v, boolean enabled)
    {    
        // The flag is passed straight through, so true enables and false disables. EditTexts
        // change their enabled state, while Spinners and CheckBoxes only change clickability.
        // Other leaf views are untouched.
        int count = v.getChildCount();
        for (int i = 0; i < count; i++)
        {   
            // A Spinner is itself a ViewGroup, so it must be tested before the ViewGroup branch;
            // otherwise it would be recursed into instead of made unclickable.
            if (v.getChildAt(i) instanceof EditText) {
                v.getChildAt(i).setEnabled(enabled);
            } else if (v.getChildAt(i) instanceof Spinner) {
                v.getChildAt(i).setClickable(enabled);
            } else if (v.getChildAt(i) instanceof CheckBox) {
                v.getChildAt(i).setClickable(enabled);
            } else if (v.getChildAt(i) instanceof ViewGroup) {
                setEnabledRecursive(((ViewGroup)v.getChildAt(i)), enabled);
            }
        }
    }
    
    /**
     * Used to hide the onscreen keyboard
     * @param activity the activity whose focused view holds the keyboard
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        
        // Without a focused view there is no window token to hide from, so nothing happens. With
        // HIDE_NOT_ALWAYS, a keyboard opened with SHOW_FORCED stays open.
        if (null != activity.getWindow().getCurrentFocus()) {
            inputManager.hideSoftInputFromWindow(
                activity.getWindow().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS
            );
        }
    }

    /**
     * Used to setup a navigation drawer with the required parameters<br>
     * Also invokes {@link #setClickListenerRecursive(ViewGroup, android.view.View.OnClickListener)} in order to assign the {@link HomeMenuClickListener} to the buttons in the drawer
     * @param activity {@link Activity} - the activity which the drawer belongs to
     * @param drawer {@link DrawerLayout} - the drawer to be setup
     */
    public static void setupDrawer(final Activity activity, final DrawerLayout drawer) {
        // A transparent scrim leaves the content behind the open drawer undimmed.
        drawer.setScrimColor(Color.TRANSPARENT);
        // The framework action bar is used when present. Otherwise the activity must be a androidx.appcompat.app.AppCompatActivity,
        // or the cast throws ClassCastException.
        if (null != activity.getActionBar()) {
            activity.getActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getActionBar().setHomeButtonEnabled(true);
        } else {
            androidx.appcompat.app.AppCompatActivity appCompatActivity = (androidx.appcompat.app.AppCompatActivity)activity;
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            appCompatActivity.getSupportActionBar().setHomeButtonEnabled(true);
        }
        drawer.openDrawer(3);
        final Timer timer = new Timer();
        // One second later the drawer is called again on the UI thread
        TimerTask timerTask = new TimerTask () {
            @Override
            public void run () {
                timer.cancel();
                // TimerTask runs on the Timer's own thread, so the drawer call is posted back to
                // the UI thread.
                activity.runOnUiThread(new Runnable () {
                    @Override
                    public void run () {
                        drawer.closeDrawer(3);
                    }
                });
            }
        };
        // The task runs once, 1000 ms after scheduling.
        timer
            .schedule(
                timerTask,
                1000
            );
        // This runs last, so any listener set earlier on a button inside the drawer is replaced by
        // a HomeMenuClickListener for this activity.
        setClickListenerRecursive(drawer, new HomeMenuClickListener (activity));
    }
}
