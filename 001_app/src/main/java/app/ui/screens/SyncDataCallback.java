package app.ui.screens;

import com.google.gson.reflect.TypeToken;

import com.torrarex.swal.tm.ui.SyncCallActivity;
import com.torrarex.swal.tm.webentitites.WeSyncZipData;

/**
 * The subclass keeps WeSyncZipData as the generic type for Gson. The task argument is ignored.
 */
public class SyncDataCallback extends TypeToken<WeSyncZipData> {

    public SyncDataCallback(SyncCallActivity.ZipUrlTask zipUrlTask) {
        super();
    }


}
