/*
 * Runs a resumable, multi-step data sync and shows its progress on screen. The current step is
 * kept in the "syncDataStatus" preference, so resumeSync can restart from it. ZipUrlTask asks the
 * server for a zip location, DownloadZipTask downloads that zip with an HTTP Range request,
 * FetchVillagesTask extracts and parses it into WeSyncData, and SaveSyncDataTask stores it before
 * RoleRedirectTask runs. When several territories are assigned, the user picks one; picking
 * another territory re-authenticates through loginAs, whose reply reaches parseResult, which saves
 * the token and a new sync URL and restarts this activity. The tasks share the activity's views,
 * flags and preference stores.
 */
package com.torrarex.swal.tm.ui;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import app.message.model.MessageCallback2;
import app.belrara.SyncDataParser;
import app.ui.screens.RoleRedirectTask;
import app.ui.screens.DeviceRegisterTask;
import app.ui.screens.SyncLoginCallback;
import app.ui.screens.SyncCallDismissClickListener;
import app.ui.screens.ErrorDialogRunnable;
import app.ui.screens.DialogController;
import app.ui.screens.CountdownTask;
import app.ui.screens.SyncDataCallback;
import app.ui.screens.SyncDataCallable;
import app.ui.screens.SyncService;
import app.db.AppPreferences;
import app.report2.DialogUtils;
import app.storage.CacheDirProvider;
import app.common.Preferences;
import app.common.ToastHelper;
import app.crash.Logger2;
import app.network.RequestManager;
import app.sync.StartupTasks;
import app.model2.ProcessState;
import app.network2.AuthJsonObjectRequest;
import app.archive.ZipExtractor;
import app.messaging.ReliableMessenger;
import app.message.model.OutMessage;
import app.message.rest.RestResource;
import app.dialog.MessageDialogFragment;
import app.util.AppUtils;
import com.google.android.gcm.GCMRegistrar;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.torrarex.salesforce.webentities.WeError;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.ErrorResponseData;
import com.torrarex.swal.tm.ui.custom.NumberProgressBar;
import com.torrarex.swal.tm.webentitites.WeLogin;
import com.torrarex.swal.tm.webentitites.WeLoginResponse;
import com.torrarex.swal.tm.webentitites.WeSyncData;
import com.torrarex.swal.tm.webentitites.WeSyncZipData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to handle sync.
 */
public class SyncCallActivity extends AppCompatActivity implements MessageCallback2 {

    public static final String TAG = SyncCallActivity.class.getSimpleName();

    /**
     * Set by checkGcmRegistration when a registration id exists locally but the server has not
     * recorded it; holds the DeviceRegisterTask started for that case.
     */
    public AsyncTask<Void, Void, Void> registrationTask;

    public String zipName = "sync.zip";
    /**
     * Built once per instance by appending the file name directly to the cache directory path with
     * no separator added, so that path must already end in one. DownloadZipTask appends to this
     * file and FetchVillagesTask extracts from it.
     */
    public String zipPath = CacheDirProvider.getCacheDirPath()
            + zipName;
    /**
     * True only between onResume and onPause; the error dialogs raised by ZipUrlTask and
     * resumeSync are shown only while it is true.
     */
    public boolean resumed;
    /**
     * Set by onSent when the connectivity dialog is raised while the activity is not in the
     * foreground; onResume clears it.
     */
    public boolean dialogPending;
    /**
     * The running download, kept so the play/pause button can cancel it and so doInBackground can
     * check this task's cancellation as well as its own.
     */
    public DownloadZipTask downloadTask;
    public SyncDataParser db;
    public NumberProgressBar progressBar;
    public ImageView playPauseButton;
    public TextView messageView;
    public ProgressBar syncSpinner;
    public Preferences prefs;
    public Context context;
    /**
     * Shows the numbered dialogs; its dialogShowing flag is switched in step with the resumed flag
     * in onPause and onResume.
     */
    public DialogController errorHandler;
    public UpCoreSystem app;
    public AppPreferences appSettings;

    /**
     * Clears the message and hides the spinner.
     */
    public final void hideMessage() {
        // Posted through runOnUiThread so any thread can call this; when the caller is already on
        // the UI thread the action runs at once.
        runOnUiThread(() -> {
            messageView.setText("");
            syncSpinner.setVisibility(View.GONE);
        });
    }

    /**
     * Shows the message and the spinner on the UI thread.
     *
     * @param message Message to show.
     */
    public static void showMessage(SyncCallActivity self, final String message) {
        // Static helper that takes the activity explicitly; it sets the text and shows the spinner
        // on the UI thread, and hideMessage reverses both.
        self.runOnUiThread(() -> {
            self.messageView.setText(message);
            self.syncSpinner.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Last step of the sync: writes the parsed data to the database in one transaction, then
     * starts the role redirect.
     */
    public class SaveSyncDataTask extends AsyncTask<Void, Void, Boolean> {

        public WeSyncData syncData;

        public SaveSyncDataTask(WeSyncData syncData) {
            this.syncData = syncData;
        }

        @Override
        public Boolean doInBackground(Void... urls) {
            boolean success = false;
            try {
                // SyncDataCallable does the writes through the SyncDataParser; any exception it
                // throws stores FAILED as the status and leaves success false.
                AppUtils.runInTransaction(new SyncDataCallable(db, syncData));
                // A null syncData still goes through the transaction call but reports false;
                // FetchVillagesTask passes null here when extraction or parsing produced nothing.
                success = syncData != null;
            } catch (Exception e) {
                Preferences.getInstance().put("syncDataStatus", "FAILED");
                Logger2.error(TAG, e);
            }
            return success;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs whatever the result: the last sync time is stamped and the redirect is posted
            // even after a failed save, so only the FAILED status records that failure.
            hideProgress(SyncCallActivity.this);
            Preferences.getInstance().put("last_data_sync_time",
                    System.currentTimeMillis());

            runOnUiThread(new RoleRedirectTask(
                    SyncCallActivity.this));
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showMessage(SyncCallActivity.this, "Updating data...");
        }
    }

    /**
     * Third step: unpacks the downloaded zip into the cache directory and parses one JSON file
     * into WeSyncData. It then either saves straight away or asks the user to choose a territory.
     */
    public class FetchVillagesTask extends AsyncTask<Void, Integer, WeSyncData> {

        public Context context;

        public FetchVillagesTask(Context context) {
            this.context = context;
        }

        @Override
        public WeSyncData doInBackground(Void... voids) {
            WeSyncData w = null;
            try {
                // The returned list is treated as the paths of the extracted files; one of them is
                // chosen below.
                List<String> json =
                        ZipExtractor.extractZip(context, zipPath, CacheDirProvider.getCacheDirPath());
                String path = null;
                // Takes the first entry whose path contains "/0.json". For example, with entries
                // ending in "/a.json" and "/0.json", the second is chosen and the loop stops.
                for (String file : json) {
                    if (file.contains("/0.json")) {
                        path = file;
                        Logger2.log(TAG, "Path :" + path);
                        break;
                    }
                }
                // Fallback when no entry matched: the loop ends after its first pass, so this
                // takes the first entry, and path stays null only for an empty list.
                for (int i = 0; path == null && i < json.size(); i++) {
                    path = json.get(i);
                }
                w = new Gson().fromJson(AppUtils.readFileToString(path),
                        WeSyncData.class);

                // A null parse result is stored as FAILED and returned as null.
                if (w == null) {
                    Logger2.debug(TAG, "** ERROR: Sync was NULL **");
                    Preferences.getInstance().put("syncDataStatus", "FAILED");
                    return w;
                }
            } catch (IOException e) {
                Logger2.log(TAG, "Not able to unzip the file");
                Logger2.error(TAG, e);
                Preferences.getInstance().put("syncDataStatus", "FAILED");
            } catch (Exception e) {
                Logger2.error(TAG, e);
                Preferences.getInstance().put("syncDataStatus", "FAILED");
            }
            return w;
        }

        @Override
        public void onPostExecute(WeSyncData syncData) {
            super.onPostExecute(syncData);
            hideProgress(SyncCallActivity.this);
            // Without a territory list the data goes straight to SaveSyncDataTask, including a
            // null result, which that task reports as unsuccessful.
            if (syncData != null && syncData.getAssignedTerritories() != null) {
                // The stored status must be the name of a ProcessState constant, since valueOf
                // throws otherwise. After a successful download it still reads PLAYING, so only a
                // failure stored by doInBackground leads to the error dialogs.
                if (ProcessState.valueOf((String) prefs
                        .get("syncDataStatus", "FAILED")) == ProcessState.FAILED) {
                    boolean noGeos = (boolean) Preferences.getInstance().get("no_geos",
                            false);
                    Logger2.log(Log.INFO, TAG, "noGeos: " + noGeos);
                    // Dialog 8 is shown when the no_geos flag is set, dialog 2 otherwise.
                    if (noGeos) {
                        errorHandler.showDialog(8);
                    } else {
                        errorHandler.showDialog(2);
                    }
                } else {
                    String previousTerritory =
                            (String) AppPreferences.getInstance().get(
                                    "previousTerritory",
                                    "");
                    // Stays -1 unless a territory code matches the stored previousTerritory,
                    // ignoring case; with several matches the last one wins.
                    int selectedIndex = -1;

                    ArrayList<String> territories = new ArrayList<>();
                    // Builds the "code - name" labels for the choice dialog; for example, code T12
                    // with name North gives "T12 - North".
                    for (int i = 0; i < syncData.getAssignedTerritories().size(); i++) {
                        territories.add(syncData.getAssignedTerritories().get(i)
                                .getCode()
                                + " - "
                                + syncData.getAssignedTerritories().get(i).getName());
                        if (previousTerritory != null
                                && previousTerritory
                                .equalsIgnoreCase(syncData.getAssignedTerritories().get(i)
                                        .getCode())) {
                            selectedIndex = i;
                        }
                    }
                    // Asks only when there are at least two territories and none matches the
                    // previous choice. With one territory, or with a match, the employee's own
                    // code is stored as previousTerritory and the data is saved without asking.
                    if (syncData.getAssignedTerritories().size() > 1 && selectedIndex == -1) {
                        // selectedIndex is always -1 when this branch is reached.
                        DialogUtils.showSingleChoiceDialog(
                                context,
                                getString(R.string.select_territory_popup),
                                territories,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // which is a position in territories, which was filled in
                                        // the same order as getAssignedTerritories, so it indexes
                                        // that list directly.
                                        String code = syncData.getAssignedTerritories().get(which)
                                                .getCode();
                                        String name = syncData.getAssignedTerritories().get(which)
                                                .getName();
                                        AppPreferences.getInstance().put(
                                                "previousTerritory",
                                                code);
                                        AppPreferences.getInstance().put(
                                                "previousTerritoryName",
                                                name);

                                        // For the RM group, the logged-in username is kept as
                                        // rmCode; loginAs then sends it with the login, and
                                        // parseResult uses it to choose the sync-data-rm-tm URL.
                                        String username = String
                                                .valueOf(Preferences.getInstance().get("username", ""));
                                        if (syncData.getGroup().equalsIgnoreCase("RM")) {
                                            AppPreferences.getInstance().put(
                                                    "rmCode",
                                                    username);
                                        }
                                        // Picking the employee's own territory saves the data
                                        // already downloaded; any other code starts a login as
                                        // that code, which restarts the whole sync.
                                        if (code.equals(syncData.getEmployee().getCode())) {
                                            new SaveSyncDataTask(syncData).execute();
                                        } else {
                                            loginAs(SyncCallActivity.this, code);
                                        }
                                    }
                                },
                                selectedIndex, false);
                    } else {
                        AppPreferences.getInstance().put("previousTerritory", syncData.getEmployee()
                                .getCode());
                        new SaveSyncDataTask(syncData).execute();
                    }
                }
            } else {
                new SaveSyncDataTask(syncData).execute();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showMessage(SyncCallActivity.this, "Fetching villages...");
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }
    }

    /**
     * Second step: downloads the zip into zipPath, appending to any bytes already there, so a
     * paused or interrupted download can continue from where it stopped.
     */
    public class DownloadZipTask extends AsyncTask<String, Integer,
            Boolean> {

        public Context context;
        public PowerManager.WakeLock wakeLock;
        public boolean failed = false;
        public String errorMessage = "";

        public DownloadZipTask(Context context) {
            this.context = context;
        }

        @Override
        public Boolean doInBackground(String... sUrl) {
            // Marked PLAYING before any network work, so a tap on the play/pause button cancels
            // the task instead of starting another.
            Preferences.getInstance().put("syncDataStatus", "PLAYING");
            InputStream input = null;
            OutputStream output = null;
            HttpsURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                Logger2.log(TAG, "url " + sUrl[0]);
                connection = (HttpsURLConnection) url.openConnection();
                Logger2.log(TAG, "url " + zipPath);
                File f = new File(zipPath);
                // The current file length is the resume offset; a missing file has length 0, so
                // the Range header then asks for the whole file.
                long count = f.length();
                connection.setRequestProperty("Range", "bytes=" + count + "-");
                connection.setConnectTimeout(12000);
                connection.setReadTimeout(12000);
                connection.connect();
                // Only a 206 Partial Content reply continues. Any other code, including a plain
                // 200, sets failed, so onPostExecute shows dialog 2 instead of the retry controls.
                boolean chunkSupported = (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    Logger2.log(TAG, "Error while getting response code, RESPONSE CODE = "
                            + connection.getResponseCode());
                    errorMessage = "Server returned unexpected response code.";
                    failed = true;
                    return false;
                }
                // The total size is the remaining length plus what is already on disk; for
                // example, 1000 stored bytes and a 3000-byte reply give 4000.
                long total = chunkSupported ? connection.getContentLength() + count : connection
                        .getContentLength();
                input = connection.getInputStream();
                // Opened in append mode when resuming, so the new bytes follow the existing ones.
                output = new FileOutputStream(zipPath,
                        chunkSupported);
                byte data[] = new byte[4096];
                int len = 0;
                while ((len = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return false;
                    }
                    // count starts at the resume offset, so progress carries on from the earlier
                    // position; with a total of 4000, reaching a count of 2000 publishes 50.
                    count += len;
                    if (total > 0) {
                        publishProgress((int) (count * 100 / total));
                    }
                    output.write(data, 0, len);
                    // Also checks the activity's current downloadTask, which is the task the
                    // play/pause button cancels.
                    if (downloadTask.isCancelled()) {
                        input.close();
                        return false;
                    }
                }
            } catch (Exception e) {
                Logger2.error(TAG, e);
                Preferences.getInstance().put("syncDataStatus", "PAUSED");
                errorMessage =
                        "Not able to connect to the server, try again";
                return false;
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return true;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the pause icon while the download runs; onCancelled and the retry path in
            // onPostExecute switch it back to play.
            playPauseButton.setImageDrawable(getResources()
                    .getDrawable(android.R.drawable.ic_media_pause));
            showMessage(SyncCallActivity.this, "Downloading...");
            Resources res = SyncCallActivity.this.getResources();
            res.getString(R.string.error);
            // Default text for failures that set no message of their own; the catch in
            // doInBackground replaces it.
            errorMessage = "Some error occured. Please try again";
            // partial wake lock keeps the CPU awake while the task runs
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            wakeLock.acquire();
            // The bar counts in percent, matching the values computed in doInBackground.
            progressBar.setMax(100);
            progressBar.setVisibility(View.VISIBLE);
            playPauseButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            progressBar.setProgress(progress[0]);
        }

        @Override
        public void onCancelled(Boolean result) {
            // Runs instead of onPostExecute after a cancel, so the wake lock is released here. The
            // PAUSED status lets the play button or resumeSync restart the download from the
            // file's current length.
            super.onCancelled(result);
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            Preferences.getInstance().put("syncDataStatus", "PAUSED");
            playPauseButton.setImageDrawable(getResources()
                    .getDrawable(android.R.drawable.ic_media_play));
            messageView.setText("Paused");

        }

        @Override
        public void onPostExecute(Boolean result) {
            // Releases the lock taken in onPreExecute; onCancelled releases it on the cancelled
            // path.
            wakeLock.release();
            hideProgress(SyncCallActivity.this);
            playPauseButton.setVisibility(View.GONE);
            // Success moves on to extraction; failed (an unexpected response code) shows dialog 2.
            // Other failures leave the progress bar and the play icon visible with the error text,
            // so the user can resume.
            if (result) {
                new FetchVillagesTask(context).execute();
            } else if (failed) {
                errorHandler.showDialog(2);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.setImageDrawable(getResources()
                        .getDrawable(android.R.drawable.ic_media_play));
                messageView.setText(errorMessage);
            }
        }
    }

    /**
     * First step: asks the server, through an authenticated request, where the zipped sync data
     * is, and returns that location, or null with errorMessage set.
     */
    public class ZipUrlTask extends AsyncTask<String, Integer, String> {

        public Context context;
        public PowerManager.WakeLock wakeLock;
        public String errorTitle = "";
        public String errorMessage = "";
        public int maxProgress = 100;

        public ZipUrlTask(Context context) {
            this.context = context;
        }

        /** Lets the countdown timer publish progress from its own thread. */
        public static void publish(ZipUrlTask task, Integer[] values) {
            // publishProgress is protected in AsyncTask, so this static helper exposes it to
            // CountdownTask.
            task.publishProgress(values);
        }

        @Override
        public String doInBackground(String... sUrl) {
            String zipUrl = null;
            Gson mapper = new Gson();
            // The future serves as both the success and the error listener, so get below blocks
            // this background thread until Volley delivers one of them.
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            String url = sUrl[0];
            // Method 0 is Volley's GET, and no request body is sent.
            AuthJsonObjectRequest req = new AuthJsonObjectRequest(0, url, null, future,
                    future);
            RequestManager.getInstance().addToRequestQueue(req);
            // CountdownTask ticks every second from the start while the request is pending; the
            // finally block cancels the timer on every path.
            Timer t = new Timer();
            try {
                CountdownTask ct = new CountdownTask(this);
                t.scheduleAtFixedRate(ct, 0, 1000);
                // Waits at most ten minutes; after that a TimeoutException sets the timeout
                // message.
                JSONObject response =
                        future.get(10, TimeUnit.MINUTES);
                // The Gson type comes from SyncDataCallback; the response is read as WeSyncZipData
                // and only its zipped file path is kept.
                Type type = new SyncDataCallback(this).getType();
                WeSyncZipData data =
                        mapper.fromJson(response.toString(), type);
                zipUrl = data.getZippedFilePath();
            } catch (InterruptedException e) {
                Logger2.error(TAG, e);
                errorMessage = "No internet connection available. Unable to login";
            } catch (ExecutionException e) {
                Logger2.error(TAG, e);
                // Volley's failure is the cause of the ExecutionException; a NoConnectionError
                // gets a message of its own.
                VolleyError error = (VolleyError) e.getCause();

                try {
                    if (error != null && error instanceof NoConnectionError) {
                        errorMessage = "No internet connection";
                    } else {
                        // Without a response body there is nothing to parse, so null is returned
                        // with the default message set in onPreExecute.
                        if (error == null || error.networkResponse == null) {
                            return zipUrl;
                        }
                        String jsonString =
                                new String(error.networkResponse.data, "UTF-8");
                        try {
                            // The error body is read as WeError: code 401 exits the app through
                            // UpCoreSystem, code 75 uses the server's humanized text, and any
                            // other code keeps the default message.
                            JSONObject jsonObject = new JSONObject(jsonString);

                            WeError errorResponse = new Gson().fromJson(jsonObject.toString(),
                                    WeError.class);
                            if (errorResponse.getErrorCode() == 401) {
                                UpCoreSystem.exitApp(UpCoreSystem.appContext);
                            } else if (errorResponse.getErrorCode() == 75) {
                                errorMessage = errorResponse.getHumanizedMessage();
                            }

                        } catch (JSONException e1) {
                            Logger2.error(TAG, e1);
                        } catch (Exception e1) {
                            Logger2.error(TAG, e1);
                        }
                    }
                } catch (UnsupportedEncodingException encodingException) {
                    Logger2.error(TAG, encodingException);
                }
            } catch (TimeoutException e) {
                Logger2.error(TAG, e);
                errorMessage = "Network connection time out occured";
            } catch (Exception e) {
                Logger2.error(TAG, e);
            } finally {
                t.cancel();
            }
            return zipUrl;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showMessage(SyncCallActivity.this, "Loading...");
            Resources res = SyncCallActivity.this.getResources();
            errorTitle = res.getString(R.string.error);
            errorMessage = "Some error occurred. Please try again";
            // partial wake lock keeps the CPU awake while the task runs
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            wakeLock.acquire();
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        public void onPostExecute(String zipUrl) {
            // Releases the wake lock from onPreExecute before either branch runs.
            wakeLock.release();
            hideProgress(SyncCallActivity.this);
            if (zipUrl != null) {
                // Deletes every file in the cache directory, including any partial zip, so the new
                // download starts from byte 0 and previously extracted JSON cannot be picked up.
                String dir = CacheDirProvider.getCacheDirPath();
                File file = new File(dir);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; ++i) {
                        files[i].delete();
                    }
                }
                // Storing the URL and GOT_ZIP_URL lets resumeSync restart the download later
                // without asking for the URL again.
                Preferences.getInstance().put("zip_url", zipUrl);
                Preferences.getInstance().put("syncDataStatus", "GOT_ZIP_URL");
                downloadTask = new DownloadZipTask(SyncCallActivity.this.context);
                downloadTask.execute(zipUrl);
            } else {
                // A null URL raises the error dialog only while the activity is in the foreground;
                // otherwise nothing is shown.
                if (resumed) {
                    errorHandler.showErrorDialog(673,
                            errorTitle, errorMessage);
                }
            }
        }
    }

    /**
     * Saves the Login response
     */
    @Override
    public HashMap<String, Object> parseResult(OutMessage outMessage, Object parsedBody) {
        // Handles the reply to the login sent by loginAs. It removes the callback, stores the JWT,
        // builds and saves the sync URL, and restarts this activity with it. Any exception, such
        // as a body of another type, shows a General Error dialog instead. Null is returned on
        // both paths.
        try {
            WeLoginResponse response = (WeLoginResponse) parsedBody;
            cancelRequest(outMessage);
            appSettings.editor.putString(appSettings.tokenKey, response.getJwToken()).commit();
            AppUtils.configureApiBaseUrl();
            // lastSyncTime defaults to 0 and is sent through buildQuery as the only query
            // parameter.
            Long lastSyncTime = (Long) Preferences.getInstance().get("lastSyncTime", 0L);
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("lastSyncTime", lastSyncTime.toString());
            Long employeeId = response.getEmployeeDetails().getId();
            String rmcode = ((String) AppPreferences.getInstance().get(
                    "rmCode", ""));
            String url = null;
            // An empty rmCode selects the sync-data path with the employee id; otherwise the
            // sync-data-rm-tm path adds the rmCode after the id, with File.separator joining the
            // segments.
            if (rmcode.isEmpty()) {
                url = "https://mobility.fieldapp.example/AppServWeb/api/FOMobilityAppWebService" + File.separator
                        + "sync-data" + File.separator + employeeId
                        + RequestManager.buildQuery(params);
            } else {
                url = "https://mobility.fieldapp.example/AppServWeb/api/FOMobilityAppWebService" + File.separator
                        + "sync-data-rm-tm" + File.separator + employeeId
                        + File.separator + rmcode + RequestManager.buildQuery(params);
            }
            // Resets the sync to its first step with the status NOT_STARTED, so the restarted
            // activity's resumeSync begins with ZipUrlTask using the syncUrl extra.
            appSettings.setSyncIdle(true);
            appSettings.setSyncUrl(url);
            appSettings.setSyncStep(AppPreferences.SyncStep.NOT_STARTED);
            Preferences.getInstance().put("syncDataStatus", "NOT_STARTED");
            Intent intent = new Intent(context, SyncCallActivity.class);
            intent.putExtra("syncUrl", url);
            // A fresh instance takes over the sync and this one is finished, so no task or flag
            // from the old run carries over.
            startActivity(intent);
            finish();
        } catch (Exception e) {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_message, null);
            final MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithView("Error", "General Error", dialogView);
            dialog.okListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };
            dialog.show(getFragmentManager(), "4");
        }
        return null;
    }

    @Override
    public void handleResult(HashMap<String, Object> mapResult) {
    }

    /**
     * Notify about response.
     */
    @Override
    public void notifyResponse(OutMessage outMessage, String title,
                               String reply, int statusCode) {
        // A non-null ErrorResponseData built from the status code replaces the server's title and
        // reply before they are shown.
        ErrorResponseData erd = AppUtils.buildErrorResponse(statusCode);
        if (erd != null) {
            title = erd.getContentType();
            reply = erd.getResponseString();
        }
        Logger2.debug(TAG, reply + ", status code is:" + statusCode);
        cancelRequest(outMessage);
        hideMessage();
        showError(title, reply);
    }

    /**
     * Shows error dialog.
     *
     * @param title   Title of dialog.
     * @param message Message of dialog.
     */
    public final void showError(String title, String message) {
        runOnUiThread(new ErrorDialogRunnable(this, title, message));
    }

    /**
     * Cancels the asynchronous request.
     *
     * @param requestId Id request created.
     */
    public final void cancelRequest(OutMessage requestId) {
        // Removes the callback that loginAs registered for this message.
        ReliableMessenger.getInstance().removeCallback(requestId);
    }

    @Override
    public void onSent(OutMessage requestId) {
        // Reports a connectivity error: a toast, then an "Oops" dialog whose OK button is handled
        // by SyncCallDismissClickListener.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastHelper.getInstance().show("Connectivity Error !");
                // In the foreground, an earlier dialog tagged "2" is dismissed first; in the
                // background only the flag is recorded, and the new dialog is still shown.
                if (resumed) {
                    Fragment prev = getFragmentManager().findFragmentByTag("2");
                    if (prev != null) {
                        DialogFragment df = (DialogFragment) prev;
                        df.dismiss();
                    }
                } else {
                    dialogPending = true;
                }
                FragmentManager fm = getFragmentManager();
                String message =
                        "Seems that the internet connection is not available !";
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_message, null);
                final MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithView("Oops", message, dialogView);
                dialog.okListener = new SyncCallDismissClickListener(SyncCallActivity.this, dialog);
                dialog.show(fm, "");
            }
        });
    }

    /**
     * Handles a failed request.
     */
    @Override
    public void onError(OutMessage requestId, String error) {
        // Resets the sync to NOT_STARTED and stores the error text. When a sync URL is saved, the
        // sync starts over by requesting the zip URL; without one, the spinner is just hidden.
        Logger2.debug(TAG, error);
        cancelRequest(requestId);
        appSettings.setSyncIdle(true);
        appSettings.editor.putString(appSettings.errorKey, error).commit();
        appSettings.setSyncStep(AppPreferences.SyncStep.NOT_STARTED);
        Preferences.getInstance().put("syncDataStatus", "NOT_STARTED");
        if (appSettings.hasSyncUrl()) {
            // Reads back the status written just above before deciding to restart.
            ProcessState state = ProcessState.valueOf((String) prefs
                    .get("syncDataStatus", "NOT_STARTED"));
            if (state == ProcessState.NOT_STARTED) {
                new ZipUrlTask(context).execute(appSettings.getSyncUrl());
            }
        } else {
            hideMessage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binds the views and sets the play/pause listener first. context, prefs and appSettings
        // must be assigned before resumeSync, which reads prefs and hands context to ZipUrlTask.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_call);
        progressBar = (NumberProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        db = new SyncDataParser(UpDatabase.getInsatnce());
        errorHandler = new DialogController(this);
        messageView = (TextView) findViewById(R.id.txt_message);
        syncSpinner = (ProgressBar) findViewById(R.id.pb_sync_call);
        playPauseButton = (ImageView) findViewById(R.id.img_play_pause);
        playPauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Switches on the stored status: PAUSED resumes through resumeSync, which starts a
                // new DownloadZipTask; PLAYING cancels the running task, whose onCancelled then
                // stores PAUSED. Other statuses do nothing.
                ProcessState state = ProcessState.valueOf((String) prefs
                        .get("syncDataStatus", "NOT_STARTED"));
                if (state == ProcessState.PAUSED) {
                    resumeSync();
                } else if (state == ProcessState.PLAYING) {
                    if (downloadTask != null) {
                        downloadTask.cancel(true);
                    }
                }
            }
        });
        Logger2.log(Log.INFO, TAG, "On Create called");
        context = this;
        app = (UpCoreSystem) getApplicationContext();
        prefs = Preferences.getInstance();
        appSettings = AppPreferences.getInstance();
        resumeSync();
    }

    /**
     * Checks Play services and the GCM manifest setup, then registers the device.
     */
    public static boolean checkGcmRegistration(SyncCallActivity self) {
        // Returns false only when Play services is unavailable and the error cannot be recovered;
        // a recoverable error shows the Play services dialog with request code 9000 and still
        // returns true.
        boolean success = true;
        int resultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(self);
        if (resultCode == ConnectionResult.SUCCESS) {
            GCMRegistrar.checkDevice(self);
            GCMRegistrar.checkManifest(self);
            String registrationId = GCMRegistrar.getRegistrationId(self.app);
            // With no stored registration id, the device registers with GCM; with one,
            // DeviceRegisterTask runs only if the server has not yet recorded it.
            if (registrationId == null || registrationId.equals("")) {
                Logger2.debug(TAG, "registering on gcm server.");
                String[] senderIds = {"YOUR_GCM_SENDER_ID"};
                GCMRegistrar.register(self, senderIds);
            } else {
                if (!GCMRegistrar.isRegisteredOnServer(self)) {
                    self.registrationTask = new DeviceRegisterTask(
                            self, registrationId);
                    self.registrationTask.execute(null, null, null);
                }
            }
        } else {
            if (GooglePlayServicesUtil
                    .isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, self,
                        9000).show();
            } else {
                Logger2.log(Log.INFO, TAG,
                        "This device is not supported.");
                success = false;
                self.errorHandler.showDialog(7);
            }
        }
        return success;
    }

    public void resumeSync() {
        // Dispatches on the stored status. NOT_STARTED requests the zip URL; GOT_ZIP_URL, PAUSED
        // and PLAYING restart the download from the stored zip_url; FAILED shows dialog 2;
        // COMPLETED redirects and starts SyncService. Any other status does nothing.
        ProcessState state = ProcessState.valueOf((String) prefs
                .get("syncDataStatus", "NOT_STARTED"));
        // First step of syncing
        if (state == ProcessState.NOT_STARTED) {
            // The URL passed in the intent takes priority over the one saved in AppPreferences.
            String syncUrl = getIntent().getStringExtra("syncUrl");
            if (syncUrl == null) {
                // AppPreferences holds the URL saved by parseResult.
                syncUrl = AppPreferences.getInstance().getSyncUrl();
            }
            new ZipUrlTask(context).execute(syncUrl);
        }
        if (state == ProcessState.GOT_ZIP_URL
                || state == ProcessState.PAUSED
                || state == ProcessState.PLAYING) {// Second step of syncing
            String zipUrl = (String) Preferences.getInstance().get("zip_url", "");
            // An empty zip_url cannot be downloaded; the re-login error is shown only while in the
            // foreground.
            if (!TextUtils.isEmpty(zipUrl)) {
                downloadTask = new DownloadZipTask(this);
                downloadTask.execute(zipUrl);
            } else if (resumed) {
                errorHandler.showErrorDialog(
                        673, "Error",
                        "Some unknown error occured. Please try to re-login.");
            }
        }
        if (state == ProcessState.FAILED) {
            errorHandler.showDialog(2);
        }
        if (state == ProcessState.COMPLETED) {
            runOnUiThread(new RoleRedirectTask(this));
            new SyncService(this).startSync();
        }
    }

    @Override
    public void onPause() {
        // Clearing these flags stops dialogs and logout handling that depend on them while in the
        // background; onResume sets them again.
        resumed = false;
        errorHandler.dialogShowing = false;
        UpCoreSystem.logoutPending = false;
        super.onPause();
    }

    public static void hideProgress(SyncCallActivity self) {
        // Static alias for hideMessage, used by the tasks' onPostExecute methods.
        self.hideMessage();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        errorHandler.dialogShowing = true;
        UpCoreSystem.logoutPending = true;
        // Only clears the flag; onSent has already shown the dialog.
        if (dialogPending) {
            dialogPending = false;
        }
    }

    public static void loginAs(SyncCallActivity self, String username) {
        // Starts re-authentication as the given code. It resets the status to NOT_STARTED, stores
        // the username, and queues the v2/authenticate request with this activity as the callback,
        // so parseResult or the error callbacks handle the reply.
        Preferences.getInstance().put("syncDataStatus", "NOT_STARTED");
        Preferences.getInstance().put("username", username);
        Preferences.getInstance().put("pass", "YOUR_PASSWORD");
        RestResource resource = new RestResource(
                "v2/authenticate");
        WeLogin requestBody = new WeLogin();
        requestBody.setUsername(username);
        requestBody.setPassword("YOUR_PASSWORD");
        String rmCode = (String) AppPreferences.getInstance().get(
                "rmCode", "");
        // rmCode is sent only when one was stored for an RM-group user.
        if (!rmCode.isEmpty()) {
            requestBody.setRmCode(rmCode);
        }
        requestBody.setApkVersion(StartupTasks.syncInterval);
        ReliableMessenger messenger = ReliableMessenger.getInstance();
        AppUtils.configureApiBaseUrl();
        // SyncLoginCallback supplies the Gson type for the reply; parseResult casts the parsed
        // body to WeLoginResponse.
        Type type = new SyncLoginCallback(self).getType();
        // Sets the loading text and spinner on the UI thread, the same way showMessage does.
        self.runOnUiThread(() -> {
            self.messageView.setText("Loading...");
            self.syncSpinner.setVisibility(View.VISIBLE);
        });
        OutMessage message = messenger.newMessage(resource, requestBody, type);
        // Registered before enqueueing, so no reply can come back before this activity is in place
        // as its callback.
        messenger.registerCallback(message, self);
        messenger.enqueue(message);
    }
}
