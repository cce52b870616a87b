/*
 * Gson type token capturing WeSyncZipData as the target type for deserialization.
 */
package app.ui.screens;

import com.google.gson.reflect.TypeToken;

import com.torrarex.swal.tm.webentitites.WeSyncZipData;

public class SyncDataLoader extends TypeToken<WeSyncZipData> {

    public SyncDataLoader(SyncService.SyncRequestTask holder) {

    }

}
