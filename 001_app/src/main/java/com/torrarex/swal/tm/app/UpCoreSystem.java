/*
 * Holds process-wide state for the app: the app-owner employee, lazily created model lists, the
 * application context, the picture directory and a query queue, plus static helpers for dialogs,
 * logout, data wipes and restarts. On start it derives and stores a device identifier once, sets
 * up logging, the report database helper, the reliable messenger and services. If data was loaded
 * before, it also reads the owner employee and starts a worker thread that fills the lists from
 * queued QueryRequest objects. Logout sends a message through ReliableMessenger whose response
 * restarts the app with cleared data. resetAndSync wipes the database and lists on a background
 * thread but keeps the sync URL, credentials and sync key.
 */
package com.torrarex.swal.tm.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.annotation.Nullable;

import app.text.StringUtils;
import app.messaging.ReliableMessenger;
import app.message.model.MessageCallback2;
import app.message.model.OutMessage;
import app.message.rest.RestResource;
import app.model.BaseModel;
import app.model.ModelList;
import app.crash.Logger2;
import app.main.SalesforceApplication;
import app.db.AppPreferences;
import app.network.RequestManager;
import app.framework.service.ServiceFactory;
import app.framework.service.ServiceHolder;
import app.sync.callbacks.MessageTransmitter;
import app.ui.dialog.DismissButtonListener;
import app.ui.dialog.DismissClickListener;
import app.push.NotificationHelper;
import app.queue3.QueryRequest;
import app.queue3.QueryWorker;
import app.report.ReportDatabaseHelper;
import app.report.ReportStore;
import app.storage.CacheDirProvider;
import app.framework.util.MacAddressHelper;
import app.common.Preferences;
import app.dialog.ConfirmDialogFragment;
import app.dialog.MessageDialogFragment;
import app.dialog.ProgressDialogFragment;
import com.google.android.gcm.GCMRegistrar;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.stmt.Where;
import com.torrarex.salesforce.core.NsfArtifactType;
import com.torrarex.salesforce.core.NsfArtifactTypeList;
import com.torrarex.salesforce.core.NsfBrand;
import com.torrarex.salesforce.core.NsfBrandList;
import com.torrarex.salesforce.core.NsfContactType;
import com.torrarex.salesforce.core.NsfContactTypeList;
import com.torrarex.salesforce.core.NsfCountry;
import com.torrarex.salesforce.core.NsfCountryList;
import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.salesforce.core.NsfGeoList;
import com.torrarex.salesforce.core.NsfGeoTypeList;
import com.torrarex.salesforce.core.NsfPlannedTarget;
import com.torrarex.salesforce.core.NsfPlannedTargetList;
import com.torrarex.salesforce.webentities.WeBaseTo;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.core.RelEntity_GeoType;
import com.torrarex.swal.tm.core.RelEntity_GeoTypeList;
import com.torrarex.swal.tm.core.UpAvVan;
import com.torrarex.swal.tm.core.UpAvVanList;
import com.torrarex.swal.tm.core.UpCategory;
import com.torrarex.swal.tm.core.UpCategoryList;
import com.torrarex.swal.tm.core.UpCrop;
import com.torrarex.swal.tm.core.UpCropList;
import com.torrarex.swal.tm.core.UpCropProductUsage;
import com.torrarex.swal.tm.core.UpCropProductUsageList;
import com.torrarex.swal.tm.core.UpDemo;
import com.torrarex.swal.tm.core.UpDemoList;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.core.UpDistributorCall;
import com.torrarex.swal.tm.core.UpDistributorList;
import com.torrarex.swal.tm.core.UpDistrict;
import com.torrarex.swal.tm.core.UpDistrictList;
import com.torrarex.swal.tm.core.UpEmployee;
import com.torrarex.swal.tm.core.UpFarmer;
import com.torrarex.swal.tm.core.UpFarmerCall;
import com.torrarex.swal.tm.core.UpFarmerList;
import com.torrarex.swal.tm.core.UpFieldAgent;
import com.torrarex.swal.tm.core.UpFieldAgentList;
import com.torrarex.swal.tm.core.UpFieldAgentVillage;
import com.torrarex.swal.tm.core.UpFieldAgentVillageList;
import com.torrarex.swal.tm.core.UpGroupMeeting;
import com.torrarex.swal.tm.core.UpGroupMeetingList;
import com.torrarex.swal.tm.core.UpMonthlyBelraRa;
import com.torrarex.swal.tm.core.UpMonthlyBelraRaList;
import com.torrarex.swal.tm.core.UpNotificationList;
import com.torrarex.swal.tm.core.UpOutStandingSlabList;
import com.torrarex.swal.tm.core.UpOutstanding;
import com.torrarex.swal.tm.core.UpOutstandingList;
import com.torrarex.swal.tm.core.UpOutstandingSlab;
import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.core.UpRetailerCall;
import com.torrarex.swal.tm.core.UpRetailerList;
import com.torrarex.swal.tm.core.UpRetailerType;
import com.torrarex.swal.tm.core.UpRetailerTypeList;
import com.torrarex.swal.tm.core.UpSeason;
import com.torrarex.swal.tm.core.UpSeasonList;
import com.torrarex.swal.tm.core.UpTehsil;
import com.torrarex.swal.tm.core.UpTehsilList;
import com.torrarex.swal.tm.core.UpTourPlanItem;
import com.torrarex.swal.tm.core.UpValueOfBusiness;
import com.torrarex.swal.tm.core.UpValueOfBusinessList;
import com.torrarex.swal.tm.core.UpVideo;
import com.torrarex.swal.tm.core.UpVideoList;
import com.torrarex.swal.tm.core.UpVillage;
import com.torrarex.swal.tm.core.UpVillageList;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.ErrorResponseData;
import com.torrarex.swal.tm.service.FortNightNotificationService;
import com.torrarex.swal.tm.ui.SplashScreenActivity_;
import com.torrarex.swal.tm.ui.SyncCallActivity;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;
import app.util.AppUtils;

public class UpCoreSystem extends SalesforceApplication {
    public static final String TAG = UpCoreSystem.class.getSimpleName();
    public static boolean enabled = true;
    /**
     * Set by showLogoutDialog and read later by the logout message callback, so the last call to
     * showLogoutDialog decides whether a failed logout dismisses the progress dialog and shows the
     * failure alert.
     */
    public static boolean logoutPending;
    /**
     * Assigned in onCreate. handleSyncError, resetAndSync, scheduleNotificationAlarm and
     * initStorage all read it, so they need onCreate to have run first.
     */
    public static Context appContext;
    /**
     * Filled by initStorage with the app-specific pictures directory; stays null until initStorage
     * is called.
     */
    public static File pictureDir;
    /**
     * The employee row marked is_app_owner, loaded in onCreate only when data was loaded earlier.
     * resetAndSync sets it back to null, and getEmployee throws while it is null.
     */
    public static UpEmployee employee;
    /**
     * These static lists are created on first use by their getters. They are filled by the query
     * worker thread in onCreate and emptied by resetAndSync.
     */
    public static UpVideoList videoList;
    public static UpOutstandingList outstandingList;
    public static UpCropList cropList;
    public static UpCropProductUsageList cropProductUsageList;
    public static UpSeasonList seasonList;
    public static UpValueOfBusinessList valueOfBusinessList;
    public static UpNotificationList notificationList;
    public static UpFieldAgentList fieldAgentList;
    public static UpFieldAgentVillageList fieldAgentVillageList;
    /**
     * Created in onCreate only when data was already loaded, so it is null on a first run. The
     * single QueryWorker thread takes requests from it.
     */
    public BlockingQueue<QueryRequest> queue;
    public UpRetailer retailer;
    public List<UpTehsil> tehsils;

    /**
     * Passes the database class and the model classes to the base application class.
     */
    public UpCoreSystem() {
        super(UpDatabase.class,
                UpEmployee.class,
                UpFarmer.class,
                UpRetailer.class,
                UpDistributor.class,
                UpTourPlanItem.class,
                UpFarmerCall.class,
                UpRetailerCall.class,
                UpDistributorCall.class);
    }


    /**
     * Does nothing unless isLoggedOut is true. It looks up the fragment for dialogType through
     * StringUtils.findFragment and dismisses it only for types 1 and 5, so a missing fragment or
     * any other type is silently ignored.
     */
    public static void dismissDialogFragment(int dialogType, boolean isLoggedOut, Activity activity) {
        if (isLoggedOut) {
            // The lookup is made before the type check, so it also runs for types the switch then
            // ignores.
            Fragment alertDialog = StringUtils.findFragment("", dialogType, activity.getFragmentManager());
            switch (dialogType) {
                // 1: progress dialog, 5: unsuccessful logout alert
                case 1:
                case 5:
                    if (alertDialog != null) {
                        ((DialogFragment) alertDialog).dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows one of three dialogs chosen by dialogType; any other value shows nothing. The progress
     * dialog is tagged with its type number, while the two alerts are shown under an empty tag.
     */
    public static void showDialog(final int dialogType, Activity context) {
        FragmentManager fm = context.getFragmentManager();
        // The message layout is inflated on every call but only the two alert cases pass it to
        // their dialog.
        View messageView = context.getLayoutInflater().inflate(com.torrarex.swal.tm.R.layout.dialog_message, null);
        MessageDialogFragment dialog;
        ProgressDialogFragment newFragment;
        // 1: progress dialog, 3: no internet alert, 5: unsuccessful logout alert
        switch (dialogType) {
            case 1:
                // The progress dialog cannot be cancelled by the user, so it stays until
                // dismissDialogFragment or a restart removes it.
                newFragment = ProgressDialogFragment.newInstanceWithCancel("Loading ...", false);
                newFragment.setCancelable(false);
                // The tag is the type as text, for example "1" for the progress dialog.
                newFragment.show(fm, "" + dialogType);
                break;
            case 3:
                dialog = MessageDialogFragment.newInstanceWithView("Alert!", "No internet connection is available", messageView);
                // For the no-internet alert, the OK button only closes the dialog.
                dialog.okListener = new DismissButtonListener(dialog);
                dialog.show(context.getFragmentManager(), "");
                break;
            case 5:
                dialog = MessageDialogFragment.newInstanceWithView("Alert!", "Unable to logout. Please try again.", messageView);
                // The logout-failure alert uses a different dismiss listener class from the
                // no-internet alert.
                dialog.okListener = new DismissClickListener(dialog);
                dialog.show(context.getFragmentManager(), "");
                break;
        }
    }

    /**
     * Deletes depth first: every child goes before its parent, because a directory can only be
     * deleted once it is empty.
     */
    public static void deleteRecursive(File file) {
        // listFiles returns null for a plain file or on an I/O error, so the recursion stops there
        // and only the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }

    /**
     * Clears data in this order: cache directory, AppPreferences, the Preferences store, the
     * temporary database, and finally the GCM server registration flag.
     */
    public static void clearAppData(Context context) {
        // Clear all the app preferences and remove data from temporary database.
        File cacheDir;
        try {
            //noinspection ConstantConditions
            cacheDir = new File(CacheDirProvider.getCacheDirPath());
        } catch (Exception ex) {
            Logger2.debug(TAG, "clearAppData: error - " + ex);
            cacheDir = null;
        }
        // Only an existing directory is deleted; a missing path or a plain file is left alone.
        if (cacheDir != null && cacheDir.isDirectory()) {
            deleteRecursive(cacheDir);
        }
        AppPreferences.getInstance().reset();
        Preferences preferences = Preferences.getInstance();
        // clear() followed by commit() writes the emptied store to disk synchronously before the
        // database is reset.
        preferences.editor.clear();
        preferences.editor.commit();
        UpDatabase.resetDatabase();
        // disable the GCM
        GCMRegistrar.setRegisteredOnServer(context, false);
    }

    /**
     * Wipes app data and then kills the process. The splash screen is started again by a one-shot
     * alarm set just before the exit.
     */
    public static void restartApp(Activity activity, @Nullable String passedId) {
        // Data is cleared before the alarm is set, so the restarted process finds no preferences
        // or database rows from before.
        clearAppData(activity);
        Logger2.debug("Class name:", activity.getLocalClassName());
        Intent intent = new Intent(activity, SplashScreenActivity_.class);
        // CLEAR_TASK removes any existing activities of the task, and NO_HISTORY keeps the splash
        // screen off the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (null != passedId) {
            // The optional id reaches the splash screen under the same extra key that resetAndSync
            // uses for SyncCallActivity.
            intent.putExtra("sales_force_passed_id", passedId);
        }
        final int PENDING_INTENT_REQUEST_CODE = 0;
        // FLAG_ONE_SHOT lets the pending intent fire only once, so the alarm cannot start the
        // splash screen twice.
        PendingIntent pending = PendingIntent.getActivity(activity, PENDING_INTENT_REQUEST_CODE, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        final int TIME = 160;
        // The alarm lives in the system service, so it still fires after System.exit. For example,
        // it fires about 160 ms after the current time and starts a fresh process.
        mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TIME, pending);
        activity.finish();
        // Nothing after this call runs, because the process ends here.
        System.exit(0);
    }

    /**
     * Same data wipe as restartApp, but the process ends without scheduling a restart.
     */
    public static void exitApp(Context context) {
        clearAppData(context);
        System.exit(0);
    }

    /**
     * @return initialized employee or exception if not initialized.
     */
    public static synchronized UpEmployee getEmployee() {
        if (employee != null) {
            return employee;
        }
        throw new IllegalArgumentException("Employee has not been initialized!");
    }

    public static synchronized UpCropList getCropList() {
        // Created lazily. The same instance is returned until resetAndSync clears it; resetAndSync
        // empties it but does not replace it.
        if (cropList == null) {
            cropList = new UpCropList();
        }
        return cropList;
    }

    public static synchronized UpFieldAgentList getFieldAgentList() {
        if (fieldAgentList == null) {
            fieldAgentList = new UpFieldAgentList();
        }
        return fieldAgentList;
    }

    public static synchronized UpFieldAgentVillageList getFieldAgentVillageList() {
        if (fieldAgentVillageList == null) {
            fieldAgentVillageList = new UpFieldAgentVillageList();
        }
        return fieldAgentVillageList;
    }

    public static UpNotificationList getNotificationList() {
        if (notificationList == null) {
            notificationList = new UpNotificationList();
        }
        return notificationList;
    }

    public static synchronized UpOutstandingList getOutstandingList() {
        if (outstandingList == null) {
            outstandingList = new UpOutstandingList();
        }
        return outstandingList;
    }

    /**
     * Besides creating the list lazily, it sorts the list on every call, so callers always get it
     * in the order UpSeasonList.sort defines.
     */
    public static synchronized UpSeasonList getSeasonList() {
        if (seasonList == null) {
            seasonList = new UpSeasonList();
        }
        seasonList.sort();
        return seasonList;
    }

    public static UpValueOfBusinessList getValueOfBusinessList() {
        if (valueOfBusinessList == null) {
            valueOfBusinessList = new UpValueOfBusinessList();
        }
        return valueOfBusinessList;
    }

    public static synchronized UpVideoList getVideoList() {
        if (videoList == null) {
            videoList = new UpVideoList();
        }
        return videoList;
    }

    /**
     * Ends the app only when the server body decodes to a WeError with code 401; any other code, a
     * missing response or unparsable JSON leaves the app running.
     */
    public static void handleSyncError(ExecutionException e) {
        // The cause of the ExecutionException must be a VolleyError, or this cast throws
        // ClassCastException.
        VolleyError error = (VolleyError) e.getCause();
        try {
            if ((error != null) && (error.networkResponse != null)) {
                // The raw response bytes are decoded as UTF-8 before they are parsed.
                String jsonString = new String(error.networkResponse.data, "UTF-8");
                try {
                    // Parsing into a JSONObject first rejects text that is not a JSON object with
                    // a JSONException. After that, Gson maps the re-serialized text to WeError.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    Gson jsonMapper = new Gson();
                    WeError weError = jsonMapper.fromJson(jsonObject.toString(), WeError.class);
                    if (weError.getErrorCode() == 401) {
                        // exitApp clears all stored data and ends the process, so the user has to
                        // sign in and sync again.
                        exitApp(appContext);
                    }
                } catch (JSONException jerr) {
                    Logger2.error(TAG, jerr);
                }
            }
        } catch (UnsupportedEncodingException uerr) {
            Logger2.error(TAG, uerr);
        }
    }

    /**
     * Shows a Logout confirmation. On OK it checks the network, shows progress and sends the
     * logout message; on Cancel it only closes the dialog.
     */
    public static void showLogoutDialog(final Activity activity, boolean isLoggedOut) {
        // Stored in a static field so the message callback, which may run after this method
        // returns, can still read it.
        logoutPending = isLoggedOut;
        View dialogView = activity.getLayoutInflater().inflate(com.torrarex.swal.tm.R.layout.dialog_confirmation, null);
        final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
                "Logout",
                activity.getResources().getString(com.torrarex.swal.tm.R.string.dialog_msg),
                dialogView
        );
        View.OnClickListener okClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Without a network the request is never queued: the progress dialog is dismissed,
                // if logout is pending, and the no-internet alert (type 3) is shown.
                boolean isNetworkAvailable = RequestManager.getInstance().isNetworkAvailable();
                if (isNetworkAvailable == false) {
                    UpCoreSystem.dismissDialogFragment(1, logoutPending, activity);
                    UpCoreSystem.showDialog(3, activity);
                    return;
                }
                showDialog(1, activity);
                AppPreferences preferences = AppPreferences.getInstance();
                String objectName = "logout";
                // Prefixing with an empty string turns a missing MAC address into the text "null"
                // rather than a null id.
                String objectId = "" + preferences.getMacAddress();
                RestResource restResource = new RestResource(objectName, objectId);
                final OutMessage outMessage;
                String url = restResource.toString();
                Logger2.log(4, TAG, "url " + url);
                // The response is typed as WeBaseTo through a TypeToken subclass, which keeps the
                // generic type for Gson at runtime.
                Type responseType = new TypeToken<WeBaseTo>() {
                }.getType();
                // The logout request sends an empty anonymous Serializable as its body parameters.
                Serializable params = new Serializable() {
                };
                ReliableMessenger rm = ReliableMessenger.getInstance();
                // The message is created first, then the callback is registered for it, and only
                // then is it queued, so a fast response cannot arrive before the callback exists.
                outMessage = rm.newMessage(restResource, params, responseType);
                MessageCallback2 callback = new MessageCallback2() {
                    @Override
                    public void onSent(OutMessage outMessage) {
                    }

                    @Override
                    public void onError(OutMessage message, String error) {
                    }

                    @Override
                    public void handleResult(HashMap<String, Object> result) {
                    }

                    // When the messenger hands over a response here, the app restarts with cleared
                    // data. Because restartApp ends the process, the return statement is never
                    // reached.
                    @Override
                    public HashMap<String, Object> parseResult(OutMessage message, Object response) {
                        UpCoreSystem.restartApp(activity, null);
                        return null;
                    }

                    @Override
                    public void notifyResponse(OutMessage outMessage, String response, String ct, int responseCode) {
                        ErrorResponseData errorResponseData = AppUtils.buildErrorResponse(responseCode);
                        if (errorResponseData != null) {
                            String contentType = errorResponseData.getContentType();
                            String responseString = errorResponseData.getResponseString();
                        }
                        if (logoutPending) {
                            UpCoreSystem.dismissDialogFragment(1, logoutPending, activity);
                            UpCoreSystem.showDialog(5, activity);
                        }
                    }
                };
                rm.registerCallback(outMessage, callback);
                rm.enqueue(outMessage);
            }
        };
        dialog.okClickListener = okClickListener;
        View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.cancelClickListener = cancelClickListener;
        dialog.show(activity.getFragmentManager(), "");
    }

    /**
     * Wipes cached files, the database and all in-memory lists, then restores the sync settings.
     * The work runs on a new thread, so the caller returns at once.
     */
    public static void resetAndSync(final boolean isLoggedOut, final Activity activity) {
        AppPreferences aprefs = AppPreferences.getInstance();
        // The sync URL and credentials are read on the calling thread before the wipe and written
        // back afterwards, so the next sync can reuse them.
        final String syncUrl = aprefs.getSyncUrl();
        final String username = (String) Preferences.getInstance().get("username", "");
        final String password = (String) Preferences.getInstance().get("pass", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppPreferences prefs = AppPreferences.getInstance();
                // The current sync key is saved here and restored near the end of the reset.
                String initialValue = prefs.preferences.getString(prefs.SYNCKEY, null);
                String user = (String) Preferences.getInstance().get("username", "");
                // Both cache steps run before the database reset. A failure while clearing the
                // cache is ignored so the reset still goes ahead.
                CacheDirProvider.resetCache();
                try {
                    CacheDirProvider.clearCache(appContext);
                } catch (Exception err) {
                }
                UpDatabase.resetDatabase();
                // The in-memory lists and the owner still hold the wiped rows with their ids; the
                // sync below would update those instead of storing its data again.
                for (ModelList list : new ModelList[] {NsfCountryList.getInstance(), UpVillageList.getInstance(),
                        UpTehsilList.getInstance(), UpDistrictList.getInstance(), getBrandList(),
                        UpOutStandingSlabList.getInstance(), getOutstandingList(), getValueOfBusinessList(),
                        UpDistributorList.getInstance(), NsfArtifactTypeList.getInstance(), getVideoList(),
                        getFieldAgentList(), getFieldAgentVillageList(), NsfContactTypeList.getInstance(),
                        UpRetailerTypeList.getInstance(), UpRetailerList.getInstance(), getCropList(), getSeasonList(),
                        UpCategoryList.getInstance(), UpFarmerList.getInstance(), UpGroupMeetingList.getInstance(),
                        getGeoList(), RelEntity_GeoTypeList.getInstance(), NsfPlannedTargetList.getInstance(),
                        UpDemoList.getInstance(), UpAvVanList.getInstance(), UpMonthlyBelraRaList.getInstance(),
                        NsfGeoTypeList.getInstance(), getNotificationList()}) {
                    list.clear();
                }
                // This list has no lazy getter and exists only if onCreate created it, so it is
                // cleared only when it is non-null.
                if (cropProductUsageList != null) {
                    cropProductUsageList.clear();
                }
                // Clearing the owner makes getEmployee throw until the next sync stores and loads
                // an owner again.
                employee = null;
                AppPreferences appPrefs = AppPreferences.getInstance();
                // Both the enum step and the string status are set to NOT_STARTED, so the next
                // sync starts from the beginning.
                appPrefs.setSyncStep(AppPreferences.SyncStep.NOT_STARTED);
                Preferences.getInstance().put("syncDataStatus", "NOT_STARTED");
                appPrefs.setSyncUrl(syncUrl);
                Preferences.getInstance().put("username", username);
                Preferences.getInstance().put("pass", password);
                // The API base URL is configured again after the restored sync URL has been
                // written.
                AppUtils.configureApiBaseUrl();
                appPrefs.editor.putString(appPrefs.SYNCKEY, initialValue).commit();
                // Data is marked as loaded even though the tables are now empty, so the next
                // onCreate takes the loaded path and starts the query worker.
                appPrefs.setDataLoaded(true);
                // Only a logout-triggered reset opens SyncCallActivity, passing the restored sync
                // URL and the stored user name as the passed id.
                if (isLoggedOut == true) {
                    Intent intent = new Intent(activity, SyncCallActivity.class);
                    intent.putExtra("syncUrl", appPrefs.getSyncUrl());
                    intent.putExtra("sales_force_passed_id", user);
                    activity.startActivity(intent);
                    UpCoreSystem.dismissDialogFragment(1, isLoggedOut, activity);
                }
                // The calling activity is finished in both cases, after any new activity has been
                // started.
                activity.finish();
            }
        }).start();
    }

    /**
     * Schedules FortNightNotificationService to run every day at 09:00:00 local time. The interval
     * is 1000 × 60 × 60 × 24 = 86,400,000 ms.
     */
    public static void scheduleNotificationAlarm() {
        Intent myIntent = new Intent(appContext, FortNightNotificationService.class);
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        // The same request code and flags give an equal PendingIntent on every call, so each call
        // replaces the alarm set by the previous one instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(appContext, 0, myIntent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The time of day is set on today's date. If 09:00 has already passed, the first trigger
        // time is in the past and AlarmManager fires it right away.
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000L * 60 * 60 * 24, pendingIntent);
        Logger2.debug(TAG, "Alarm set");
    }

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex is installed right after the base context is attached, so classes in secondary
        // dex files can be loaded before onCreate runs.
        super.attachBaseContext(base);
        // Load the secondary dex files
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts first so that failures in the later setup steps are reported.
        Fabric.with(this, new Crashlytics());
        NotificationHelper.init(this);
        // The static context is set before any helper that reads appContext is used.
        appContext = this;
        AppPreferences appPreferences = AppPreferences.getInstance();
        // The device identifier is derived only while no identifier is stored under MACKEY.
        if (appPreferences.getMacAddress() == null) {
            String macString = null;
            WifiManager wifiManager = ((WifiManager) getSystemService(Context.WIFI_SERVICE));
            // The Wi-Fi MAC address is tried first; the branches below handle the case where it is
            // null.
            macString = wifiManager.getConnectionInfo().getMacAddress();
            if (macString == null) {
                // noWifi marks that the telephony device id and then ANDROID_ID should be used in
                // place of a MAC address.
                boolean noWifi = false;
                // Switch on wifi
                if (MacAddressHelper.wifiEnabledByApp) {
                    MacAddressHelper.useLegacyMac = false;
                    noWifi = true;
                } else if (((WifiManager) getSystemService(Context.WIFI_SERVICE)).isWifiEnabled() == false) {
                    wifiManager = ((WifiManager) getSystemService(Context.WIFI_SERVICE));
                    if (wifiManager.isWifiEnabled() == false) {
                        wifiManager.setWifiEnabled(true);
                        MacAddressHelper.wifiEnabledByApp = true;
                    }
                    macString = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
                    if (macString != null) {
                        wifiManager = ((WifiManager) getSystemService(Context.WIFI_SERVICE));
                        if (wifiManager.isWifiEnabled() == true) {
                            wifiManager.setWifiEnabled(false);
                        }
                    } else {
                        noWifi = true;
                        MacAddressHelper.useLegacyMac = false;
                    }
                } else {
                    noWifi = true;
                    MacAddressHelper.useLegacyMac = false;
                }
                if (noWifi) {
                    TelephonyManager tManager;
                    tManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                    macString = tManager.getDeviceId();

                    if (macString == null) {
                        macString = Settings.Secure.getString(this.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                    }
                    // Fallback ids of seven characters or fewer are dropped; for example, a
                    // five-character id becomes null.
                    if ((macString != null) && (macString.length() <= 7)) {
                        macString = null;
                    }
                }
            }
            // Switch off Wifi
            if (MacAddressHelper.wifiEnabledByApp) {
                wifiManager = ((WifiManager) getSystemService(Context.WIFI_SERVICE));
                if (wifiManager.isWifiEnabled() == true) {
                    wifiManager.setWifiEnabled(false);
                }
                MacAddressHelper.wifiEnabledByApp = false;
            }

            if (macString != null) {
                // This fixed all-zero id is replaced by ANDROID_ID. If that is missing too, the
                // current time in milliseconds is used.
                if (macString.equals("000000000000000")) {
                    macString = Settings.Secure.getString(this.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    if (macString == null) {
                        Date today = new Date();
                        macString = today.getTime() + "";
                    }
                }
                // The id is reversed character by character; for example, "a1b2" becomes "2b1a".
                String revMacAddress = "";
                for (int i = macString.length() - 1; i >= 0; i--) {
                    revMacAddress += macString.charAt(i);
                }

                // The reversed id goes through MacAddressHelper.encodeMacAddress, and the result
                // replaces macString as the value that is stored.
                String outString = null;
                if (MacAddressHelper.useLegacyMac) {
                    outString = MacAddressHelper.encodeMacAddress(revMacAddress, "");
                } else {
                    outString = MacAddressHelper.encodeMacAddress(revMacAddress, "");
                }
                macString = outString;
            }
            Logger2.log(TAG, "Mac Address of Device = " + macString);
            // commit writes synchronously, so the identifier is stored before the logout helpers
            // read it. If no id was found, null is stored.
            appPreferences.editor.putString(appPreferences.MACKEY, macString).commit();
        }
        // Logging is switched on under the Logger2 class lock, so other threads that synchronize
        // on it see the change.
        synchronized (Logger2.class) {
            Logger2.disabled = false;
        }
        MessageTransmitter.init(this);
        Logger2.log(TAG, "Application Started");
        // These parameters hold a single entry under the key tenantId and are passed to
        // ReliableMessenger.init.
        HashMap<String, String> params = new HashMap<>();
        String imeiKey = "tenantId";
        String imeiValue = "https://service.example";
        AppPreferences prefs = AppPreferences.getInstance();

        // The report cache's database helper may be created only once per process. A second
        // onCreate in the same process fails fast here instead of replacing the instance.
        if (ReportStore.helper != null) {
            throw new RuntimeException("The SharedPrefernce is already initialized");
        }
        ReportStore.helper = new ReportDatabaseHelper(this);

        // The tenant id is read from the tenantNameKey preference.
        String tenantId = prefs.preferences.getString(prefs.tenantNameKey, null);
        params.put(imeiKey, imeiValue);
        // tenantId is null when nothing has been stored under TENANTKEY yet. The messenger is
        // marked initialized right after init so that later sends do not wait on it.
        ReliableMessenger.init(tenantId, params, this);
        ReliableMessenger.getInstance().initialized = true;
        // The base URL is configured after the messenger exists and before the services are
        // created from the application.
        AppUtils.configureApiBaseUrl();
        ServiceHolder.instance = ServiceFactory.create(this);
        AppUtils.initAnalytics(this);
        // The owner and the in-memory lists are loaded only when a sync has already stored data;
        // on a first run none of this runs and queue stays null.
        if (prefs.isDataLoaded()) {
            try {
                // The owner is the employee row with is_app_owner set to true. If it is found,
                // stage 1 is marked loaded on it.
                Where where = BaseModel.getWhere(UpEmployee.class);
                where.eq("is_app_owner", Boolean.TRUE);
                BaseModel model = BaseModel.find(UpEmployee.class, where);
                if (model != null) {
                    employee = (UpEmployee) model;
                    employee.addToStageLoadedMap(1, true);
                }
                AppUtils.initAnalytics(this);
            } catch (Exception ex) {
                Logger2.error(TAG, ex);
            }
            // Start the database query executor thread
            int capacity = 30;
            // Capacity 30 leaves room for all 28 requests put below, so put never blocks onCreate
            // even if the worker has not taken any yet. Two more requests would fit; a
            // thirty-first would block the main thread.
            this.queue = new ArrayBlockingQueue<>(capacity);
            int priority = 3;
            QueryWorker worker = new QueryWorker(queue);
            Thread executorThread = new Thread(worker);
            // Priority 3 is below Thread.NORM_PRIORITY (5), so the loading work yields to the UI
            // thread.
            executorThread.setPriority(priority);
            executorThread.start();

            // Trigger the data queries (all asynchronous)
            @SuppressWarnings("unchecked")
            QueryRequest q = new QueryRequest(NsfCountry.class, NsfCountryList.getInstance(), null);
            try {
                queue.put(q);
            } catch (InterruptedException errq) {
                Logger2.error(TAG, errq);
            }
            q = new QueryRequest(UpVillage.class, UpVillageList.getInstance(), null);
            try {
                queue.put(q);
            } catch (InterruptedException errcr) {
                Logger2.error(TAG, errcr);
            }
            q = new QueryRequest(UpTehsil.class, UpTehsilList.getInstance(), null);
            try {
                queue.put(q);
            } catch (InterruptedException errsl) {
                Logger2.error(TAG, errsl);
            }
            q = new QueryRequest(UpDistrict.class, UpDistrictList.getInstance(), null);
            try {
                queue.put(q);
            } catch (InterruptedException err) {
                Logger2.error(TAG, err);
            }
            @SuppressWarnings("unchecked")
            QueryRequest brandRequest = new QueryRequest(NsfBrand.class, getBrandList(), null);
            // q is reused here for the slab request. It is put after the brand request, even
            // though it is built before that request is queued.
            q = new QueryRequest(UpOutstandingSlab.class, UpOutStandingSlabList.getInstance(), null);
            @SuppressWarnings("unchecked")
            QueryRequest outstandingRequest = new QueryRequest(UpOutstanding.class, getOutstandingList(), null);
            @SuppressWarnings("unchecked")
            QueryRequest voblReq = new QueryRequest(UpValueOfBusiness.class, getValueOfBusinessList(), null);
            @SuppressWarnings("unchecked")
            QueryRequest distReq = new QueryRequest(UpDistributor.class, UpDistributorList.getInstance(), null);
            try {
                queue.put(brandRequest);
                queue.put(q);
                queue.put(outstandingRequest);
                queue.put(voblReq);
                queue.put(distReq);
            } catch (InterruptedException errbr) {
                Logger2.error(TAG, errbr);
            }

            q = new QueryRequest(NsfArtifactType.class, NsfArtifactTypeList.getInstance(), null);
            @SuppressWarnings("unchecked")
            QueryRequest videoRequest = new QueryRequest(UpVideo.class, getVideoList(), null);
            try {
                queue.put(q);
                queue.put(videoRequest);
            } catch (InterruptedException er) {
                Logger2.error(TAG, er);
            }
            @SuppressWarnings("unchecked")
            QueryRequest fieldAgentReq = new QueryRequest(UpFieldAgent.class, getFieldAgentList(), null);
            @SuppressWarnings("unchecked")
            QueryRequest fieldAgentVillageReq = new QueryRequest(UpFieldAgentVillage.class, getFieldAgentVillageList(), null);
            try {
                queue.put(fieldAgentReq);
                queue.put(fieldAgentVillageReq);
            } catch (InterruptedException er) {
                Logger2.error(TAG, er);
            }
            q = new QueryRequest(NsfContactType.class, NsfContactTypeList.getInstance(), null);
            @SuppressWarnings("unchecked")
            QueryRequest retailerTypeRequest = new QueryRequest(UpRetailerType.class, UpRetailerTypeList.getInstance(), null);
            @SuppressWarnings("unchecked")
            QueryRequest retailerInstance = new QueryRequest(UpRetailer.class, UpRetailerList.getInstance(), null);
            try {
                queue.put(q);
                queue.put(retailerTypeRequest);
                queue.put(retailerInstance);
            } catch (InterruptedException er) {
                Logger2.error(TAG, er);
            }
            @SuppressWarnings("unchecked")
            QueryRequest cropRequest = new QueryRequest(UpCrop.class, getCropList(), null);
            @SuppressWarnings("unchecked")
            QueryRequest seasonRequest = new QueryRequest(UpSeason.class, getSeasonList(), null);
            // This list has no lazy getter, so it is created here before its request refers to it.
            if (cropProductUsageList == null) {
                cropProductUsageList = new UpCropProductUsageList();
            }
            @SuppressWarnings("unchecked")
            QueryRequest cropProductUsageRequest = new QueryRequest(UpCropProductUsage.class, cropProductUsageList, null);
            @SuppressWarnings("unchecked")
            QueryRequest catRequest = new QueryRequest(UpCategory.class, UpCategoryList.getInstance(), null);
            @SuppressWarnings("unchecked")
            QueryRequest farmerRequest = new QueryRequest(UpFarmer.class, UpFarmerList.getInstance(), null);
            @SuppressWarnings("unchecked")
            QueryRequest grpMtg = new QueryRequest(UpGroupMeeting.class, UpGroupMeetingList.getInstance(), null);
            try {
                queue.put(cropRequest);
                queue.put(seasonRequest);
                queue.put(cropProductUsageRequest);
                queue.put(catRequest);
                queue.put(farmerRequest);
                queue.put(grpMtg);
            } catch (InterruptedException er) {
                Logger2.error(TAG, er);
            }
            // q is reused again, this time for the geo request.
            q = new QueryRequest(NsfGeo.class, getGeoList(), null);
            @SuppressWarnings("unchecked")
            QueryRequest reg_geoType = new QueryRequest(RelEntity_GeoType.class, RelEntity_GeoTypeList.getInstance(), null);
            try {
                queue.put(q);
                queue.put(reg_geoType);
            } catch (InterruptedException er) {
                Logger2.error(TAG, er);
            }

            @SuppressWarnings("unchecked")
            QueryRequest planTarget = new QueryRequest(NsfPlannedTarget.class, NsfPlannedTargetList.getInstance(), null);
            try {
                queue.put(planTarget);
            } catch (InterruptedException DemoEr) {
                Logger2.error(TAG, DemoEr);
            }

            @SuppressWarnings("unchecked")
            QueryRequest reg_demo = new QueryRequest(UpDemo.class, UpDemoList.getInstance(), null);
            try {
                queue.put(reg_demo);
            } catch (InterruptedException demoErr) {
                Logger2.error(TAG, demoErr);
            }
            @SuppressWarnings("unchecked")
            QueryRequest regavVan = new QueryRequest(UpAvVan.class, UpAvVanList.getInstance(), null);
            try {
                queue.put(regavVan);
            } catch (InterruptedException vanErr) {
                Logger2.error(TAG, vanErr);
            }

            @SuppressWarnings("unchecked")
            QueryRequest monBelraRa = new QueryRequest(UpMonthlyBelraRa.class, UpMonthlyBelraRaList.getInstance(), null);
            try {
                queue.put(monBelraRa);
            } catch (InterruptedException belraRaErr) {
                Logger2.error(TAG, belraRaErr);
            }
        }

        // Network logging is switched on and its base URL set only at the end of startup.
        Logger2.logNetwork = true;
        Logger2.baseUrl = "https://service.example";
        // The daily alarm is rescheduled on every start, replacing the one set by the previous
        // start.
        scheduleNotificationAlarm();
    }

    /**
     * Clears the cache every time, but resets the cache only when no data has been loaded. It then
     * records the app-specific pictures directory.
     */
    public void initStorage() {
        AppPreferences appPreferences = AppPreferences.getInstance();
        boolean isLoaded = appPreferences.isDataLoaded();
        boolean clear = true;

        try {
            // A failure while clearing the cache is logged and does not stop the rest of the
            // setup.
            CacheDirProvider.clearCache(appContext);
        } catch (Exception ex) {
            Logger2.debug(TAG, "Error - " + ex);
        }
        if (isLoaded == true) {
            clear = false;
        }
        if (clear) {
            // resetCache runs only on a first run, so an install with loaded data keeps its cache
            // state.
            CacheDirProvider.resetCache();
        }
        // getExternalFilesDir returns null when shared storage is unavailable, so pictureDir can
        // be null afterwards.
        pictureDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }
}
