/*
 * Timer tick that passes the ZipUrlTask's maxProgress to ZipUrlTask's static publish helper as a
 * one-element Integer array, so each tick counts it down by one.
 */
package app.ui.screens;

import com.torrarex.swal.tm.ui.SyncCallActivity;

import java.util.TimerTask;

public class CountdownTask extends TimerTask {

    public final SyncCallActivity.ZipUrlTask syncCall;

    public CountdownTask(SyncCallActivity.ZipUrlTask syncCallActivity) {
        syncCall = syncCallActivity;
    }

    @Override
    public void run() {
        // reports the current countdown value, then decrements it
        SyncCallActivity.ZipUrlTask.publish(syncCall, new Integer[]{syncCall.maxProgress--});
    }
}
