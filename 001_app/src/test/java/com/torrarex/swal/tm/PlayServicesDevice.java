package com.torrarex.swal.tm;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A device with Google Play services, which GCM registration needs (Robolectric's device has
 * none): @Config(shadows = PlayServicesDevice.class).
 */
@Implements(GooglePlayServicesUtil.class)
public class PlayServicesDevice {

    @Implementation
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
