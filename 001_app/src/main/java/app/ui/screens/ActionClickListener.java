/*
 * Click listener that, whenever its view is tapped, opens the logout dialog for the stored
 * activity and passes true as the second argument.
 */
package app.ui.screens;

import android.app.Activity;
import android.view.View;

import com.torrarex.swal.tm.app.UpCoreSystem;

public class ActionClickListener implements View.OnClickListener {

    public final Activity parent;
    public ActionClickListener(Activity parentActivity)
    {
        parent = parentActivity;
    }

    @Override
    public void onClick(View v)
    {
        UpCoreSystem.showLogoutDialog(parent, true);
    }
}
