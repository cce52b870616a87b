/*
 * Activity hosting the mapping screens in the frmlyt_data container, working in one of two modes
 * chosen by isEmployeeActivity: mapping an FO employee or adding villages. The map button swaps in
 * FoMappingFragment or AddVillageFragment and hides the action button, which updateActionButton
 * later restores. onBackPressed either steps back through the add-village fragment's district,
 * tehsil and village lists or pops the back stack; when the back stack is empty it returns to
 * FOVillageMappingActivity_. The selectionMode and mappingSaved flags, changed during back
 * handling, decide which done and cancel items onPrepareOptionsMenu shows after
 * invalidateOptionsMenu.
 */
package app.ui.screens;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.belrara.EmployeeMapper;
import app.common.ToastHelper;
import app.crash.Logger2;
import app.util.AppUtils;

import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.hpmt.ui.HomeScreenActivity_;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.ui.FOVillageMappingActivity_;

@EActivity
public class VillageMappingActivity extends AppCompatActivity {

    public static final String TAG = VillageMappingActivity.class.getSimpleName();
    /**
     * Selects the branch in onMapButtonClicked and the label in updateActionButton, and is sent
     * back as employeeActivityFlag when leaving for FOVillageMappingActivity_.
     */
    public Boolean isEmployeeActivity;
    public FragmentManager fragmentManager;
    public Employee employee;
    public MappedFoFragment villageDataHelper;
    public boolean mappingLocked;
    /**
     * In selection mode, true hides both the done and cancel menu items.
     */
    public boolean mappingSaved;
    public DistributorDialogHost villageListFragment;
    public FoMappingFragment mappingFragment;
    public EmployeeMapper mappingPresenter;
    /**
     * Set when AddVillageFragment is shown, so that Back steps through its list levels instead of
     * popping the back stack.
     */
    public boolean addVillageMode = false;
    public Button actionButton;
    /**
     * When true, onPrepareOptionsMenu swaps the delete and add items for the done menu.
     */
    public boolean selectionMode;
    @ViewById
    public TextView titleText;
    @ViewById
    public TextView subtitleText;
    @ViewById
    public RadioButton mapRadio;
    public Toolbar toolbar;
    @ViewById
    public RadioButton addVillageRadio;
    @ViewById
    public RadioButton unmapRadio;


    public void clearRadioSelection () {
        mapRadio.setChecked(false);
        unmapRadio.setChecked(false);
        addVillageRadio.setChecked(false);
    }

    /**
     * The replace is not added to the back stack, so Back from this list finds an empty stack and
     * leaves for FOVillageMappingActivity_.
     */
    public void showDefaultFragment () {
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment oFragment = new TerritoryListFragment();
        transaction.replace(R.id.frmlyt_data, oFragment);
        transaction.commit();
    }

    @Click
    public void onMapButtonClicked () {
        if (isEmployeeActivity) {
            boolean isAllowedToProceed = true;
            // STATUS_TRANSFERRED and STATUS_DEPUTED each block mapping with a toast. Any other status proceeds.
            if (employee.getStatus() == Employee.STATUS_TRANSFERRED) {
                isAllowedToProceed = false;
                ToastHelper.getInstance().show(employee.getName() + " is transferred");
            }
            else if (employee.getStatus() == Employee.STATUS_DEPUTED) {
                isAllowedToProceed = false;
                ToastHelper.getInstance().show(employee.getName() + " is deputed");
            }

            if (isAllowedToProceed) {

                // An employee with an allowed status is still stopped here when AppUtils reports
                // the window is not stable, before any UI changes.
                if(!AppUtils.isWindowStable()) {
                    ToastHelper.getInstance().show("You can not change mapping today.");
                    return;
                }

                // The action button stays hidden while the pushed fragment is shown;
                // updateActionButton makes it visible again after Back.
                actionButton.setVisibility(View.GONE);
                fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                mappingFragment = new FoMappingFragment();
                // The employee is assigned before commit so the fragment already holds it when it
                // starts.
                mappingFragment.currentUser = employee;
                transaction.replace(R.id.frmlyt_data, mappingFragment);
                transaction.addToBackStack("fo_unmapping_fragment");
                transaction.commit();
            }
        }
        else {
            // Set before the transaction so that the next Back press takes the list-stepping
            // branch.
            addVillageMode = true;
            actionButton.setVisibility(View.GONE);
            fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // onBackPressed finds this fragment by the add_village_fragment tag and casts it to
            // VillageMappingFragment, so the class shown here must be one.
            transaction.replace(R.id.frmlyt_data, new AddVillageFragment (), "add_village_fragment");
            transaction.addToBackStack("village_list_fragment");
            transaction.commit();
        }
    }

    /**
     * Restores the button's label for the current mode and shows it again.
     */
    public void updateActionButton () {
        if (isEmployeeActivity) {
            actionButton.setText("Map FO");
        } else {
            actionButton.setText("Add Village");
        }
        actionButton.setVisibility(View.VISIBLE);
    }

    public void setSelectionMode (Boolean status) {
        selectionMode = status;
    }

    @Override
    public void onBackPressed () {
        if (addVillageMode) {
            if(getFragmentManager().getBackStackEntryCount() > 0) {
                if (getFragmentManager().findFragmentByTag("add_village_fragment") != null) {
                    VillageMappingFragment villageFragment = (VillageMappingFragment)getFragmentManager().findFragmentByTag("add_village_fragment");
                    // Which list level (district, tehsil, village) is currently shown
                    int step = villageFragment.districtLayout.getVisibility() == View.VISIBLE ? 0
                            : villageFragment.tehsilLayout.getVisibility() == View.VISIBLE ? 1
                            : villageFragment.villageLayout.getVisibility() == View.VISIBLE ? 2
                            : 3;

                    // Case 0 clears add mode and re-enters onBackPressed, which then pops the back
                    // stack. Case 1 returns to the district list. Case 2 returns to the tehsil
                    // list, turns on selection mode with mappingSaved set, and redraws the menu,
                    // so done and cancel stay hidden. For example, with the village list visible,
                    // step is 2.
                    switch(step) {
                        case 0:
                            addVillageMode = false;
                            onBackPressed();
                            break;
                        case 1:
                            villageFragment.setListVisibility(View.VISIBLE, View.GONE, View.GONE);
                            break;
                        case 2:
                            villageFragment.setListVisibility(View.GONE, View.VISIBLE, View.GONE);
                            setSelectionMode(true);
                            mappingSaved = true;
                            invalidateOptionsMenu();
                            break;
                        default:
                            super.onBackPressed();
                            break;
                    }
                }
            }
        }
        else {
            try {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    // The pop runs synchronously so the tag lookups that follow see the fragments
                    // left after it.
                    getFragmentManager().popBackStackImmediate();
                    // If either tagged fragment remains, the action button comes back; in the
                    // fo_unmapping_fragment case, selection mode is also turned off and the menu
                    // redrawn.
                    if (getFragmentManager().findFragmentByTag("village_list_fragment") != null ||
                            getFragmentManager().findFragmentByTag("fo_unmapping_fragment") != null) {
                        updateActionButton();
                        if (getFragmentManager().findFragmentByTag("fo_unmapping_fragment") != null) {
                            setSelectionMode(false);
                            invalidateOptionsMenu();
                        }
                    }
                } else {
                    // With nothing left to pop, CLEAR_TOP brings an existing
                    // FOVillageMappingActivity_ to the top, removing activities above it, and the
                    // mode flag travels with it.
                    Intent intent = new Intent(VillageMappingActivity.this, FOVillageMappingActivity_.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("employeeActivityFlag", isEmployeeActivity);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.getMessage();
                // Any exception while handling the back stack falls back to the same navigation
                // used when the stack is empty.
                Intent intent = new Intent(VillageMappingActivity.this, FOVillageMappingActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("employeeActivityFlag", isEmployeeActivity);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.installCrashHandler(this, HomeScreenActivity_.class);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // The toolbar's Up arrow is routed through onBackPressed, so it follows the same list
        // stepping and back-stack handling.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {

        if(selectionMode) {

            // Delete and add-cross are removed before menu_done_red is inflated, so selection mode
            // shows only the done menu's items.
            menu.removeItem(R.id.action_delete);
            menu.removeItem(R.id.action_add_cross);

            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.menu_done_red, menu);
            MenuItem doneButton = menu.findItem(R.id.action_done);
            MenuItem cancelButton = menu.findItem(R.id.action_on_cancel);
            // With mappingSaved true, both items are hidden; for example, after stepping back from
            // the village list, where case 2 sets the flag.
            if(mappingSaved) {
                doneButton.setVisible(false);
                cancelButton.setVisible(false);
            }
            else {
                doneButton.setVisible(true);
                cancelButton.setVisible(true);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }
}
