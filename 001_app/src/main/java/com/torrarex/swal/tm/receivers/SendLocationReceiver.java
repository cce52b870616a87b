package com.torrarex.swal.tm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.sync.HeartBeatTask;

/**
 * Receives com.torrarex.swal.tm.SEND_LOCATION, which RoleRedirectTask broadcasts after each login,
 * and sends the device's location to the server at once as a heartbeat.
 */
public class SendLocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HeartBeatTask.send(context);
    }
}
