/*
 * Writes server inventory into the local database and tells the user how it went. parseResult
 * takes a list of WeInventory, upserts each into the Inventory table by its server id, then posts
 * one success or failure toast through the activity. onResponseReceived reads a response body as a
 * WeError and toasts its message, exiting the app first on an unauthorized code. When that parse
 * fails it toasts a generic message instead. The other two handler methods do nothing, and the
 * activity is the only state held.
 */
package com.torrarex.swal.tm.ui.demo;

import android.widget.Toast;

import com.google.gson.Gson;

import app.crash.Logger2;
import app.message.model.OutMessage;
import app.message.model.ResultHandler;

import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.cipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.Inventory;
import com.torrarex.swal.tm.ui.demometerial.DemoMaterialActivity;
import com.torrarex.swal.tm.webentitites.WeInventory;

import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * Stores allotted inventory from the server and reports the outcome with toasts.
 */
public class InventoryAllotCallback implements ResultHandler {
    /**
     * Used only to run toasts on the UI thread and as their context.
     */
    public final DemoMaterialActivity activity;

    public InventoryAllotCallback(DemoMaterialActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty; the result is handled in parseResult.
     */
    @Override
    public void onMessageCompleted(OutMessage outMessage) {

    }
    @Override
    public HashMap<String, Object> parseResult(OutMessage outMessage, Object result) {
        // result must be a List. Its elements are treated as WeInventory.
        List<WeInventory> inventoryList = (List<WeInventory>) result;
        // A null or empty list writes nothing, shows no toast and returns null.
        if (inventoryList == null || inventoryList.isEmpty()) {
            return null;
        }
        // One helper is taken before the loop and shared by every entry's DAO lookups.
        final OrmLiteSqliteOpenHelper helper = UpDatabase.getInsatnce();
        // Set by a failing entry without stopping the loop, so later entries are still processed.
        boolean failed = false;
        // Upsert keyed by resource_id, which is the server id of each entry.
        for (WeInventory weInventory : inventoryList) {
            final Inventory inventory;
            try {
                long resourceId = weInventory.getId();
                // The DAO is looked up again for each entry rather than once.
                Dao<Inventory, Long> inventoryDao = helper.getDao(Inventory.class);
                QueryBuilder<Inventory, Long> queryBuilder = inventoryDao.queryBuilder();
                queryBuilder.where().eq("resource_id", resourceId);
                // When several rows share a resource_id, only the first is updated.
                inventory = inventoryDao.queryForFirst(queryBuilder.prepare());
                // Both branches copy the same fields. New entries are created, existing ones
                // updated in place.
                if (inventory == null) {
                    final Inventory p = new Inventory();
                    p.setActive(weInventory.getActive());
                    p.setVersion(weInventory.getVersion());
                    p.setCreatedDate(weInventory.getCreatedDate());
                    p.setCreatedBy(weInventory.getCreatedBy());
                    p.setUpdatedBy(weInventory.getUpdatedBy());
                    p.setUpdatedDate(weInventory.getUpdatedDate());
                    // The server id becomes resource_id, so the next sync finds this row with the
                    // same query.
                    p.setResourceId(weInventory.getId());
                    p.setFoGeoCode(weInventory.getFoGeoCode());
                    p.setFoEmployeeCode(weInventory.getFoEmployeeCode());
                    p.setTmEmployeeCode(weInventory.getTmEmployeeCode());
                    // The material code goes into the material group code, which ProductLoader
                    // joins against products.product_code.
                    p.setMaterialGrpCode(weInventory.getMaterialCode());
                    p.setUnitsAllotted(weInventory.getUnitsAllotted());
                    ((Dao) helper.getDao(p.getClass())).create(p);
                } else {
                    inventory.setActive(weInventory.getActive());
                    inventory.setVersion(weInventory.getVersion());
                    inventory.setCreatedDate(weInventory.getCreatedDate());
                    inventory.setCreatedBy(weInventory.getCreatedBy());
                    inventory.setUpdatedBy(weInventory.getUpdatedBy());
                    inventory.setUpdatedDate(weInventory.getUpdatedDate());
                    // Rewrites resource_id with the value just matched, so it stays the same.
                    inventory.setResourceId(weInventory.getId());
                    inventory.setFoGeoCode(weInventory.getFoGeoCode());
                    inventory.setFoEmployeeCode(weInventory.getFoEmployeeCode());
                    inventory.setTmEmployeeCode(weInventory.getTmEmployeeCode());
                    inventory.setMaterialGrpCode(weInventory.getMaterialCode());
                    inventory.setUnitsAllotted(weInventory.getUnitsAllotted());
                    ((Dao) helper.getDao(inventory.getClass())).update(inventory);
                }
            } catch (SQLException ex) {
                Logger2.error(DemoMaterialActivity.TAG, ex);
                // Only SQLException is caught here; any other exception leaves the loop.
                failed = true;
            }
        }
        // Picked once after the loop: with three entries and one failing, the failure text is
        // shown even if the other two were saved.
        final String message = failed ? "Something went wrong, Please try again later" : "Material allotted successfully";
        // Posted to the UI thread, so the toast works whichever thread calls parseResult.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
        // Returns null on success and failure alike.
        return null;
    }
    @Override
    public void onResourcesUpdated(HashMap<String, Object> map) {

    }

    /**
     * Every body here is parsed as an error; method and status are not read.
     */
    @Override
    public void onResponseReceived(OutMessage outMessage, String method, String response, int status) {
        Gson mapper = new Gson();
        try {
            // The whole response body is read as an error object.
            WeError errResponse=mapper.fromJson(response, WeError.class);
            if (errResponse == null) {
                // Sends a null parse, as from an empty body, to the same catch as malformed JSON,
                // so the generic toast appears.
                throw new JsonSyntaxException("Empty error response");
            }
            // Taken before the exit check; it is final so the Runnable below can capture it.
            final String errorMessage = errResponse.getHumanizedMessage();
            // An unauthorized error code exits the app. The error toast is still queued
            // afterwards.
            if (errResponse.getErrorCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                UpCoreSystem.exitApp(UpCoreSystem.appContext);
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JsonSyntaxException e) {
            // Malformed JSON is logged with the activity's tag before the generic toast.
            Logger2.error(DemoMaterialActivity.TAG, e);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same text as parseResult's failure message.
                    Toast.makeText(activity, "Something went wrong, Please try again later", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
