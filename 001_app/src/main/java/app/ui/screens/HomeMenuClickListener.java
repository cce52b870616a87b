/*
 * Routes taps on menu buttons either to a target screen or to an in-place action. onClick maps the
 * tapped view's id to an activity class plus optional extras, or else toggles a sub-menu, shows an
 * About Us dialog, closes the task's screens, or opens a territory picker. After the switch one
 * shared block launches the chosen class and finishes the host unless it is one of the home tab
 * screens. The territory picker calls back into onTerritorySelected, which reads the same
 * territories list that the host must set beforehand.
 */
package app.ui.screens;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;

import app.crash.Logger2;
import app.report2.DialogUtils;
import app.db.AppPreferences;
import app.dialog.MessageDialogFragment;
import app.common.Preferences;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.belrara.ui.BelraRaActivity_;
import com.torrarex.swal.tm.hpmt.ui.HomeScreenActivity_;
import com.torrarex.swal.tm.model.AssignedTerritory;
import com.torrarex.swal.tm.rm.ui.DistributorDetailsActivity_;
import com.torrarex.swal.tm.som.BaseSomActivity;
import com.torrarex.swal.tm.ui.BaseDistributorActivity_;
import com.torrarex.swal.tm.ui.BaseRetailerActivity_;
import com.torrarex.swal.tm.ui.FOVillageMappingActivity_;
import com.torrarex.swal.tm.ui.FaOnboardingActivity;
import com.torrarex.swal.tm.ui.HomeScreenTabActivity;
import com.torrarex.swal.tm.ui.PerformanceDashboardActivity_;
import com.torrarex.swal.tm.ui.PerformanceReportActivity_;
import com.torrarex.swal.tm.ui.ReportActivity;
import com.torrarex.swal.tm.ui.SfdcCaseActivity_;
import com.torrarex.swal.tm.ui.SwitchActivity;
import com.torrarex.swal.tm.ui.TraningVideoActivity_;
import com.torrarex.swal.tm.ui.competitor.CompetitorDataActivity;
import com.torrarex.swal.tm.ui.demometerial.DemoMaterialActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuClickListener implements View.OnClickListener {

    public final String TAG = HomeMenuClickListener.class.getSimpleName();
    /**
     * Host screen used to find sibling views, start activities and finish; when null, onClick
     * returns at once.
     */
    public Activity activity;
    /**
     * Territories offered by the change-territory picker, set by the host; while null that button
     * does nothing, and onTerritorySelected indexes into it by the picked position.
     */
    public List<AssignedTerritory> territories;

    public HomeMenuClickListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called by the single-choice dialog with the picked index. It records the pick as the
     * previous territory and, only when its code differs from the logged-in employee's code, hands
     * over to SwitchActivity; picking the employee's own code just stores the preferences and
     * stays put.
     */
    public void onTerritorySelected(DialogInterface dialog, int position) {
        String territoryCode = territories.get(position).getCode();
        String territoryName = territories.get(position).getName();

        // Both preferences are written before the comparison, so they change even when no switch
        // follows.
        AppPreferences.getInstance().put("previousTerritory", territoryCode);
        AppPreferences.getInstance().put("previousTerritoryName", territoryName);
        // This comparison is case-sensitive, while the picker's preselection below ignores case.
        if (!territoryCode.equals(UpCoreSystem.getEmployee().getEmployeeCode())) {

            String empCode = territories.get(position).getCode();
            AppPreferences.getInstance().put("changeTerritoryCalled", true);
            // SwitchActivity gets the picked code as sales_force_passed_id and starts in a new
            // task, after which this screen is finished.
            Intent intent = new Intent(activity, SwitchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("sales_force_passed_id", empCode);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Each case either sets menuOption, with optional extras on the shared intent, for the launch
     * block at the end, or does its action directly and leaves menuOption null so nothing is
     * launched.
     */
    @Override
    public void onClick(View v) {

        // The launch block and the in-place actions all call into the activity, so a listener
        // without one does nothing.
        if (activity == null) {
            return;
        }

        int submenuIcon;
        // The intent exists before the target is known so cases can attach extras; its class is
        // set only in the launch block.
        Intent intent = new Intent();
        Class menuOption = null;

        switch (v.getId()) {
            // Both sales-order buttons open the same screen and differ only in the launchActivity
            // extra: 15 for view, 16 for create.
            case R.id.btn_view_sales_order:
                menuOption = BaseSomActivity.class;
                intent.putExtra("launchActivity", 15);
                break;
            case R.id.btn_create_sales_order:
                menuOption = BaseSomActivity.class;
                intent.putExtra("launchActivity", 16);
                break;
            case R.id.btn_view_competitor:
                menuOption = CompetitorDataActivity.class;
                break;
            case R.id.btn_demo_material:
                menuOption = DemoMaterialActivity.class;
                break;
            case R.id.btn_field_force:
                menuOption = SfdcCaseActivity_.class;
                break;
            case R.id.btn_my_reports:
                menuOption = ReportActivity.class;
                break;
            case R.id.btn_performance_report:
                menuOption = PerformanceReportActivity_.class;
                break;
            case R.id.btn_retailer_list:
            case R.id.btn_retailer_visit:
                // the retailer screens: 4 the retailer list with its form, 3 the visit
                menuOption = BaseRetailerActivity_.class;
                intent.putExtra("launchActivity", v.getId() == R.id.btn_retailer_list ? 4 : 3);
                break;
            case R.id.btn_distributor_visit:
                menuOption = BaseDistributorActivity_.class;
                // The distributor screen is told to open with launchActivity 5.
                intent.putExtra("launchActivity", 5);
                break;
            case R.id.btn_hpmt_fo_mapping:
                // the FO list in its HPMT mode: the TM maps FOs to his HPMTs
                menuOption = FOVillageMappingActivity_.class;
                // The sub-menu and village-mapping buttons below open the same class without this
                // extra, so the boolean alone tells this entry apart.
                intent.putExtra("employeeActivityFlag", true);
                break;
            case R.id.btn_videos:
                menuOption = TraningVideoActivity_.class;
                break;
            case R.id.btn_sub_menu_beat_plan_creation:
                menuOption = BelraRaActivity_.class;
                break;
            case R.id.btn_sub_menu_fo_mapping:
                menuOption = FOVillageMappingActivity_.class;
                break;
            case R.id.btn_sub_menu_fo_onboarding:
                menuOption = FaOnboardingActivity.class;
                break;
            case R.id.btn_sub_menu_my_reports:
                menuOption = ReportActivity.class;
                break;
            case R.id.btn_secondhome:
                // Toggle: a visible sub-menu is hidden and the plus icon chosen, otherwise it is
                // shown with the minus icon; e.g. a tap on the collapsed menu shows it and sets
                // the minus icon.
                if (activity.findViewById(R.id.lnr_fo_management_sub_menu).getVisibility() == View.VISIBLE) {
                    activity.findViewById(R.id.lnr_fo_management_sub_menu).setVisibility(View.GONE);
                    submenuIcon = R.drawable.ic_plus_expand;
                } else {
                    submenuIcon = R.drawable.ic_minus_collapse;
                    activity.findViewById(R.id.lnr_fo_management_sub_menu).setVisibility(View.VISIBLE);
                }
                Button btnSecondHome = (Button) v;
                // change the icon + or -
                btnSecondHome.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fo_management, 0, submenuIcon, 0);
                break;
            case R.id.btn_settings:

                // Settings expands by revealing the About Us button, toggled the same way as the
                // sub-menu above; the host layout must contain btn_about_us for this to work.
                Button btnAboutUs = (Button) activity.findViewById(R.id.btn_about_us);
                if (btnAboutUs.getVisibility() == View.VISIBLE) {
                    btnAboutUs.setVisibility(View.GONE);
                    submenuIcon = R.drawable.ic_plus_expand;
                } else {
                    submenuIcon = R.drawable.ic_minus_collapse;
                    btnAboutUs.setVisibility(View.VISIBLE);
                }
                Button btnSettings = (Button) v;
                // change the icon + or -
                btnSettings.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_settings, 0, submenuIcon, 0);
                break;
            // Each package's home button targets that package's own HomeScreenTabActivity; the
            // launch block then leaves the host open only if it is itself one of those home
            // screens.
            case R.id.zce_btn_home:
                menuOption = com.torrarex.swal.tm.zce.ui.HomeScreenTabActivity.class;
                break;
            case R.id.btn_home:
                menuOption = HomeScreenTabActivity.class;
                break;
            case R.id.rm_btn_home:
                menuOption = com.torrarex.swal.tm.rm.ui.HomeScreenTabActivity.class;
                break;
            case R.id.rm_btn_distributor_details:
                menuOption = DistributorDetailsActivity_.class;
                break;
            case R.id.rm_btn_retailer_details_report:
                menuOption = com.torrarex.swal.tm.rm.ui.RetailerDetailsReportActivity_.class;
                break;
            // Shares HomeScreenActivity_ with hpmt_btn_perfomace_dashboard below.
            case R.id.btn_perfomance_dashboard:
                menuOption = HomeScreenActivity_.class;
                break;
            case R.id.zm_btn_home:
                menuOption = com.torrarex.swal.tm.zm.ui.HomeScreenTabActivity.class;
                break;
            case R.id.zm_btn_distributor_details:
                menuOption = com.torrarex.swal.tm.zm.ui.DistributorDetailsActivity_.class;
                break;
            case R.id.zm_btn_retailer_details_report:
                menuOption = com.torrarex.swal.tm.zm.ui.RetailerDetailsReportActivity_.class;
                break;
            case R.id.zmm_btn_home:
                menuOption = com.torrarex.swal.tm.zmm.ui.HomeScreenTabActivity.class;
                break;
            case R.id.zmm_btn_distributor_details_report:
                menuOption = com.torrarex.swal.tm.zmm.ui.DistributorDetailsReport_.class;
                break;
            case R.id.zmm_btn_retailer_details_report:
                menuOption = com.torrarex.swal.tm.zmm.ui.RetailerDetailsReportActivity_.class;
                break;
            case R.id.zce_btn_distributor_details_report:
                menuOption = com.torrarex.swal.tm.zce.ui.DistributorDetailsReport_.class;
                break;
            case R.id.fmm_btn_home:
                menuOption = com.torrarex.swal.tm.fmm.ui.HomeScreenTabActivity.class;
                break;
            case R.id.fmm_btn_distributor_details_report:
                menuOption = com.torrarex.swal.tm.fmm.ui.DistributorDetailsReport_.class;
                break;
            case R.id.fmm_btn_retailer_details_report:
                menuOption = com.torrarex.swal.tm.fmm.ui.RetailerDetailsReportActivity_.class;
                break;
            case R.id.hpmt_list_of_fo:
                menuOption = PerformanceDashboardActivity_.class;
                break;
            case R.id.hpmt_btn_village_mapping:
                menuOption = FOVillageMappingActivity_.class;
                break;
            case R.id.hpmt_btn_beat_plan_creation:
                menuOption = BelraRaActivity_.class;
                break;
            case R.id.rm_btn_liquidation_report:
                menuOption = com.torrarex.swal.tm.rm.ui.LiquidationReportActivity_.class;
                break;
            case R.id.rm_btn_liquidation_report_webview:
                menuOption = com.torrarex.swal.tm.rm.ui.LiquidationReportWebviewActivity_.class;
                break;
            case R.id.zm_btn_liquidation_report:
                menuOption = com.torrarex.swal.tm.zm.ui.LiquidationReportActivity_.class;
                break;
            case R.id.zmm_btn_liquidation_report:
                menuOption = com.torrarex.swal.tm.zmm.ui.LiquidationReportActivity_.class;
                break;
            case R.id.fmm_btn_liquidation_report:
                menuOption = com.torrarex.swal.tm.fmm.ui.LiquidationReportActivity_.class;
                break;
            case R.id.zce_btn_liquidation_report:
                menuOption = com.torrarex.swal.tm.zce.ui.LiquidationReportActivity_.class;
                break;
            case R.id.ho_btn_home:
                menuOption = com.torrarex.swal.tm.ho.ui.HomeScreenTabActivity.class;
                break;
            case R.id.ho_btn_distributor_wise_report:
            case R.id.ho_btn_product_wise_report:
            case R.id.ho_btn_geography_wise_report:
                // the liquidation reports: 12 distributor, 13 product, 14 geography wise
                menuOption = com.torrarex.swal.tm.ui.BaseLiquidationActivity_.class;
                intent.putExtra("launchActivity", v.getId() == R.id.ho_btn_distributor_wise_report ? 12
                        : v.getId() == R.id.ho_btn_product_wise_report ? 13 : 14);
                break;
            case R.id.ho_btn_fa_login_report:
                menuOption = app.home.webview.FaLoginReportActivity_.class;
                break;
            // Closes this activity and the activities below it in the task with the same affinity;
            // nothing is launched.
            case R.id.btn_back:
                activity.finishAffinity();
                break;
            case R.id.hpmt_btn_nav_home:
                menuOption = HomeScreenTabActivity.class;
                break;
            case R.id.hpmt_btn_perfomace_dashboard:
                menuOption = HomeScreenActivity_.class;
                break;
            case R.id.btn_about_us:

                String showDialogVal = "Unknown";
                // A non-empty rmCode from AppPreferences is shown as the employee; otherwise the
                // username from Preferences is used.
                String remoteUser = (String) AppPreferences.getInstance().get("rmCode", "");

                try {
                    // Both branches build the same two-line text and differ only in where the
                    // employee comes from.
                    if (!remoteUser.isEmpty()) {
                        showDialogVal = "Logged in employee : " + remoteUser + "\n";
                        PackageManager pm = activity.getApplicationContext().getPackageManager();
                        PackageInfo pk;

                        pk = pm.getPackageInfo(activity.getApplicationContext().getPackageName(), 0);
                        showDialogVal += "Version : " + pk.versionName;
                    } else {
                        showDialogVal = "Logged in employee : " + Preferences.getInstance().get("username", "") + "\n";

                        PackageManager pm = activity.getApplicationContext().getPackageManager();
                        PackageInfo pk;

                        pk = pm.getPackageInfo(activity.getApplicationContext().getPackageName(), 0);
                        showDialogVal += "Version : " + pk.versionName;
                    }
                } catch (PackageManager.NameNotFoundException ex) {
                    Logger2.error(showDialogVal, ex);
                }
                // The dialog is shown after the try/catch in every case, and its OK button only
                // dismisses it.
                final MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithView("About Us", showDialogVal, activity.getLayoutInflater().inflate(R.layout.dialog_message, null));
                dialog.okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };
                dialog.show(activity.getFragmentManager(), "");
                break;

            case R.id.btn_change_territory:
                // With no territories list set by the host this button does nothing.
                if (territories != null) {
                    String empCode = (String) Preferences.getInstance().get("username", "");

                    ArrayList<String> territoryList = new ArrayList<>();
                    // Stays -1 when no code matches the username; with duplicate codes the last
                    // match wins, e.g. username t02 against codes T01, T02 gives index 1.
                    int selectedTerritory = -1;
                    for (int i = 0; i < territories.size(); i++) {
                        String territoryDisplayName =
                                territories.get(i).getCode() + " - " + territories.get(i).getName();
                        territoryList.add(territoryDisplayName);
                        if ((empCode != null) && empCode.equalsIgnoreCase(territories.get(i).getCode())) {
                            selectedTerritory = i;
                        }
                    }
                    // Display strings are added in territories order, so the picked position
                    // indexes territories directly in onTerritorySelected.
                    DialogUtils.showSingleChoiceDialog(activity, activity.getString(R.string.select_territory_popup),
                            territoryList, this::onTerritorySelected, selectedTerritory, true);
                }
                break;
            default:
                break;
        }
        // Shared launch for every case that set menuOption.
        if (menuOption != null) {
            intent.setClass(v.getContext(), menuOption);
            // CLEAR_TOP drops the activities above an existing instance of the target in this task
            // rather than stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            // Do not call finish for Home Button
            if ((activity.getClass() != HomeScreenTabActivity.class)
                    && (activity.getClass() != com.torrarex.swal.tm.rm.ui.HomeScreenTabActivity.class)
                    && (activity.getClass() != com.torrarex.swal.tm.zm.ui.HomeScreenTabActivity.class)
                    && (activity.getClass() != com.torrarex.swal.tm.ho.ui.HomeScreenTabActivity.class)
                    && (activity.getClass() != com.torrarex.swal.tm.zmm.ui.HomeScreenTabActivity.class)
                    && (activity.getClass() != com.torrarex.swal.tm.fmm.ui.HomeScreenTabActivity.class)
                    && (activity.getClass() != com.torrarex.swal.tm.zce.ui.HomeScreenTabActivity.class)) {
                // Reached for any host other than the seven home tab classes listed, so those home
                // screens stay underneath the launched screen while other hosts are replaced.
                activity.finish();
            }
            // The fade replaces the default animation for the launch just made and, when the host
            // finished, for its exit.
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        }

    }
}
