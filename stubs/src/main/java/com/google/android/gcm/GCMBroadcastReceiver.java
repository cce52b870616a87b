package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

/**
 * Stand-in for the GCM client library's GCMBroadcastReceiver (gcm.jar, served by no registry): the
 * manifest's receiver of the push broadcasts, which hands each one to the app's
 * GCMBaseIntentService subclass by starting that service with the same intent. The library takes
 * the service named <package>.GCMIntentService; this stand-in takes the app's declared service
 * that extends GCMBaseIntentService, wherever it sits.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.setClassName(context, getGCMIntentServiceClassName(context));
        context.startService(intent);
    }

    protected String getGCMIntentServiceClassName(Context context) {
        try {
            for (ServiceInfo service : context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services) {
                if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name))) {
                    return service.name;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return context.getPackageName() + ".GCMIntentService";
    }
}
