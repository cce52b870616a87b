package app.ui.screens;

import c.b.c.z.a_2;

import com.torrarex.swal.tm.webentitites.WeSyncData1;

public class SyncDataLoader extends a_2<WeSyncData1> {

    public SyncDataLoader(SyncScreen.CountdownHolder holder) {

    }

}
