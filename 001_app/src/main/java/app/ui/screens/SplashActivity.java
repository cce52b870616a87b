/*
 * Launch screen that requests app permissions and, through the LoadCallback methods, decides where
 * the user goes next. onLoadFinish initialises storage and sends the user to logout when the
 * passed sales-force id differs from a stored username. Otherwise it checks GPS and either shows a
 * confirmation dialog or starts LoginCheckTask. That task checks for stored data off the main
 * thread and then restarts the app, opens login, or shows an error toast, finishing the splash in
 * each case. onActivityResult and retryLoginCheck both rerun the same check.
 */
package app.ui.screens;

import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.callback.LoadCallback;
import app.common.Preferences;
import app.common.ToastHelper;
import app.db.DataRepository;
import app.dialog.ConfirmDialogFragment;
import app.db.AppPreferences;
import app.util.AppUtils;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Fullscreen;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.db.UpFixtureDataCreator;
import com.torrarex.swal.tm.ui.LoginActivity;
import com.torrarex.swal.tm.ui.LogoutActivity;

@EActivity
@Fullscreen
public class SplashActivity extends AppCompatActivity implements LoadCallback {

    public static final String TAG = SplashActivity.class.getSimpleName();
    public DataRepository dataRepository;
    public LocationManager locationManager;

    @Bean
    public UpFixtureDataCreator fixtureDataCreator;



    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        UpCoreSystem applicationCore = (UpCoreSystem) getApplicationContext();
        // The territory-change flag is reset to false on every creation of this screen.
        AppPreferences.getInstance().put("changeTerritoryCalled", false);
        dataRepository = DataRepository.getInstance();
        // Kept for onLoadFinish, which asks it whether the GPS provider is enabled.
        locationManager = (LocationManager) getSystemService(this.LOCATION_SERVICE);
        Button loginbtn = (Button)findViewById(R.id.btn_login);
        // The login button is optional in the layout; when it is present, clicking it reruns the
        // same permission request made at the end of onCreate.
        if(findViewById(R.id.btn_login) != null) {
            findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View view) {
                    AppUtils.requestAppPermissions(SplashActivity.this, this, SplashActivity.this);
                }
            });
        }

        // This activity is passed in every argument position, including as the callback whose
        // onLoadFinish or onLoadStart continues the flow.
        AppUtils.requestAppPermissions(this, this, this);
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions,
                                            int[] grantResults) {
        // The result is forwarded with 200 as the first argument and the incoming requestCode
        // placed after the permissions array, with this activity as the final argument.
        AppUtils.handlePermissionResult(200, permissions, requestCode, grantResults, this);
    }

    @Override
    public void onLoadFinish () {
        ((UpCoreSystem) getApplicationContext()).initStorage();

        // The id passed in by the launching intent, compared against the username saved in
        // Preferences, which defaults to the empty string.
        String inputIntent = getIntent().getStringExtra("sales_force_passed_id");
        String stringIntent = (String) Preferences.getInstance().get("username", "");

        // A different user is already stored: log out before continuing
        if (inputIntent != null && !inputIntent.equals(stringIntent) && !stringIntent.isEmpty()) {

            Intent logoutIntent = new Intent(SplashActivity.this, LogoutActivity.class);
            logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The new id is forwarded so the logout screen receives it, and finish removes the
            // splash from the task.
            logoutIntent.putExtra("sales_force_passed_id", getIntent().getStringExtra("sales_force_passed_id"));
            startActivity(logoutIntent);
            finish();
        } else {
            // When GPS is off, the login check is not started here; the dialog's OK and cancel
            // listeners take over from this point.
            if (!locationManager.isProviderEnabled("gps")) {
                final ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance("Alert!", "GPS is disabled. Do you want to turn GPS on ?", getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
                confirmDialogFragment.okClickListener = new LocationSettingsListener(SplashActivity.this, confirmDialogFragment);
                confirmDialogFragment.cancelClickListener = new DismissAndRefreshListener(SplashActivity.this, confirmDialogFragment);
                confirmDialogFragment.show(getFragmentManager(), "");

            } else {
                startLoginCheck();
            }
        }
    }

    /**
     * Shows the permission hint and then leaves the screen through the normal back action.
     */
    @Override
    public void onLoadStart () {
        ToastHelper.getInstance().show("Please accept all the permissions from settings");
        onBackPressed();
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        startLoginCheck();
    }

    /**
     * A new task is created on each call because an AsyncTask instance can be executed only once.
     */
    public final void startLoginCheck () {
            new LoginCheckTask().execute();
    }


    public void onButtonClick(View v){
        AppUtils.requestAppPermissions(this, this,this);
    }

    /**
     * Inner, non-static class, so it reads the activity's dataRepository and intent directly.
     */
    public class LoginCheckTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        public Boolean doInBackground (Void... params) {
            // hasData runs on the background thread so the repository query stays off the UI
            // thread.
            Boolean dataFound = dataRepository.hasData();

            return dataFound;
        }

        @Override
        public void onPostExecute (Boolean result) {
            super.onPostExecute(result);
            // Stored data restarts the app with the passed id; with no data, a non-empty passed id
            // opens login, and a null or empty id shows the invalid-credential toast. Every branch
            // finishes the splash.
            if (result) {
                UpCoreSystem.restartApp(SplashActivity.this, getIntent().getStringExtra("sales_force_passed_id"));
                finish();
            } else if((getIntent().getStringExtra("sales_force_passed_id") != null && !getIntent().getStringExtra("sales_force_passed_id").isEmpty())){
                openLoginScreen(SplashActivity.this);
                finish();
            }
            else{
                Toast.makeText(SplashActivity.this, SplashActivity.this.getString(R.string.toast_invalid_sales_force_credential_on_splash),
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * The passed sales-force id is copied onto the login intent so the login screen receives the
     * same id the splash was given.
     */
    public static void openLoginScreen (SplashActivity splashActivity) {
        Intent intent = new Intent(splashActivity, LoginActivity.class);
        intent.putExtra("sales_force_passed_id", splashActivity.getIntent().getStringExtra("sales_force_passed_id"));
        splashActivity.startActivity(intent);
    }

    /**
     * Lets code that holds only a SplashActivity reference rerun the background login check.
     */
    public static void retryLoginCheck (SplashActivity splashActivity) {
        splashActivity.startLoginCheck();
    }

}
