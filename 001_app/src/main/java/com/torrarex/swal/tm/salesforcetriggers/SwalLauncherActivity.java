/*
 * Reads a "login" value from either the intent extras or the data URI's query parameters,
 * sometimes replaces it with the stored previous territory, and passes it to the splash screen as
 * "sales_force_passed_id". The assigned territories are read from the local database before either
 * branch runs. If that query throws, the list stays null and the territory replacement is skipped.
 * When the stored "upgrade" preference is "true", an app restart is requested with the value
 * before the splash intent is built. The splash screen opens only while a network is available,
 * and the activity finishes itself in every case.
 */
package com.torrarex.swal.tm.salesforcetriggers;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.db.AppPreferences;
import app.common.Preferences;
import app.crash.Logger2;
import app.dao.AssignedTerritoryRepository;
import app.util.AppUtils;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.AssignedTerritory;
import com.torrarex.swal.tm.ui.SplashScreenActivity_;

import java.util.List;

public class SwalLauncherActivity extends AppCompatActivity {

    public static final String LAUNCHER_TAG = SwalLauncherActivity.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String value = null;

        // The default is the empty string, which the later checks treat the same as having no
        // previous territory.
        String previousTerritory = (String) AppPreferences.getInstance().get("previousTerritory", "");

        List<AssignedTerritory> assignedTerritory = null;
        AssignedTerritoryRepository assignedTerritoryRepository = new AssignedTerritoryRepository(UpDatabase.getInsatnce());
        try {
            // A failed query is swallowed, so assignedTerritory stays null and both territory
            // loops are skipped.
            assignedTerritory = assignedTerritoryRepository.dao.query(assignedTerritoryRepository.queryBuilder.prepare());
        } catch (Exception e) {
        }

        // Extras are checked before the data URI, so a "login" extra wins when both are present.
        if ((getIntent().getExtras() != null) && (getIntent().getExtras().getString("login") != null)) {
            value = getIntent().getExtras().getString("login");
            String rmCode = ((String) AppPreferences.getInstance().get("rmCode", ""));
            if(!rmCode.isEmpty()){
                // Only short values that match the stored rmCode, ignoring case, are replaced. For
                // example, rmCode "ab" and login "AB" give previousTerritory. An empty rmCode
                // skips this check.
                if(value.length()<3){
                    if(rmCode.equalsIgnoreCase(value))
                        value = previousTerritory;
                }
            }

            if(previousTerritory!=null && !previousTerritory.isEmpty() && assignedTerritory!=null){
                // If the value equals any assigned territory code, the previous territory is sent
                // instead. For example, login "T12" with "T12" among the assigned codes becomes
                // previousTerritory.
                for(AssignedTerritory item : assignedTerritory){
                    if(item.getCode().equals(value)){
                        value = previousTerritory;
                    }
                }
            }

            // The flag is stored as a string, so only the exact text "true" triggers the restart.
            String upgrade = (String) Preferences.getInstance().get("upgrade", "false");
            Logger2.debug("Upgrade Value: ", upgrade);

            if(upgrade.equals("true"))
                UpCoreSystem.restartApp(this, value);

            Intent intent = new Intent(this, SplashScreenActivity_.class);
            // Clearing the task makes the splash screen the root of a fresh task, with nothing
            // from before left behind it.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("sales_force_passed_id", value);
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "Internet unavailable", Toast.LENGTH_SHORT).show();
            }
        } else if ((getIntent().getData() != null) && (getIntent().getData().getQueryParameter("login") != null)) {
            // The URI branch applies only the territory-code replacement and never checks rmCode.
            value = getIntent().getData().getQueryParameter("login");
            if(previousTerritory!=null && !previousTerritory.isEmpty() && assignedTerritory!=null){
                for(AssignedTerritory item : assignedTerritory){
                    if(item.getCode().equals(value)){
                        value = previousTerritory;
                    }
                }
            }

            String upgrade = (String) Preferences.getInstance().get("upgrade", "false");
            Logger2.debug("Upgrade Value: ", upgrade);

            if(upgrade.equals("true"))
                UpCoreSystem.restartApp(this, value);

            Intent intent = new Intent(this, SplashScreenActivity_.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("sales_force_passed_id", value);
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "Internet unavailable", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached when neither the extras nor the URI carry "login".
            Toast.makeText(this, getString(R.string.toast_invalid_sales_force_credential), Toast.LENGTH_SHORT).show();
        }
        // The activity is finished in every case, so it never stays on screen.
        finish();
    }
}
