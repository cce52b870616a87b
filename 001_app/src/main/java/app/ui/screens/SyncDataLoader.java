package app.ui.screens;

import com.google.gson.reflect.TypeToken;

import com.torrarex.swal.tm.webentitites.WeSyncData1;

public class SyncDataLoader extends TypeToken<WeSyncData1> {

    public SyncDataLoader(SyncService.SyncRequestTask holder) {

    }

}
