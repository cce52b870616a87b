package app.ui.screens;

import android.content.Intent;

import com.torrarex.swal.tm.app.UpCoreSystem;

/**
 * Leaves the app from a top-level screen: the device's home screen comes to the front and the
 * app's task stays in the background, as Back does on the home screen (moveTaskToBack).
 */
public class ExitHelper {

    public static void exitApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UpCoreSystem.appContext.startActivity(intent);
    }
}
