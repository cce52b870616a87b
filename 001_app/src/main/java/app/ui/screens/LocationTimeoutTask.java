package app.ui.screens;

import android.location.LocationManager;

import app.crash.Logger2;

import com.torrarex.swal.tm.core.GEO_TAGGED_STATUS;

public class LocationTimeoutTask implements Runnable
{
    public final FilterController locationFinder;
    public final LocationManager locationManager;
    
    public LocationTimeoutTask(FilterController _finder, LocationManager lm)
    {
        locationFinder = _finder;
        locationManager = lm;
    }

    /**
     * Blocks the running thread for 10 seconds. If no address has arrived by then, updates stop
     * and the status becomes NOT_AVAILABLE. An interrupt is only logged and leaves the status
     * unchanged.
     */
    @Override
    public void run()
    {
        try
        {
            Thread.sleep(10000); //wait for 10 seconds
            if (null == locationFinder.geoAddress)
            {
                locationManager.removeUpdates(locationFinder.locationListener);
                locationFinder.onGeoStatusChanged(GEO_TAGGED_STATUS.NOT_AVAILABLE);
            }
        }
        catch (InterruptedException e)
        {
            Logger2.error(FilterController.TAG, e);
        }
    }
}
