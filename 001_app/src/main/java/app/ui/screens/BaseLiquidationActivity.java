package app.ui.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.callback.MarkerCallback;
import app.dialog.MessageDialogFragment;
import app.message.rest.RestResource;
import app.messaging.ReliableMessenger;
import app.report2.ViewUtils;
import app.sync.callbacks.ErrorOnlyCallback;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.webentitites.WeLiquidation;
import com.torrarex.swal.tm.webentitites.WeLiquidationWrapper;

import java.util.List;

/**
 * Host of the liquidation reports (BaseLiquidationActivity_). The "launchActivity" extra picks the
 * report: 12 distributor wise, 13 product wise, 14 geography wise. The fragments share the host's
 * edit mode, its error dialog and the offline save.
 */
public class BaseLiquidationActivity extends AppCompatActivity {

    public ViewFlipper viewFlipper;
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public ActionBarDrawerToggle navigationToggle;
    public int reportType;
    public String title;
    public String subtitle;
    public boolean editMode;

    public DistributorSearchFragment distributorFragment;
    public DistributorLiquidationFragment productFragment;
    public GeographyWiseReportFragment geographyFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportType = getIntent().getIntExtra("launchActivity", 12);
    }

    /**
     * Toolbar title and drawer of the chosen report; the drawer's buttons go to the menu handler.
     */
    public void prepareReport() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
        getSupportActionBar().setSubtitle(subtitle);
        navigationToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer);
        drawerLayout.addDrawerListener(navigationToggle);
        navigationToggle.syncState();
        ViewUtils.setClickListenerRecursive(viewFlipper, new HomeMenuClickListener(this));
    }

    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frm_view, fragment).commit();
    }

    /**
     * The index of the first returned row that carries an error, or -1.
     */
    public int findErrorPosition(WeLiquidationWrapper wrapper) {
        List<WeLiquidation> liquidations = wrapper.getLiquidation();
        if (liquidations != null) {
            for (int i = 0; i < liquidations.size(); i++) {
                if (liquidations.get(i).getError() != null) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Shows a row's sync error; OK scrolls the report to that row.
     */
    public void showError(String message, final MarkerCallback callback) {
        final MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithView(getString(R.string.error), message,
                getLayoutInflater().inflate(R.layout.dialog_message, null));
        dialog.okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.scrollToErrorPosition();
            }
        };
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Keeps an edit made offline in the messenger's queue; it is posted to v2/liquidation/{key}
     * once the network is back (reports warn while such edits are pending).
     */
    public static void saveOffline(String key, WeLiquidationWrapper wrapper) {
        ReliableMessenger messenger = ReliableMessenger.getInstance();
        messenger.enqueue(messenger.newMessageWithListener(new RestResource("v2/liquidation", key), wrapper,
                WeLiquidationWrapper.class, new ErrorOnlyCallback()));
    }
}
