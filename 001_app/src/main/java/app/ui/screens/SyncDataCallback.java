package app.ui.screens;

import com.google.gson.reflect.TypeToken;

import com.torrarex.swal.tm.ui.SyncCallActivity;
import com.torrarex.swal.tm.webentitites.WeSyncData1;

/**
 * The subclass keeps WeSyncData1 as the generic type for Gson. The task argument is ignored.
 */
public class SyncDataCallback extends TypeToken<WeSyncData1> {

    public SyncDataCallback(SyncCallActivity.ZipUrlTask zipUrlTask) {
        super();
    }


}
