/*
 * Builds a village-wise meeting report from data the host PerformanceDashboardActivity already
 * holds. It compares six meeting counts, summed over the selected villages, with the targets in
 * the activity report, and counts how many villages held each kind of meeting. onCreateView
 * supplies the root view; onViewCreated binds views into base-class fields, computes and shows
 * twelve percentages, and attaches a ReportAdapter over the same village list.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.webentitites.WeActivityReport;
import com.torrarex.swal.tm.webentitites.WeBelraRaReport;
import com.torrarex.swal.tm.webentitites.WeVillageReport;

import java.util.List;

public final class VillageReportFragment extends VillageFragmentBase {
    public View rootView;

    /**
     * Looks up views under rootView and returns null until onCreateView has set rootView.
     */
    public View findChildView(int i) {
        View view = this.rootView;
        if (view == null) {
            return null;
        }
        return view.findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Uses any view the base class builds, and inflates fragment_village_wise_report only when
     * that view is null.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View super_result = super.onCreateView(layoutInflater, viewGroup, bundle);
        this.rootView = super_result;
        if (super_result == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_village_wise_report, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        WeBelraRaReport weBelraRaReport;
        super.onViewCreated(view, bundle);
        // The base-class field names do not follow the ids, so go by the ids: achieve_* views
        // receive achievement against target and cover_* views receive the share of villages, each
        // for the meeting kind named in the id.
        ListView lv = (ListView) findChildView(R.id.data_list);
        this.villageListView = lv;
        this.tehsilText = (TextView) findChildView(R.id.cover_one);
        this.subtitleText = (TextView) findChildView(R.id.cover_field);
        this.periodText = (TextView) findChildView(R.id.cover_unorg_meet);
        this.dateText = (TextView) findChildView(R.id.cover_retail);
        this.contentView = findChildView(R.id.coverage_unorg_indicator);
        this.summaryView = findChildView(R.id.coverage_field_indicator);
        this.emptyView = findChildView(R.id.coverage_one_indicator);
        this.footerText = (TextView) findChildView(R.id.achieve_field);
        this.labelText = (TextView) findChildView(R.id.achieve_retail);
        this.noteText = (TextView) findChildView(R.id.achieve_unorg_meet);
        this.headerView = findChildView(R.id.coverage_demo_indicator);
        this.loadingView = findChildView(R.id.coverage_org_indicator);
        this.errorView = findChildView(R.id.coverage_retail_indicator);
        this.villageText = (TextView) findChildView(R.id.cover_org_meet);
        this.countText = (TextView) findChildView(R.id.achieve_org_meet);
        this.valueText = (TextView) findChildView(R.id.achieve_one);
        this.statusText = (TextView) findChildView(R.id.achieve_Demo);
        this.titleText = (TextView) findChildView(R.id.cover_Demo);
        // The host must be a PerformanceDashboardActivity, because its selected report and
        // villages are read directly.
        PerformanceDashboardActivity performanceDashboardActivity = (PerformanceDashboardActivity) getActivity();
        this.reportSummary = performanceDashboardActivity;
        this.activityReport = performanceDashboardActivity.selectedActivityReport;
        this.villages = performanceDashboardActivity.selectedVillages;
        // With a null or empty village list nothing is computed, and the twelve texts and six
        // indicators keep their layout contents.
        if (!(this.villages == null || this.villages.isEmpty())) {
            WeActivityReport weActivityReport = this.activityReport;
            // Without an activity report, an empty WeBelraRaReport supplies the targets.
            if (weActivityReport != null) {
                weBelraRaReport = weActivityReport.getTargetBelraRaReport();
            } else {
                weBelraRaReport = new WeBelraRaReport();
            }
            // The totals live in base-class fields that outlive this view, so they are zeroed each
            // time; without this, a recreated view would add onto the previous sums.
            this.oneToOneWeight = 0.0d;
            this.fieldWeight = 0.0d;
            this.retailWeight = 0.0d;
            this.demoWeight = 0.0d;
            this.orgWeight = 0.0d;
            this.unorgWeight = 0.0d;
            this.demoAchieved = 0.0d;
            this.oneToOneAchieved = 0.0d;
            this.unorgAchieved = 0.0d;
            this.orgAchieved = 0.0d;
            this.fieldAchieved = 0.0d;
            this.retailAchieved = 0.0d;
            this.demoCoverage = 0.0d;
            this.fieldScore = 0.0d;
            this.retailScore = 0.0d;
            this.demoScore = 0.0d;
            this.orgScore = 0.0d;
            this.unorgScore = 0.0d;
            this.defaultValue = 0.0d;
            // These six fields hold raw meeting counts from the target report, whatever their
            // names: totalPercent is the demo count, averagePercent one2one, scorePercent unorg,
            // weeklyTarget org, monthlyTarget field and quarterlyTarget retailer.
            this.totalPercent = (double) weBelraRaReport.getDemoMeetingCount();
            this.averagePercent = (double) weBelraRaReport.getOne2oneMeetingCount();
            this.scorePercent = (double) weBelraRaReport.getUnorgMeetingCount();
            this.weeklyTarget = (double) weBelraRaReport.getOrgMeetingCount();
            this.monthlyTarget = (double) weBelraRaReport.getFieldMeetingCount();
            this.quarterlyTarget = (double) weBelraRaReport.getRetailerMeetingCount();
            // For each village, every count is added to its achieved sum (oneToOneAchieved takes
            // demo counts and demoAchieved takes one2one counts), and each nonzero count adds 1 to
            // that kind's village tally (demoCoverage for demo, demoScore for one2one, the others
            // by their own kind).
            for (WeVillageReport next : this.villages) {
                WeBelraRaReport belraRaReport = next.getBelraRaReport();
                this.oneToOneAchieved += (double) belraRaReport.getDemoMeetingCount();
                this.demoAchieved += (double) belraRaReport.getOne2oneMeetingCount();
                this.orgAchieved += (double) belraRaReport.getOrgMeetingCount();
                this.unorgAchieved += (double) belraRaReport.getUnorgMeetingCount();
                this.fieldAchieved += (double) belraRaReport.getFieldMeetingCount();
                this.retailAchieved += (double) belraRaReport.getRetailerMeetingCount();
                if (belraRaReport.getDemoMeetingCount() > 0) {
                    this.demoCoverage += 1.0d;
                }
                if (belraRaReport.getFieldMeetingCount() > 0) {
                    this.fieldScore += 1.0d;
                }
                if (belraRaReport.getOne2oneMeetingCount() > 0) {
                    this.demoScore += 1.0d;
                }
                if (belraRaReport.getOrgMeetingCount() > 0) {
                    this.orgScore += 1.0d;
                }
                if (belraRaReport.getRetailerMeetingCount() > 0) {
                    this.retailScore += 1.0d;
                }
                if (belraRaReport.getUnorgMeetingCount() > 0) {
                    this.unorgScore += 1.0d;
                }
                // defaultValue counts the villages that form the denominator: every named village,
                // plus an unnamed one only when at least one of its six counts is nonzero, so an
                // unnamed village with all zeros is left out.
                if (next.getVillageName() != null) {
                    this.defaultValue += 1.0d;
                } else if (belraRaReport.getDemoMeetingCount() != 0 || belraRaReport.getOne2oneMeetingCount() != 0 || belraRaReport.getOrgMeetingCount() != 0 || belraRaReport.getUnorgMeetingCount() != 0 || belraRaReport.getFieldMeetingCount() != 0 || belraRaReport.getRetailerMeetingCount() != 0) {
                    this.defaultValue += 1.0d;
                }
            }
            // Each per-village target is the target count spread over the counted villages, so 20
            // demos over 4 villages gives 5.0; with defaultValue 0 the double division gives
            // Infinity, or NaN when the target is also 0.
            this.demoTarget = this.totalPercent / this.defaultValue;
            this.oneToOneTarget = this.averagePercent / this.defaultValue;
            this.orgMeetingTarget = this.weeklyTarget / this.defaultValue;
            this.unorgMeetingTarget = this.scorePercent / this.defaultValue;
            this.fieldDayTarget = this.monthlyTarget / this.defaultValue;
            this.retailerVisitTarget = this.quarterlyTarget / this.defaultValue;
            // Achievement is the achieved sum as a percentage of the target: 5 demos against a
            // target of 20 gives 25.0. A zero target skips the division and leaves the value at 0.
            if (this.totalPercent != 0.0d) {
                this.oneToOneWeight = this.oneToOneAchieved * 100.0d / this.totalPercent;
            }
            if (this.averagePercent != 0.0d) {
                this.demoWeight = this.demoAchieved * 100.0d / this.averagePercent;
            }
            if (this.weeklyTarget != 0.0d) {
                this.orgWeight = this.orgAchieved * 100.0d / this.weeklyTarget;
            }
            if (this.scorePercent != 0.0d) {
                this.unorgWeight = this.unorgAchieved * 100.0d / this.scorePercent;
            }
            if (this.monthlyTarget != 0.0d) {
                this.fieldWeight = this.fieldAchieved * 100.0d / this.monthlyTarget;
            }
            if (this.quarterlyTarget != 0.0d) {
                this.retailWeight = this.retailAchieved * 100.0d / this.quarterlyTarget;
            }
            // Coverage turns each tally into a percentage of the counted villages: 3 of 4 villages
            // with a demo gives 75.0. When no village is counted, every tally is already 0 and
            // stays a plain count.
            if (this.defaultValue != 0.0d) {
                this.demoCoverage = this.demoCoverage * 100.0d / this.defaultValue;
                this.demoScore = this.demoScore * 100.0d / this.defaultValue;
                this.orgScore = this.orgScore * 100.0d / this.defaultValue;
                this.unorgScore = this.unorgScore * 100.0d / this.defaultValue;
                this.fieldScore = this.fieldScore * 100.0d / this.defaultValue;
                this.retailScore = this.retailScore * 100.0d / this.defaultValue;
            }
            // The indicator colours use the unrounded coverage values, before the rounding step
            // below.
            this.headerView.setBackgroundColor(colorForPercent(this.demoCoverage));
            this.emptyView.setBackgroundColor(colorForPercent(this.demoScore));
            this.loadingView.setBackgroundColor(colorForPercent(this.orgScore));
            this.contentView.setBackgroundColor(colorForPercent(this.unorgScore));
            this.summaryView.setBackgroundColor(colorForPercent(this.fieldScore));
            this.errorView.setBackgroundColor(colorForPercent(this.retailScore));
            // Each value is rounded by formatting it with percentFormat and parsing it back;
            // Double.parseDouble accepts only the '.' decimal form, so percentFormat's output must
            // have that shape.
            this.oneToOneWeight = Double.parseDouble(percentFormat.format(this.oneToOneWeight));
            this.demoWeight = Double.parseDouble(percentFormat.format(this.demoWeight));
            this.orgWeight = Double.parseDouble(percentFormat.format(this.orgWeight));
            this.unorgWeight = Double.parseDouble(percentFormat.format(this.unorgWeight));
            this.fieldWeight = Double.parseDouble(percentFormat.format(this.fieldWeight));
            this.retailWeight = Double.parseDouble(percentFormat.format(this.retailWeight));
            this.demoCoverage = Double.parseDouble(percentFormat.format(this.demoCoverage));
            this.fieldScore = Double.parseDouble(percentFormat.format(this.fieldScore));
            this.demoScore = Double.parseDouble(percentFormat.format(this.demoScore));
            this.orgScore = Double.parseDouble(percentFormat.format(this.orgScore));
            this.retailScore = Double.parseDouble(percentFormat.format(this.retailScore));
            this.unorgScore = Double.parseDouble(percentFormat.format(this.unorgScore));
            // Concatenating a double prints at least one decimal, so 25.0 shows as "25.0%".
            this.statusText.setText(this.oneToOneWeight + "%");
            this.valueText.setText(this.demoWeight + "%");
            this.countText.setText(this.orgWeight + "%");
            this.noteText.setText(this.unorgWeight + "%");
            this.footerText.setText(this.fieldWeight + "%");
            this.labelText.setText(this.retailWeight + "%");
            this.titleText.setText(this.demoCoverage + "%");
            this.tehsilText.setText(this.demoScore + "%");
            this.villageText.setText(this.orgScore + "%");
            this.periodText.setText(this.unorgScore + "%");
            this.subtitleText.setText(this.fieldScore + "%");
            this.dateText.setText(this.retailScore + "%");
        }
        this.colorLow = getResources().getColor(R.color.red_primary);
        this.colorHigh = getResources().getColor(R.color.green_complete);
        this.colorMid = getResources().getColor(R.color.progress_yellow);
        // A new ReportAdapter is built on every view creation, but it is attached only when the
        // list is non-null; an empty list is still attached.
        ReportAdapter reportAdapter = new ReportAdapter();
        this.adapter = reportAdapter;
        List<WeVillageReport> list = this.villages;
        if (list != null) {
            reportAdapter.villages = list;
            this.villageListView.setAdapter(this.adapter);
        }
    }
}
