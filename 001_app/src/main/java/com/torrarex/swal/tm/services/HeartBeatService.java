/*
 * Creates a single HeartBeatTask when the service is created and calls start on it for every start
 * request. Binding is not supported.
 */
package com.torrarex.swal.tm.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.sync.HeartBeatTask;

public class HeartBeatService extends Service {

    public static final String HEARTBEAT_SERVICE_TAG = HeartBeatService.class.getSimpleName();

    public HeartBeatTask heartBeat;

    @Override
    public void onCreate() {
        super.onCreate();
        heartBeat = new HeartBeatTask(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        heartBeat.start();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
