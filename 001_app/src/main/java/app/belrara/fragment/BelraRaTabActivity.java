/*
 * Hosts two beat-plan tabs in a ViewPager with a sliding tab strip: index 0 is the previous month
 * (previousFragment) and index 1 the current month (currentFragment). currentTab decides which
 * fragment the options menu, back handling and the unsaved-change check act on. PageChangeListener
 * updates currentTab and loads the chosen month. editMode is shared with the listener classes:
 * while it is set, the tab strip is hidden and the menu shows done and cancel. Back then asks for
 * confirmation when the fragment's plans differ from the service snapshot. currentTab survives
 * recreation through the saved-instance bundle.
 */
package app.belrara.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.belrara.ui.BelraRaActivity_;
import com.torrarex.swal.tm.model.BelraRa;
import com.torrarex.swal.tm.ui.custom.SlidingTabLayout;

import app.crash.Logger2;
import app.dialog.ConfirmDialogFragment;
import app.imaging.ImagePicker;
import app.report2.DateUtils;
import app.common.ToastHelper;
import app.text.StringUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

@EActivity
@OptionsMenu
public class BelraRaTabActivity extends AppCompatActivity {
    public static final String TAG = BelraRaActivity_.class.getSimpleName();
    @ViewById
    public SlidingTabLayout tabLayout;
    @ViewById
    public ViewPager viewPager;
    @ViewById
    public DrawerLayout drawerLayout;
    public String role;
    public Toolbar toolbar;
    public boolean dataChanged;
    public BelraRaFragment currentFragment;
    public BelraRaFragment previousFragment;
    public LinearLayout currentTabContainer;
    public LinearLayout previousTabContainer;
    /**
     * While true, PageChangeListener keeps currentTab unchanged and moves the pager back to it,
     * the tab strip stays hidden, and back asks before leaving; ConfirmExitClickListener clears
     * it.
     */
    public boolean editMode = false;
    /**
     * Receives every onActivityResult call, so it must be assigned before any started activity
     * returns.
     */
    public ImagePicker resultHandler;
    /**
     * 0 selects previousFragment and 1 selects currentFragment; any other value matches no case in
     * the switches below.
     */
    public int currentTab;
    /**
     * Bundle key written by onSaveInstanceState and read back by onCreate.
     */
    public String tabPositionKey = "currentTabPosition";
    public Bundle savedState;
    public CharSequence titleText;
    @ViewById
    public ScrollView scrollView;
    @ViewById
    public ViewFlipper viewFlipper;
    public Button editButton;

    @UiThread
    public void dismissDialogFragment(int dialogId) {
        Fragment fragment = StringUtils.findFragment("", dialogId, getFragmentManager());
        if (fragment != null) ((DialogFragment) fragment).dismiss();
    }

    /**
     * Returns false for a null or empty list before any other check, including when currentTab is
     * outside 0–1. Otherwise it returns true when the list differs from its snapshot. Unless
     * checkOnlyFromDb is set, it also returns true when any BelraRa row has flag_saved true, and
     * that query is not limited to the tab or month.
     */
    public boolean hasUnsavedBelraRa(boolean checkOnlyFromDb) {
        List<BelraRa> belraRaList = null;
        BelraRaFragment belraRaFragment = null;


        // previousFragment must be set for tab 0 and currentFragment for tab 1, since their lists
        // are read without a null check.
        switch (currentTab) {
            case 0:
                belraRaFragment = previousFragment;
                belraRaList = previousFragment.beatPlans;
                break;
            case 1:
                belraRaFragment = currentFragment;
                belraRaList = currentFragment.beatPlans;
                break;
        }
        if (belraRaList == null || belraRaList.isEmpty()) {
            return false;
        } else if (!belraRaFragment.belraRaService.matchesSnapshot(belraRaList)) {
            return true;
        } else if (!checkOnlyFromDb) {
            // looks for any beat plan flagged as saved in the local db
            boolean savedPlanExists;
            try {
                Dao dao = belraRaFragment.belraRaService.belraRaDao.database.getDao(BelraRa.class);
                QueryBuilder builder = dao.queryBuilder();
                Where where = builder.where();
                where.eq("flag_saved", Boolean.TRUE);
                builder.setWhere(where);
                // queryForFirst yields null when no row matches, so a non-null row means at least
                // one plan has flag_saved true; a SQLException is logged and counted as none.
                savedPlanExists = dao.queryForFirst(builder.prepare()) != null;
            } catch (SQLException e) {
                Logger2.error(belraRaFragment.belraRaService.TAG, e);
                savedPlanExists = false;
            }
            if (savedPlanExists) {
                return true;
            }
        }

        return false;
    }

    /**
     * Call after changing editMode: invalidating the menu reruns onPrepareOptionsMenu to swap edit
     * for done and cancel, and hiding the tab strip in edit mode keeps the tab from being switched
     * by it.
     */
    public void refreshEditMode() {
        this.invalidateOptionsMenu();
        if (this.editMode)
            this.tabLayout.setVisibility(View.GONE);
        else
            this.tabLayout.setVisibility(View.VISIBLE);
    }

    public void showTabLayout() {
        this.tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of back is taken: it runs onBackPressed and is consumed so it does not
        // reach super. Key-down and every other key go through normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onBackPressed();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Every result is passed to resultHandler whatever the request code; an IOException
            // from it becomes a log entry and a toast.
            this.resultHandler.handleActivityResult(requestCode, resultCode, data);
        } catch (IOException e) {
            Logger2.error(TAG, e);
            ToastHelper.getInstance().show("Unable to load the selected image.");
        }
    }

    @Override
    public void onBackPressed() {
        // Outside edit mode back simply closes the activity.
        if (!this.editMode) {
            finish();
        } else {
            BelraRaFragment belraRaFragment = null;
            switch (currentTab) {
                case 0:
                    belraRaFragment = previousFragment;
                    break;
                case 1:
                    belraRaFragment = currentFragment;
                    break;
            }
            // With no changes against the snapshot, it just reloads. Otherwise it asks before
            // leaving edit mode. currentTab must be 0 or 1 here, or belraRaFragment stays null.
            if (belraRaFragment.belraRaService.matchesSnapshot(belraRaFragment.beatPlans)) {
                belraRaFragment.reloadBeatPlans();
            } else {
                android.app.FragmentManager fragmentManager = BelraRaTabActivity.this.getFragmentManager();
                ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance("Alert!", "Are you sure you want to exit the edit mode ?", getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
                // OK leaves edit mode and reloads the tab's plans, cancel only closes the dialog;
                // both find the dialog by id 3, matching the tag passed to show below.
                confirmDialogFragment.okClickListener = new ConfirmExitClickListener(BelraRaTabActivity.this);
                confirmDialogFragment.cancelClickListener = new CloseDialogClickListener(BelraRaTabActivity.this);
                confirmDialogFragment.show(fragmentManager, "3");

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
        if (savedInstanceState != null) {
            // Restores the tab saved by onSaveInstanceState; a fresh start opens tab 1, the
            // current month.
            this.currentTab = savedInstanceState.getInt(tabPositionKey);
        } else {
            this.currentTab = 1;
        }
        // role picks which edit-menu rules apply in onPrepareOptionsMenu.
        role = UpCoreSystem.getEmployee().getRole();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button goes through onBackPressed, so edit mode gets the same
            // confirmation as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem item_edit = menu.findItem(R.id.action_edit_mode);
        MenuItem item_done = menu.findItem(R.id.action_on_done);
        MenuItem item_canel = menu.findItem(R.id.action_on_cancel);
        MenuItem item_save = menu.findItem(R.id.action_save);
        BelraRaFragment belraRaFragment = null;
        // Tab 0 is view-only: all four actions are hidden and the scroll view shown. Values other
        // than 0 and 1 leave the menu as inflated.
        switch (currentTab) {
            case 0:
                item_edit.setVisible(false);
                item_done.setVisible(false);
                item_canel.setVisible(false);
                item_save.setVisible(false);
                if (scrollView != null)
                    scrollView.setVisibility(View.VISIBLE);
                return true;
            case 1:
                belraRaFragment = currentFragment;
                break;
            default:
                return true;
        }

        // With no current fragment set, the menu is left as it is.
        if (belraRaFragment == null) return true;

        int year = belraRaFragment.year;
        int month = belraRaFragment.month;
        Button buttonTotal = (Button) belraRaFragment.rootLayout.findViewById(R.id.button_total);
        Button buttonFOWise = (Button) belraRaFragment.rootLayout.findViewById(R.id.button_fo_wise);

        Logger2.log(Log.INFO, TAG, "Selected Month:" + year);
        Logger2.log(Log.INFO, TAG, "Selected Year:" + month);

        // Edit mode swaps edit for done and cancel and hides the scroll view and both summary
        // buttons; the save item is not touched on this path.
        if (this.editMode) {

            item_edit.setVisible(false);
            item_done.setVisible(true);
            item_canel.setVisible(true);
            if (scrollView != null)
                scrollView.setVisibility(View.GONE);
            buttonTotal.setVisibility(View.GONE);
            buttonFOWise.setVisibility(View.GONE);
            return true;
        } else {

            // Total is forced visible only while the FO-wise button is not visible; otherwise
            // Total keeps its state.
            if (buttonFOWise.getVisibility() != View.VISIBLE)
                buttonTotal.setVisibility(View.VISIBLE);
            int hasBeatPlans = 1;
            String periodCode = "";

            switch (this.currentTab) {
                case 0:
                    periodCode = "PREVIOUS MONTH";
                    break;
                case 1:
                    periodCode = "CURRENT MONTH";
                    break;
            }


            // hasBeatPlans works as a flag: 0 for a null or empty list, else 1.
            if ((belraRaFragment.beatPlans == null || belraRaFragment.beatPlans.isEmpty())) {
                hasBeatPlans = 0;
            }

            // Edit is hidden with a toast naming the period when there are no plans. It is also
            // hidden when role equals HPMT, matched case-sensitively here, and teamBelraRa reports
            // empty. A null teamBelraRa never blocks editing.
            if (hasBeatPlans == 0) {
                item_edit.setVisible(false);
                ToastHelper.getInstance().show("No Employees for " + periodCode);
            } else if ((belraRaFragment.teamBelraRa != null ? belraRaFragment.teamBelraRa.isBelraRaEmpty() : false) && role.equals("HPMT")) {
                item_edit.setVisible(false);
                ToastHelper.getInstance().show("Beat Plan is not created");
            } else {
                boolean isVisible = false;
                // Otherwise edit needs showingList. Roles TM and HPMT, in any case, also need
                // today's day of month within 1 to 24 plus the year and month equality checks; day
                // 25, for example, hides it. Other roles see edit whenever the list is showing.
                if (Boolean.valueOf(belraRaFragment.showingList)) {
                    if (role.equalsIgnoreCase("TM")) {
                        int currentDay = DateUtils.getCurrentDayOfMonth();
                        int nowMonth = DateUtils.getCurrentMonth();
                        int nowYear = DateUtils.getCurrentYear();
                        isVisible = (year == nowMonth) && (month == nowYear) && (currentDay >= 1 && currentDay <= 24);
                    } else if (role.equalsIgnoreCase("HPMT")) {
                        int currentDay = DateUtils.getCurrentDayOfMonth();
                        int nowMonth = DateUtils.getCurrentMonth();
                        int nowYear = DateUtils.getCurrentYear();
                        isVisible = (year == nowMonth) && (month == nowYear) && (currentDay >= 1 && currentDay <= 24);
                    } else {
                        isVisible = true;
                    }
                }
                item_edit.setVisible(isVisible);
            }
            // Outside edit mode done, cancel and save are hidden.
            item_done.setVisible(false);
            item_canel.setVisible(false);
            item_save.setVisible(false);

            if (scrollView != null)
                scrollView.setVisibility(View.VISIBLE);

        }

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(this.tabPositionKey, this.currentTab);
        super.onSaveInstanceState(outState);
    }

    /**
     * Serves a fixed array of fragment instances, with titles read at the same positions, so
     * titles needs at least as many entries as fragments. The count is taken once in the
     * constructor, so later changes to the array do not change getCount.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        public androidx.fragment.app.Fragment[] fragments;
        public String[] titles;
        public int fragmentCount;

        public TabPagerAdapter(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment[] fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.fragmentCount = fragments.length;
            this.titles = titles;
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            // Returns the stored instance rather than building a new fragment on each call.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragmentCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
