/*
 * Downloads the app's sync data and writes it into the local database as a chain of steps.
 * onHandleIntent first waits, through the ModelObserver callbacks, until the district list reports
 * its last batch; startSync then empties the cache directory and builds a role-dependent request
 * URL. SyncRequestTask asks the server where the zipped data file is, ZipDownloadTask fetches it
 * into zipPath, and SyncDataTask extracts it, stores the JSON in one transaction, loads images and
 * notifies the SyncCallback. Each task starts the next from its onPostExecute, so a null URL or a
 * failed download ends the chain silently.
 */
package app.ui.screens;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.google.gson.Gson;
import app.util.AppUtils;
import app.storage.CacheDirProvider;
import app.common.Preferences;
import app.archive.ZipExtractor;
import app.belrara.SyncDataParser;
import app.crash.Logger2;
import app.model.BaseModel;
import app.model.ModelList;
import app.network.RequestManager;
import app.network2.AuthJsonObjectRequest;
import observer.ModelObserver;
import app.db.AppPreferences;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistrictList;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.service.GetImageService;
import com.torrarex.swal.tm.webentitites.WeSyncData;
import com.torrarex.swal.tm.webentitites.WeSyncZipData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * This is a background service with no UI, that copies the data from JSON to the database.
 */

public class SyncService extends IntentService implements ModelObserver {

    public final static String TAG = SyncService.class.getSimpleName();

    public Context context;

    public SyncDataParser repository;
    public String zipFileName = "sync.zip";
    /**
     * The archive sits in the cache directory that startSync and SyncRequestTask.onPostExecute
     * empty; the downloader appends to whatever is already at this path and resumes from its
     * length.
     */
    public String zipPath = CacheDirProvider.getCacheDirPath() + zipFileName;
    /**
     * Set from the preference in the constructor and read again in SyncDataTask.onPostExecute;
     * callback is assigned and called only when this is true.
     */
    public boolean callbackEnabled;

    public SyncCallback callback;

    /**
     * Names of prerequisite loads; sync starts once completedTasks holds as many entries as
     * pendingTasks. Both lists are created in onHandleIntent, so the observer callbacks below
     * depend on it having run first.
     */
    public List<String> pendingTasks;
    public List<String> completedTasks;

    public SyncService(Context context) {
        super(TAG);
        this.context = context;
        repository = new SyncDataParser(UpDatabase.getInsatnce());
        // The assignment inside the condition stores the flag and tests it in one step; when it is
        // true, the given context must implement SyncCallback or the cast throws
        // ClassCastException.
        if(callbackEnabled = (Boolean)AppPreferences.getInstance().get("handleForClassCastException", false))
            callback = (SyncCallback) context;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // With one pending task and no completed ones, the sizes differ (1 against 0), so the
        // check below always takes the attach branch and sync waits for the district list's last
        // batch.
        pendingTasks = new ArrayList<>();
        pendingTasks.add("district_list");
        completedTasks = new ArrayList<>();

        if(pendingTasks.size() == completedTasks.size())
            startSync();
        else
            UpDistrictList.getInstance().attach(this);
    }

    public void startSync() {
        File dir = new File(CacheDirProvider.getCacheDirPath());
        File file;
        // Clean up: Delete old synchronized data files.
        if (dir.isDirectory()) {
            // Tries to delete each direct child of the cache directory, such as an earlier archive
            // or extracted JSON; the result of each delete is not checked.
            File[] children = dir.listFiles();
            for (int i = 0; i < children.length; i++) {
                file = children[i];
                file.delete();
            }
        }
        // Defaults to 0 when no value is stored, and is sent as the lastSyncTime query parameter.
        Long lastSyncTime = (Long) Preferences.getInstance().get("lastSyncTime", 0L);

        String subscriptionId = "";
        String employeeType;

        try {
             subscriptionId = "" + UpCoreSystem.getEmployee().getResourceId();
             employeeType = UpCoreSystem.getEmployee().getRole();
        }
        catch (Exception e){
            // If the employee or its role cannot be read, sync stops here with no request, no
            // download and no callback.
            return;
        }

        StringBuilder url = null;
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("lastSyncTime", lastSyncTime.toString());

        String rmCode = (String) AppPreferences.getInstance().get("rmCode","");

        // Without an RM code the path is sync-data/<subscriptionId>; with one it becomes
        // sync-data-rm-tm/<subscriptionId>/<rmCode>. Both are followed by the query built from
        // params.
        if(rmCode.isEmpty()){
            url = new StringBuilder("https://app-server.example/AppServWeb/api/FOMobilityAppWebService")
                    .append(File.separator)
                    .append("sync-data")
                    .append(File.separator)
                    .append(subscriptionId).append(RequestManager.buildQuery(params));
        }
        else {
        url = new StringBuilder("https://app-server.example/AppServWeb/api/FOMobilityAppWebService")
                .append(File.separator)
                .append("sync-data-rm-tm")
                .append(File.separator)
                .append(subscriptionId)
                .append(File.separator)
                .append(rmCode)
                .append(RequestManager.buildQuery(params));
        }

        // For these six roles the URL built above is replaced entirely, using another service base
        // plus the lowercased role, so the RM code is not used. For example, role ZCE gives
        // sync-data-zce/<subscriptionId> followed by the query.
        if (employeeType.equals("RM") || employeeType.equals("FMM") || employeeType.equals("ZM") || employeeType.equals("ZMM") || employeeType.equals("ZCE") || employeeType.equals("HO")) {
            url = new StringBuilder("https://app-server.example/AppServWeb/api/AppWebService")
                    .append(File.separator)
                    .append("sync-data-");
            for(int i=0;i<employeeType.length();i++) {
                char ch = employeeType.charAt(i);
                url.append(Character.toLowerCase(ch));

            }
            url.append(File.separator)
                    .append(subscriptionId)
                    .append(RequestManager.buildQuery(params));
        }

        // The request runs on an AsyncTask, and its result decides whether the download step
        // starts.
        new SyncRequestTask(this.context).execute(url.toString());
    }

    /**
     * AsyncTask that downloads the ZIP file
     *
     * @return true on success
     */
    public class ZipDownloadTask extends AsyncTask<String, Integer, Boolean> {

        public Context context;
        /**
         * Held from onPreExecute until onPostExecute, so the CPU keeps running for the whole
         * download.
         */
        public PowerManager.WakeLock wakeLock;

        public ZipDownloadTask(Context context) {
            this.context = context;
        }

        @Override
        public Boolean doInBackground(String... sUrl) {
            HttpsURLConnection connection = null;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(sUrl[0]);
                Logger2.debug(TAG, "url " + sUrl[0]);

                connection = (HttpsURLConnection) url.openConnection();

                Logger2.debug(TAG, "url " + zipPath);
                // Requests only the bytes after what is already on disk: with no file, length() is
                // 0 and the header becomes bytes=0-, which asks for the whole file.
                long existingFileSize = new File(zipPath).length();
                connection.setRequestProperty("Range", "bytes=" + existingFileSize + "-");
                connection.setHostnameVerifier(AppUtils::verifyHostname);

                connection.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());

                connection.connect();

                // A range request returns 206 rather than 200
                if (connection.getResponseCode() != HttpsURLConnection.HTTP_PARTIAL) {
                    // Any other status, including a plain 200, ends the task with false, so no
                    // extraction follows.
                    Logger2.debug(TAG, "Error while getting response code, RESPONSE CODE = " + connection.getResponseCode());
                    return false;
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                long fileLength = connection.getContentLength();
                // The content length counts only the new bytes, so the existing size is added to
                // get the full size; with 1000 bytes on disk and 3000 reported, fileLength is
                // 4000.
                fileLength += existingFileSize;


                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(zipPath, true); // true will append data in existing local file.
                byte data[] = new byte[4096];
                // Progress counts from the bytes already on disk: continuing the example, after
                // the first 1000 new bytes total is 2000 and the published percentage is 50.
                long total = existingFileSize;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        return false;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                    // Cancellation is checked both before and after each chunk of up to 4096 bytes
                    // is written; a cancelled download returns false and leaves the partial file
                    // in place.
                    if (isCancelled()) {
                        input.close();
                        return false;
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a malformed URL or an I/O error, is logged and reported as
                // false.
                Logger2.error(TAG, e);
                return false;
            } finally {
                // This finally block closes the streams and drops the connection on every exit
                // path, including the early returns above.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // Reached only when the loop has read to the end of the stream without being
            // cancelled.
            return true;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        public void onCancelled(Boolean result) {
            super.onCancelled(result);
        }

        @Override
        public void onPostExecute(Boolean result) {
            // The wake lock is released on both outcomes; only a true result starts SyncDataTask
            // to extract and store the data.
            wakeLock.release();
            if (result) {
                // ZIP File download completed successfully, next step Extract...
                new SyncDataTask(context).execute(); // call AsyncTask Extract & save data...
            }
        }
    }

    /**
     * AsyncTask that requests the sync data from the remote server and returns the zipped file URL.
     */
    public class SyncRequestTask extends AsyncTask<String, Integer, String> {

        public Context context;
        public PowerManager.WakeLock wakeLock;
        public int progressLimit = 100;

        public SyncRequestTask(Context context) {
            this.context = context;
        }

        /** Lets the countdown timer publish progress from its own thread. */
        public static void publish(SyncRequestTask task, Integer[] values) {
            task.publishProgress(values);
        }

        @Override
        public String doInBackground(String... url) {

            // Converts the JSON response into Java objects
            Gson mapper = new Gson();
            String zippedUrl = null;
            // The future serves as both the success and the error listener, so future.get below
            // blocks this background thread until Volley delivers a response or an error.
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            AuthJsonObjectRequest request = new AuthJsonObjectRequest(Request.Method.GET, url[0], null, future, future);

            RequestManager.getInstance().addToRequestQueue(request);
            Timer countdownTimer = new Timer();
            try {
                JSONObject jsonObject = null;
                // The countdown task runs once per second from the start, on the Timer's own
                // thread, until the finally block cancels the timer.
                SyncRequestCountdownTask countdownTask = new SyncRequestCountdownTask(this);
                countdownTimer.scheduleAtFixedRate(countdownTask, 0, 1000);
                jsonObject = future.get(10, TimeUnit.MINUTES); // 10 Minutes == 600 Seconds.
                // Parsing uses the Type supplied by SyncDataLoader, and the result is cast to
                // WeSyncZipData.
                Type type = new SyncDataLoader(this).getType();
                WeSyncZipData weSyncData = (WeSyncZipData) mapper.fromJson(jsonObject.toString(), type);
                // A token in the response replaces the stored auth_token preference; without one,
                // the old token stays.
                if (weSyncData.getJwToken() != null){
                    String token = weSyncData.getJwToken();
                    if (token != null){
                        Preferences.getInstance().put("auth_token", token);
                    }
                }

                // Only this path returns a non-null value; every exception branch logs the error
                // and the task returns null.
                zippedUrl = weSyncData.getZippedFilePath();
            } catch (InterruptedException e) {
                Logger2.error(TAG, e);
            } catch (ExecutionException e) {
                Logger2.error(TAG, e);
            } catch (TimeoutException e) {
                Logger2.error(TAG, e);
            } catch (Exception e) {
                Logger2.error(TAG, e);
            } finally {
                // The timer is cancelled on success and after every exception, so it stops
                // ticking.
                countdownTimer.cancel();
            }
            return zippedUrl;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        public void onPostExecute(String zippedUrl) {
            // A null URL after a timeout, an error or a parse failure ends the sync here, with no
            // download and no callback.
            wakeLock.release();

            if (zippedUrl != null) { // We have zipped URL, we can now fetch in background!
                File dir = new File(CacheDirProvider.getCacheDirPath());
                File file;
                // Cleanup old zip file, not needed anymore!
                if (dir.isDirectory()) {
                    // The cache directory is emptied again right before the download, so
                    // ZipDownloadTask normally finds no file at zipPath and requests the full
                    // range.
                    File[] children = dir.listFiles();
                    for (int i = 0; i < children.length; i++) {
                        file = children[i];
                        file.delete();
                    }
                }
                // The archive location is saved under zip_url before the download starts.
                Preferences.getInstance().put("zip_url", zippedUrl);
                new ZipDownloadTask(context).execute(zippedUrl); // call AsyncTask to perform the heavy download
            }
        }
    }

    /**
     * Final step: extracts the downloaded archive, applies its JSON to the database and then loads
     * images. Its result decides the last-sync timestamp, and it ends by calling the callback.
     */
    public class SyncDataTask extends AsyncTask<Void, Integer, Boolean>{

        public Context context;

        public SyncDataTask(Context context){
            super();
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The timestamp is stored only when the database transaction succeeded.
            if (result){
                Preferences.getInstance().put("last_data_sync_time", System.currentTimeMillis());
            }
            // The preference is read again here, so the callback fires only if it is still enabled
            // and the constructor assigned callback. It fires whether or not the sync succeeded.
            callbackEnabled = (Boolean)AppPreferences.getInstance().get("handleForClassCastException", false);
            if(callbackEnabled){
                if(callback != null)
                    callback.onSyncFinished();
            }
        }

        @Override
        public Boolean doInBackground(Void... voids) {

            Gson mapper;
            mapper = new Gson();
            boolean success = false;
            List<String> outFiles;
            String jsonFilePath = null;

            try {
                // Extracts into the same cache directory that holds the archive; the returned list
                // gives the extracted file paths.
                outFiles = ZipExtractor.extractZip(context, zipPath, CacheDirProvider.getCacheDirPath());
                for(String s : outFiles){
                    // A path containing /0.json is preferred as the data file, and the first match
                    // wins.
                    if(s.contains("/0.json")) {
                        Logger2.debug(TAG, "Path :"+s);
                        jsonFilePath = s;
                        break;
                    }
                }
                // Without a 0.json, the loop leaves the last extracted path: for [a/1.json,
                // a/2.json] it picks a/2.json, and an empty list leaves the path null.
                if (jsonFilePath == null)
                for (int i = 0; i < outFiles.size(); i++) {
                    jsonFilePath = outFiles.get(i);
                }

                WeSyncData weSyncData;
                String json = AppUtils.readFileToString(jsonFilePath);
                weSyncData = mapper.fromJson(json, WeSyncData.class);

                // A null parse result ends the task with false before any database write.
                if (weSyncData == null) {
                    Logger2.error(TAG, "** ERROR: Sync was NULL **");
                    return false;
                }

                try {
                    // All writes go through SyncDataCallable inside one transaction. A failure is
                    // logged and leaves success false, but the image step below still runs.
                    AppUtils.runInTransaction(new SyncDataCallable(repository, weSyncData));
                    success = true;
                } catch (Exception e) {
                    Logger2.error(TAG, e);
                }
            } catch (Exception e) {
                Logger2.error(TAG, e);
                return false;
            }

            // load images only after all data is stored
            GetImageService imageService = new GetImageService();
            imageService.loadEmployees();
            imageService.onHandleIntent(null);
            return success;
        }
    }

    /**
     * Implemented by the context passed to the constructor when the callback preference is on.
     */
    public interface SyncCallback {
        void onSyncFinished();
    }

    /**
     * Observer hook for the district list. Once the list reports its last batch, the prerequisite
     * is marked done, this service stops observing, and sync starts if nothing else is pending.
     */
    @Override
    public void initFromAttach(Class model, Object... changedKeys) {
        if(model == UpDistrictList.class){
            UpDistrictList districts = (UpDistrictList) changedKeys[0];
            if(districts.isLastBatch()){
                completedTasks.add("district_list");
                districts.detach(this);
                if(pendingTasks.size() == completedTasks.size())
                    startSync();
            }
        }
    }

    @Override
    public void updateModelAdded(Class model, Class parent, BaseModel modified) {

    }

    /**
     * Same completion path as initFromAttach, but only for a successful batch load, and it reads
     * the district list singleton instead of the passed value.
     */
    @Override
    public void updateBatchLoaded(Class model, Class parent, List loaded, boolean success) {
        if(success){
            if(model == UpDistrictList.class){
                ModelList districts = UpDistrictList.getInstance();
                if(districts.isLastBatch()){
                    completedTasks.add("district_list");
                    districts.detach(this);
                    if(pendingTasks.size() == completedTasks.size())
                        startSync();
                }
            }
        }
    }

    @Override
    public void updateModelRemoved(Class model, Class parent, BaseModel modified) {

    }
}
