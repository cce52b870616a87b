/*
 * Finishes right after either starting LogoutService or showing the invalid-credential toast.
 * Logout starts only when the extras hold "login" and "sales_force_passed_id" is non-null and
 * differs from the stored "username". The "login" value itself is read but never compared.
 */
package com.torrarex.swal.tm.salesforcetriggers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.common.Preferences;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.service.LogoutService;

public class SwalLogoutActivity extends Activity {

    public static final String LOGOUT_ACTIVITY_TAG = SwalLogoutActivity.class.getSimpleName();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String value = null;

        if ((getIntent().getExtras() != null) && (getIntent().getExtras().getString("login") != null)) {
            value = getIntent().getExtras().getString("login");
            String salesForcePassedId = getIntent().getStringExtra("sales_force_passed_id");
            String previousUsername = (String) Preferences.getInstance().get("username", "");
            // For example, a stored username "u1" with passed id "u2" starts the logout. A passed
            // id of "u1", or none at all, shows the toast instead.
            if (salesForcePassedId != null && !salesForcePassedId.equals(previousUsername)) {
                startService(new Intent(this, LogoutService.class));
            } else {
                Toast.makeText(this, getString(R.string.toast_invalid_sales_force_credential), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.toast_invalid_sales_force_credential), Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
