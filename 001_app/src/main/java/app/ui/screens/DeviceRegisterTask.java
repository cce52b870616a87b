/*
 * Registers this device for push messages off the UI thread. doInBackground fills a WeGcmRegister
 * with the given push token, the Android release, manufacturer and model, the unique id kept in
 * AppPreferences and platform type AND. It turns that object into JSON with Gson and passes it to
 * PushRegistrar.register along with a URL built for the current user. onPostExecute then runs on
 * the UI thread and sets the activity's registrationTask field back to null, so the activity no
 * longer holds this finished task.
 */
package app.ui.screens;

import android.os.AsyncTask;
import android.os.Build;

import app.common.Preferences;
import app.db.AppPreferences;
import app.push.PushRegistrar;
import app.text.StringUtils;

import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.ui.SyncCallActivity;
import com.torrarex.swal.tm.webentitites.WeGcmRegister;
import com.google.gson.Gson;

public class DeviceRegisterTask extends AsyncTask<Void, Void, Void> {
        public final SyncCallActivity activity;
        public final String token;

        public DeviceRegisterTask(SyncCallActivity syncCallActivity, String token) {
            this.activity = syncCallActivity;
            this.token = token;
        }

        @Override
        public Void doInBackground(Void... params) {
            UpCoreSystem.getEmployee().getEmployeeCode();
            String deviceInfo = "Employee code" + UpCoreSystem.getEmployee().getEmployeeCode() + " SharedPref username" + Preferences.getInstance().get("username", "") + "ID" + UpCoreSystem.getEmployee().getId();
            WeGcmRegister weGcmRegister = new WeGcmRegister();
            weGcmRegister.setPushToken(this.token);
            weGcmRegister.setOs(Build.VERSION.RELEASE);
            weGcmRegister.setManufacturer(Build.MANUFACTURER);
            weGcmRegister.setUniqueId(AppPreferences.getInstance().getMacAddress());
            weGcmRegister.setPlatformType("AND");
            weGcmRegister.setModel(Build.MODEL);
            String json = new Gson().toJson(weGcmRegister);
            // The username stored in Preferences becomes the path segment between employees/ and
            // /devices/apps/, so the request is addressed to that user.
            String url = StringUtils.newBuilder("https://api.company.example/CommonWebServicesWeb/api/CommonWebService/employees/").append(Preferences.getInstance().get("username", "")).append("/devices/apps/").append("YOUR_APP_ID").toString();
            PushRegistrar.register(this.activity.context, url, json);
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            this.activity.registrationTask = null;
        }
    }
