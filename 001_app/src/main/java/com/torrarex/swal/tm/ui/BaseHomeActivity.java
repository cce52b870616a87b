/*
 * On every resume, checks whether the stored version record for the "TM" app demands an update,
 * copies temp files to the cache and tries to delete an external-storage folder. The update dialog
 * is offered at most once per activity instance, tracked by updateDialogShown. Once a deletion
 * succeeds, the folder is not tried again.
 */
package com.torrarex.swal.tm.ui;

import android.content.pm.PackageManager;
import android.os.Environment;

import app.dao.AppVersionRepository;
import app.core.feature.main.screens.ShowUpdateDialogRunnable;
import app.update.dialog.ForceUpdateDialog;
import app.crash.Logger2;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.AppVersion;

import java.io.File;

public class BaseHomeActivity
    extends AppCompatActivity
{


    public ForceUpdateDialog updateDialog;
    public boolean updateDialogShown = false;
    public boolean dataFolderDeleted = false;

    public void onResume() {
        super.onResume();
        AppVersionRepository mAppVersionRepository = new AppVersionRepository(UpDatabase.getInsatnce());
        AppVersion mAppVersion = mAppVersionRepository.findByApp("TM");

        // The check runs only when the record exists and updateRequired is true. A
        // NameNotFoundException skips it silently and leaves updateDialogShown false, so the next
        // resume tries again.
        if (!this.updateDialogShown && mAppVersion != null && mAppVersion.getUpdateRequired() != null && mAppVersion.getUpdateRequired().booleanValue()) {
            try {
                String installedVersion = UpCoreSystem.appContext.getPackageManager().getPackageInfo(UpCoreSystem.appContext.getPackageName(), 0).versionName;
                // Anything from the first underscore on is dropped before the case-insensitive
                // comparison; for example, "3.2_beta" becomes "3.2" and matches a required "3.2".
                if (installedVersion.contains("_")) {
                    installedVersion = installedVersion.split("_")[0];
                }
                boolean result = installedVersion.equalsIgnoreCase(mAppVersion.getAppVersion());
                if (!result) {
                    this.updateDialog = new ForceUpdateDialog(this, mAppVersion, null);
                    // The dialog is shown through a runnable run on the UI thread, and the flag
                    // stops it being created again on later resumes.
                    runOnUiThread(new ShowUpdateDialogRunnable(this));
                    this.updateDialogShown = true;
                } else if (this.updateDialog != null) {
                    this.updateDialog.dismiss();
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        try {
            // A failure here is logged at debug level and does not stop the folder cleanup.
            AppUtils.copyTempToCache();
        } catch (Exception e) {
            Logger2.debug("BaseHomeActivity", "Error - " + e);
        }

        File mFolder = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Harvestco");
        // Deletion is retried on each resume until deleteRecursive returns true. Each attempt's result is
        // logged.
        if (!this.dataFolderDeleted) {
            this.dataFolderDeleted = AppUtils.deleteRecursive(mFolder);
            StringBuilder stringBuilder = new StringBuilder("Is Harvestco Folder deleted - ");
            stringBuilder.append(this.dataFolderDeleted);
            Logger2.debug("HomeScreenActivity", stringBuilder.toString());
        }
    }
}
