package com.torrarex.swal.tm.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import app.belrara.SyncDataParser;
import app.common.Preferences;
import app.db.AppPreferences;
import app.ui.screens.SyncDataCallable;
import app.util.AppUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.webentitites.WeSyncData;

import standin.StandInServer;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * What the start flow leaves behind for a user (until the from-start helper is on main): the
 * stand-in's session token stored as the login stores it, and that user's sync data applied by
 * the app's own parser, as the sync screen does after unpacking the zip.
 */
final class FoSession {

    private FoSession() {
    }

    static void signIn(StandInServer server, String code) throws Exception {
        JsonObject user = server.store().user(code);
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.editor.putString(prefs.tokenKey, server.store().login(user, null, 19L).token).commit();
        AppUtils.configureApiBaseUrl();
        Preferences.getInstance().put("username", code);
        JsonObject sync = server.store().syncData(user, 0);
        // the sections of other jobs (products, distributors, retailers) are left to their own flows
        for (String other : new String[]{"materialGroups", "distributors", "retailerList"}) {
            sync.remove(other);
        }
        WeSyncData data = new Gson().fromJson(sync.toString(), WeSyncData.class);
        AppUtils.runInTransaction(new SyncDataCallable(new SyncDataParser(UpDatabase.getInsatnce()), data));
        ((UpCoreSystem) RuntimeEnvironment.getApplication()).initStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds (background tasks and network replies meanwhile). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
