/*
 * Acts as a ten-second time limit on a distributor visit's location request. If the owning
 * fragment still has no currentAddress when the wait ends, the task stops the fragment's location
 * updates and records the geo tag as NOT_AVAILABLE.
 */
package app.ui.screens;

import android.location.LocationManager;

import app.crash.Logger2;

import com.torrarex.swal.tm.core.GEO_TAGGED_STATUS;

public class DistributorLocationTimeoutTask implements Runnable {

    public final VisitDistributorFragment owner;
    public final LocationManager locationManager;

	public DistributorLocationTimeoutTask( VisitDistributorFragment owner, LocationManager aLocationManager) {
		this.owner = owner;
		this.locationManager = aLocationManager;
	}

	@Override
	public void run() {
		try {
			// gives the location request ten seconds before marking the tag as unavailable
			Thread.sleep(10000);
			if (owner.currentAddress == null) {
	            this.locationManager.removeUpdates(owner.locationListener);
	            owner.applyGeoTag(GEO_TAGGED_STATUS.NOT_AVAILABLE);
			}
		} catch (InterruptedException e) {
			Logger2.error(VisitDistributorFragment.TAG, e);
		} catch (IllegalThreadStateException e) {
			Logger2.error(VisitDistributorFragment.TAG, e);
		}
	}
}
