/*
 * Shows a per-village activity report as a list. Each row gives a village name and six activity
 * counts, with an image per activity tinted by how close its count is to the matching target. The
 * fragment holds the shared state, such as targets, weights, achieved and score totals and three
 * tint colours, and the inner ReportAdapter reads that state directly while binding rows. Counts
 * pass through formatValue for display and statusColor for tinting, so the target and colour
 * fields must be filled before rows are drawn.
 */
package app.ui.screens;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.webentitites.WeActivityReport;
import com.torrarex.swal.tm.webentitites.WeBelraRaReport;
import com.torrarex.swal.tm.webentitites.WeVillageReport;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

@EFragment
public class VillageFragmentBase extends Fragment {
 
    public static final String TAG = VillageFragmentBase.class.getSimpleName();
 
    public static double defaultValue = 0.0;
 
    public WeActivityReport activityReport;
 
    public List<WeVillageReport> villages;
 
    /**
     * Tint colours used by colorForPercent and statusColor; as ints they default to 0 until
     * assigned.
     */
    public int colorLow;
    public int colorMid;
    public int colorHigh;
 
    public double averagePercent;
    public double totalPercent;
    public double scorePercent;
 
    /**
     * US symbols keep the decimal separator a dot whatever the device locale, and "#.##" keeps at
     * most two fraction digits with no trailing zeros, e.g. 12.5 formats as "12.5" and 3.0 as "3".
     */
    public DecimalFormat percentFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
 
    public double demoAchieved = 0.0;
    public double oneToOneAchieved = 0.0;
    public double unorgAchieved = 0.0;
    public double orgAchieved = 0.0;
    public double fieldAchieved = 0.0;
    public double retailAchieved = 0.0;
 
    public double demoScore = 0.0;
    public double demoCoverage = 0.0;
    public double unorgScore = 0.0;
    public double orgScore = 0.0;
    public double fieldScore = 0.0;
    public double retailScore = 0.0;
 
    /**
     * Per-activity targets read by statusColor to turn a raw count into a percentage of its
     * target.
     */
    public double demoTarget;
    public double oneToOneTarget;
    public double weeklyTarget;
    public double monthlyTarget;
    public double quarterlyTarget;
    public double unorgMeetingTarget;
    public double orgMeetingTarget;
    public double fieldDayTarget;
    public double retailerVisitTarget;
    public double demoWeight;
    public double oneToOneWeight;
    public double unorgWeight;
    public double orgWeight;
    public double fieldWeight;
    public double retailWeight;
 
    @ViewById
    public View emptyView;
    @ViewById
    public View loadingView;
    @ViewById
    public View errorView;
    @ViewById
    public View contentView;
 
    @ViewById
    public View headerView;
 
    @ViewById
    public TextView titleText;
    @ViewById
    public TextView subtitleText;
 
    @ViewById
    public TextView tehsilText;
    @ViewById
    public TextView villageText;
 
    @ViewById
    public TextView dateText;
    @ViewById
    public TextView periodText;
 
    @ViewById
    public TextView statusText;
 
    @ViewById
    public View summaryView;
 
    @ViewById
    public TextView footerText;
 
    @ViewById
    public TextView valueText;
    @ViewById
    public TextView countText;
    @ViewById
    public TextView labelText;
 
    @ViewById
    public ListView villageListView;
 
    @ViewById
    public TextView noteText;
 
    public ReportAdapter adapter;
    public PerformanceDashboardActivity reportSummary;
 
    public String formatValue(double value) {
        // Zero shows as "-" and NaN as "NA"; anything else uses Double's own string form, so a
        // count of 5 cast to double shows as "5.0".
        if(value == 0.0) {
            return "-";
        } else if (Double.isNaN(value)) {
            return "NA";
        } else {
            return value + "";
        }
    }
 
    // Maps a completion percentage to the low, mid or high colour.
    public int colorForPercent(double percent) {
        // Below 75 is low, 75 up to but not including 90 is mid, and 90 or more is high, e.g. 74.9
        // is low, 75 is mid and 90 is high; NaN fails both tests and so comes out high.
        if (percent < 75.0) {
            return colorLow;
        }
        if (percent < 90.0) {
            return colorMid;
        }
        return colorHigh;
    }
 
    /**
     * List adapter for village rows; its own villages field is separate from the fragment's and
     * must be set before the adapter is attached, since getCount and getView read it directly.
     */
    public class ReportAdapter extends BaseAdapter {
 
        public List<WeVillageReport> villages;
 
        /**
         * Caches a row's child views so findViewById runs only when a row is first inflated, not
         * each time it is recycled.
         */
        public class ViewHolder {
            public TextView activityText;
            public TextView demoText;
            public TextView oneToOneText;
            public TextView unorgText;
            public TextView orgText;
            public TextView fieldText;
            public TextView retailText;
            public ImageView demoProgress;
            public ImageView oneToOneProgress;
            public ImageView unorgProgress;
            public ImageView orgProgress;
            public ImageView fieldProgress;
            public ImageView retailProgress;
        } // End of ViewHolder.
 
        @Override
        public int getCount() {
            return villages.size();
        } // End of getCount().
 
        @Override
        public Object getItem(int position) {
            return villages.get(position);
        } // End of getItem().
 
        @Override
        public long getItemId(int position) {
            // The id is just the position, so it follows the row's place in the list rather than
            // the village itself.
            return position;
        } // End of getItemId().
 
        // Achievement within 80-120% of the target counts as on track.
        public int statusColor(String activity, double achieved) {
            // An activity name that matches none of the branches leaves the target at 0.
            double targetValue = 0.0;
 
            // Activity names are compared exactly and case-sensitively, and activity must be
            // non-null.
            if(activity.equals("DEMO")) {
                targetValue = demoTarget;
            } else if (activity.equals("ONE_TO_ONE")) {
                targetValue = oneToOneTarget;
            } else if (activity.equals("ORGANISED_MEETING")) {
                targetValue = orgMeetingTarget;
            } else if (activity.equals("UNORGANISED_MEETING")) {
                targetValue = unorgMeetingTarget;
            } else if (activity.equals("FIELD_DAY")) {
                targetValue = fieldDayTarget;
            } else if (activity.equals("RETAILER_VISIT")) {
                targetValue = retailerVisitTarget;
            }
 
            // E.g. 9 achieved against a target of 10 gives 90%, inside the band, so colorHigh; 13
            // gives 130%, so colorLow. A zero target makes percent infinite, or NaN when achieved
            // is also 0, and both fall outside the band and give colorLow.
            double percent = (achieved / targetValue) * 100.0;
            if((percent >= 80.0) && (percent <= 120.0)) {
                return colorHigh;
            } else {
                return colorLow;
            }
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
 
            // The village is fetched before the recycle check because its data is needed on both
            // paths.
            WeVillageReport village = villages.get(position);
            String villageName = village.getVillageName();
 
            // A new row is inflated only when there is no recycled view; the holder is stored as
            // the view's tag so later calls can reuse it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.report_row_sturct,null);
                holder.activityText = (TextView) convertView.findViewById(R.id.fo_activity);
                holder.oneToOneText = (TextView) convertView.findViewById(R.id.one);
                holder.demoText = (TextView) convertView.findViewById(R.id.Demo);
                holder.unorgText = (TextView) convertView.findViewById(R.id.unorg_meet);
                holder.orgText = (TextView) convertView.findViewById(R.id.org_meet);
                holder.fieldText = (TextView) convertView.findViewById(R.id.field);
                holder.retailText = (TextView) convertView.findViewById(R.id.retail);
                holder.oneToOneProgress = (ImageView) convertView.findViewById(R.id.img_one_report_progress);
                holder.demoProgress = (ImageView) convertView.findViewById(R.id.img_demo_report_progress);
                holder.unorgProgress = (ImageView) convertView.findViewById(R.id.img_unorg_report_progress);
                holder.orgProgress = (ImageView) convertView.findViewById(R.id.img_org_report_progress);
                holder.fieldProgress = (ImageView) convertView.findViewById(R.id.img_field_report_progress);
                holder.retailProgress = (ImageView) convertView.findViewById(R.id.img_retail_report_progress);
                convertView.setTag(holder);
            } else {
                // Recycled row: the tag set when it was first inflated returns the cached child
                // views.
                holder = (ViewHolder) convertView.getTag();
            }
 
            // The row's counts come from the village's nested report, which must be non-null.
            WeBelraRaReport belraRaReport = village.getBelraRaReport();
            long demoCount = belraRaReport.getDemoMeetingCount();
            long meetingCount = belraRaReport.getOne2oneMeetingCount();
            long unorgCount = belraRaReport.getUnorgMeetingCount();
            long orgCount = belraRaReport.getOrgMeetingCount();
            long fieldCount = belraRaReport.getFieldMeetingCount();
            long retailCount = belraRaReport.getRetailerMeetingCount();
 
            // Every text is set on every call because a recycled row still shows the previous
            // village's values.
            holder.activityText.setText(villageName);
            holder.oneToOneText.setText(formatValue((double)meetingCount));
            holder.demoText.setText(formatValue((double) demoCount));
            holder.unorgText.setText(formatValue((double) unorgCount));
            holder.orgText.setText(formatValue((double) orgCount));
            holder.fieldText.setText(formatValue((double) fieldCount));
            holder.retailText.setText(formatValue((double) retailCount));
            // Tints are applied only when an activity report is present; otherwise the images keep
            // whatever filter they already had.
            if (activityReport != null) {
                holder.demoProgress.setColorFilter(statusColor("DEMO", (double) demoCount));
                holder.oneToOneProgress.setColorFilter(statusColor("ONE_TO_ONE", (double) meetingCount));
                holder.unorgProgress.setColorFilter(statusColor("UNORGANISED_MEETING", (double) unorgCount));
                holder.orgProgress.setColorFilter(statusColor("ORGANISED_MEETING", (double) orgCount));
                holder.fieldProgress.setColorFilter(statusColor("FIELD_DAY", (double) fieldCount));
                holder.retailProgress.setColorFilter(statusColor("RETAILER_VISIT", (double) retailCount));
            }
            return convertView;
        } // End of getView().
 
    } // End of class ReportAdapter.
 
}
