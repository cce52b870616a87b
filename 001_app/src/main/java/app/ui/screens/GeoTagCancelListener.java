/*
 * Dialog button handler that abandons geo-tagging: it stops location updates to the host's
 * listener, marks the host untagged, interrupts the location thread and applies the NOT_TAGGED
 * status.
 */
package app.ui.screens;

import android.content.DialogInterface;
import android.location.LocationManager;

import com.torrarex.swal.tm.core.GEO_TAGGED_STATUS;

public class GeoTagCancelListener implements DialogInterface.OnClickListener {
	public final VisitDistributorFragment host;
	public final LocationManager locationManager;
	public final Thread locationThread;

	public GeoTagCancelListener(VisitDistributorFragment host, LocationManager locationManager, Thread thread) {
		this.host = host;
		this.locationManager = locationManager;
		this.locationThread = thread;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Updates are removed before the flag is reset, so no further location callbacks reach the
		// listener.
		locationManager.removeUpdates(host.locationListener);
		host.geoTagged = false;

		locationThread.interrupt();
		host.applyGeoTag(GEO_TAGGED_STATUS.NOT_TAGGED);
	}

}
