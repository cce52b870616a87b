/*
 * Handles the dialog button that stops GPS acquisition for a retailer visit. It unregisters the
 * fragment's location listener, marks the fragment as not geo-tagged, interrupts the worker thread
 * and reports the NOT_TAGGED status.
 */
package app.ui.screens;

import android.content.DialogInterface;
import android.location.LocationManager;

import com.torrarex.swal.tm.core.GEO_TAGGED_STATUS;

public class GpsStopListener implements DialogInterface.OnClickListener {
    public final RetailerVisitFragment retailerFragment;
    public final LocationManager locationManager;
    public final Thread gpsThread;

    public GpsStopListener(RetailerVisitFragment fragment,
                           LocationManager manager,
                           Thread thread) {
        retailerFragment = fragment;
        locationManager = manager;
        gpsThread = thread;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Removing updates first stops further location callbacks before the status is reported.
        locationManager.removeUpdates(retailerFragment.locationListener);
        retailerFragment.geoTagged = false;
        // Interrupting only signals the thread; it stops only if its code checks for interruption.
        gpsThread.interrupt();
        retailerFragment.onGeoStatusChanged(GEO_TAGGED_STATUS.NOT_TAGGED);
    }
}
