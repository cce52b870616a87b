/*
 * Shows a field employee's monthly activity progress as six per-activity bars, each with an
 * actual/target label and a colored icon, plus one overall weighted bar. The report either comes
 * in through the constructor or, when the no-arg constructor ran, is loaded off the main thread by
 * LoadReportTask for the current employee and the current month. Both paths store it in the static
 * field report, and updateProgress then draws it. updateProgress calls getProgressDrawable and
 * getProgressColor, which read that static field directly, so they must only run once it is set.
 * Per-activity colors judge pace against today's date, while the overall bar compares month
 * totals.
 */
package app.belrara.progress;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.belrara.ReportManager;
import app.dao.EmployeeDao;
import app.report2.DateUtils;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.webentitites.WeActivityReport;
import com.torrarex.swal.tm.webentitites.WeBelraRaReport;

import java.util.Calendar;

public class BelraRaProgressFragment extends Fragment {

    /**
     * Static, so it is shared by every instance of this fragment and outlives any single one. The
     * latest constructor call or finished load overwrites it.
     */
    public static WeActivityReport report;
    public TextView progressText;
    public ProgressBar progressBar;
    public ProgressBar farmerOneToOneBar;
    public ProgressBar retailerBar;
    public ProgressBar organizedMeetingBar;
    public ProgressBar unorganizedMeetingBar;
    public ProgressBar fieldDayBar;
    public ProgressBar demoBar;
    public TextView farmerOneToOneText;
    public TextView demoText;
    public TextView retailMeetingText;
    public TextView organizedMeetingText;
    public TextView unorganizedMeetingText;
    public TextView fieldDayText;
    public ImageView demoImage;
    public ImageView fieldDayImage;
    public ImageView farmerOneToOneImage;
    public ImageView organizedMeetingImage;
    public ImageView retailMeetingImage;
    public ImageView unorganizedMeetingImage;
    /**
     * True only after the no-arg constructor. onCreateView then fetches the report in the
     * background instead of drawing the static field as it stands.
     */
    public boolean needsLoad = false;

    /**
     * These three are used only for the overall bar. The per-activity bars get a freshly loaded
     * drawable from getProgressDrawable on every update.
     */
    public Drawable redDrawable;
    public Drawable yellowDrawable;
    public Drawable greenDrawable;

    /**
     * Stores the given report in the static field. Android re-creates fragments through the no-arg
     * constructor, so this one runs only when code creates the fragment explicitly.
     */
    @SuppressLint("ValidFragment")
    public BelraRaProgressFragment(WeActivityReport report) {
        BelraRaProgressFragment.report = report;
    }

    /**
     * Runs both when the framework re-creates the fragment and when a caller has no report. The
     * report is then loaded when the view is created.
     */
    public BelraRaProgressFragment() {
        this.needsLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.hpmt_fragment_home_screen, viewGroup, false);
        getActivity().getFragmentManager();

        redDrawable = getResources().getDrawable(R.drawable.progress_horizontal_red);
        yellowDrawable = getResources().getDrawable(R.drawable.progress_horizontal_yellow);
        greenDrawable = getResources().getDrawable(R.drawable.progress_horizontal_green);

        progressText = view.findViewById(R.id.txt_progress);
        farmerOneToOneText = view.findViewById(R.id.txt_farmer_one_to_one_progress);
        demoText = view.findViewById(R.id.txt_demo_progress);
        retailMeetingText = view.findViewById(R.id.txt_retail_meeting_progress);
        organizedMeetingText = view.findViewById(R.id.txt_organized_meeting_progress);
        unorganizedMeetingText = view.findViewById(R.id.txt_unorganized_meeting_progress);
        fieldDayText = view.findViewById(R.id.txt_field_day_progress);

        demoImage = view.findViewById(R.id.img_demo_progress);
        fieldDayImage = view.findViewById(R.id.img_field_day_progress);
        farmerOneToOneImage = view.findViewById(R.id.img_farmer_one_to_one_progress);
        organizedMeetingImage = view.findViewById(R.id.img_organized_meeting_progress);
        retailMeetingImage = view.findViewById(R.id.img_retail_meeting_progress);
        unorganizedMeetingImage = view.findViewById(R.id.img_unorganized_meeting_progress);

        progressBar = view.findViewById(R.id.progressBar);
        farmerOneToOneBar = view.findViewById(R.id.progressBar_farmer_1to1);
        retailerBar = view.findViewById(R.id.progressBar_retailer_1to1);
        organizedMeetingBar = view.findViewById(R.id.progressBar_organized_meet);
        unorganizedMeetingBar = view.findViewById(R.id.progressBar_unorganized_meet);
        fieldDayBar = view.findViewById(R.id.progressBar_field_day);
        demoBar = view.findViewById(R.id.progressBar_demo);

        // Until a report is drawn, the header shows 0%. The progress_text string takes the
        // percentage text, including the percent sign, as its format argument.
        String progressString = String.format(getActivity().getResources()
                .getString(R.string.progress_text), "0%");
        progressText.setText(progressString);
        // The choice is made on each view creation. With needsLoad false, a null static report
        // only leaves the 0% text in place.
        if (needsLoad) {
            LoadReportTask loadReportTask = new LoadReportTask();
            loadReportTask.execute();
        } else {
            updateProgress(report);
        }
        return view;
    }

    /**
     * Loads the report off the main thread and draws it on the main thread once the load finishes.
     * It produces no result, so doInBackground returns null.
     */
    public class LoadReportTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Loads the current employee's activity report for the span from the start to the end
            // of the current month, both given in milliseconds. ReportManager exposes the result
            // through its activityReport field.
            ReportManager reportManager = new ReportManager();
            EmployeeDao employeeDao = new EmployeeDao(UpDatabase.getInsatnce());
            reportManager.loadActivityReport(
                    employeeDao.getCurrentEmployee().getResourceId(),
                    DateUtils.getCurrentMonthStartMillis(),
                    DateUtils.getCurrentMonthEndMillis());
            // Replaces the shared static report, so every instance of this fragment now sees the
            // freshly loaded data.
            report = reportManager.activityReport;
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute((Boolean) o);
            // The user may have left the screen during the load; a detached fragment has no views to update.
            if (getActivity() != null) {
                updateProgress(report);
            }
        }
    }

    /**
     * Fills the six labels, the six bars with their colors, the six icon tints, and the overall
     * header text and bar. A null report only resets the header to 0%.
     */
    public final void updateProgress(WeActivityReport report) {
        if (report != null) {
            WeBelraRaReport br = report.getActualBelraRaReport();
            WeBelraRaReport tr = report.getTargetBelraRaReport();
            // Each label shows actual over target, e.g. 3 demos done against a target of 4 reads
            // "3/4".
            farmerOneToOneText.setText((br.getOne2oneMeetingCount()) + "/" + (tr.getOne2oneMeetingCount()));
            demoText.setText((br.getDemoMeetingCount()) + "/" + (tr.getDemoMeetingCount()));
            retailMeetingText.setText((br.getRetailerMeetingCount()) + "/" + (tr.getRetailerMeetingCount()));
            organizedMeetingText.setText((br.getOrgMeetingCount()) + "/" + (tr.getOrgMeetingCount()));
            unorganizedMeetingText.setText((br.getUnorgMeetingCount()) + "/" + (tr.getUnorgMeetingCount()));
            fieldDayText.setText((br.getFieldMeetingCount()) + "/" + (tr.getFieldMeetingCount()));

            // The percentage is computed in whole numbers before the cast, and a zero target gives
            // 0 rather than dividing by zero. Example: actual 3, target 4 gives 300 / 4 = 75.
            int farmerOneToOneProgress = tr.getOne2oneMeetingCount() != 0
                    ? (int) (br.getOne2oneMeetingCount() * 100 / tr.getOne2oneMeetingCount())
                    : 0;
            int retailerProgress = tr.getRetailerMeetingCount() != 0
                    ? (int) (br.getRetailerMeetingCount() * 100 / tr.getRetailerMeetingCount())
                    : 0;
            int organizedMeetingProgress = tr.getOrgMeetingCount() != 0
                    ? (int) (br.getOrgMeetingCount() * 100 / tr.getOrgMeetingCount())
                    : 0;
            int unorganizedMeetingProgress = tr.getUnorgMeetingCount() != 0
                    ? (int) (br.getUnorgMeetingCount() * 100 / tr.getUnorgMeetingCount())
                    : 0;
            int fieldDayProgress = tr.getFieldMeetingCount() != 0
                    ? (int) (br.getFieldMeetingCount() * 100 / tr.getFieldMeetingCount())
                    : 0;
            int demoProgress = tr.getDemoMeetingCount() != 0
                    ? (int) (br.getDemoMeetingCount() * 100 / tr.getDemoMeetingCount())
                    : 0;

            // Overachievement is capped so the bar is at most full. For example, actual 6 against
            // target 4 gives 150, which is shown as 100.
            final int farmerOneToOneProgressValue = farmerOneToOneProgress > 100 ? 100 : farmerOneToOneProgress;
            final int retailerProgressValue = retailerProgress > 100 ? 100 : retailerProgress;
            final int organizedMeetingProgressValue = organizedMeetingProgress > 100 ? 100 : organizedMeetingProgress;
            final int unorganizedMeetingProgressValue = unorganizedMeetingProgress > 100 ? 100 : unorganizedMeetingProgress;
            final int fieldDayProgressValue = fieldDayProgress > 100 ? 100 : fieldDayProgress;
            final int demoProgressValue = demoProgress > 100 ? 100 : demoProgress;

            // The numeric ids follow getProgressDrawable's mapping, with 6 for retailer and 2 for
            // demo. These colors judge pace to date, not the capped percentages above, so a bar at
            // 50% can still be green early in the month.
            farmerOneToOneBar.setProgressDrawable(getProgressDrawable(1));
            retailerBar.setProgressDrawable(getProgressDrawable(6));
            organizedMeetingBar.setProgressDrawable(getProgressDrawable(3));
            unorganizedMeetingBar.setProgressDrawable(getProgressDrawable(4));
            fieldDayBar.setProgressDrawable(getProgressDrawable(5));
            demoBar.setProgressDrawable(getProgressDrawable(2));

            // Each bar gets a 0 to 100 scale and is set to 0 first, then to its capped value.
            farmerOneToOneBar.setMax(100);
            farmerOneToOneBar.setProgress(0);
            farmerOneToOneBar.setProgress(farmerOneToOneProgressValue);

            retailerBar.setMax(100);
            retailerBar.setProgress(0);
            retailerBar.setProgress(retailerProgressValue);

            organizedMeetingBar.setMax(100);
            organizedMeetingBar.setProgress(0);
            organizedMeetingBar.setProgress(organizedMeetingProgressValue);

            unorganizedMeetingBar.setMax(100);
            unorganizedMeetingBar.setProgress(0);
            unorganizedMeetingBar.setProgress(unorganizedMeetingProgressValue);

            fieldDayBar.setMax(100);
            fieldDayBar.setProgress(0);
            fieldDayBar.setProgress(fieldDayProgressValue);

            demoBar.setMax(100);
            demoBar.setProgress(0);
            demoBar.setProgress(demoProgressValue);

            // Icons use getProgressColor's looser thresholds, so an icon can be green while its
            // bar, colored with the 75/90 thresholds, is yellow.
            demoImage.setColorFilter(getProgressColor(2));
            farmerOneToOneImage.setColorFilter(getProgressColor(1));
            fieldDayImage.setColorFilter(getProgressColor(5));
            organizedMeetingImage.setColorFilter(getProgressColor(3));
            retailMeetingImage.setColorFilter(getProgressColor(6));
            unorganizedMeetingImage.setColorFilter(getProgressColor(4));

            // Reads the static field rather than the parameter. Both callers pass that same static
            // field, so the two refer to one report.
            WeBelraRaReport actualReport = BelraRaProgressFragment.report.getActualBelraRaReport();
            WeBelraRaReport targetReport = BelraRaProgressFragment.report.getTargetBelraRaReport();

            // True if at least one of the six monthly targets is non-zero. Otherwise no overall
            // percentage can be formed.
            boolean hasTargets = (targetReport.getDemoMeetingCount() != 0)
                    || (targetReport.getOne2oneMeetingCount() != 0)
                    || (targetReport.getOrgMeetingCount() != 0)
                    || (targetReport.getUnorgMeetingCount() != 0)
                    || (targetReport.getFieldMeetingCount() != 0)
                    || (targetReport.getRetailerMeetingCount() != 0);
            int progress = 0;
            // With no targets at all, the overall bar turns red and stays at 0%.
            if (!hasTargets) {
                progressBar.setProgressDrawable(redDrawable);
            } else {
                // Weighted sum of actual meetings against the weighted sum of targets,
                // limited to 120%
                double sumOfWeActual =
                        (double) (actualReport.getOne2oneMeetingCount() * 10f) +
                                (actualReport.getDemoMeetingCount() * 20f) +
                                (actualReport.getOrgMeetingCount() * 20f) +
                                (actualReport.getUnorgMeetingCount() * 10f) +
                                (actualReport.getFieldMeetingCount() * 25f) +
                                (actualReport.getRetailerMeetingCount() * 15f);
                double sumOfWeTarget =
                        (double) (targetReport.getOne2oneMeetingCount() * 10f) +
                                (targetReport.getDemoMeetingCount() * 20f) +
                                (targetReport.getOrgMeetingCount() * 20f) +
                                (targetReport.getUnorgMeetingCount() * 10f) +
                                (targetReport.getFieldMeetingCount() * 25f) +
                                (targetReport.getRetailerMeetingCount() * 15f);

                // Any weighted sum above 120% is cut to 120, so overachievement counts for at most
                // 20 points extra.
                double progressPercentage = sumOfWeTarget == 0 ? 0 : (sumOfWeActual / sumOfWeTarget) * 100;
                if (progressPercentage > 120) {
                    progressPercentage = 120;
                }
                // Rounding happens before the thresholds are checked. For example, 74.6 rounds to
                // 75 and is shown yellow, while 80 from the example above is also yellow and 90 or
                // more is green.
                progress = (int) Math.round(progressPercentage);
                if (progress < 75) {
                    progressBar.setProgressDrawable(redDrawable);
                } else if (progress < 90) {
                    progressBar.setProgressDrawable(yellowDrawable);
                } else {
                    progressBar.setProgressDrawable(greenDrawable);
                }
            }

            // The header text and the overall bar show the same value, which never exceeds 120.
            int progres = ((progress > 120 ? 120 : progress));
            String progressString = String.format(getActivity().getResources().getString(R.string.progress_text),((progress > 120 ? 120 : progress) + "%"));
            progressText.setText(progressString);
            progressBar.setProgress(progres);
        }else {
            // A null report leaves all bars and labels as they are and only resets the header
            // text.
            String progressString = String.format(getActivity().getResources()
                    .getString(R.string.progress_text), "0%");
            progressText.setText(progressString);
        }
    }

    /**
     * Activity ids: 1 farmer one-to-one, 2 demo, 3 organized meeting, 4 unorganized meeting,
     * 5 field day, 6 retailer meeting. The actual count is compared with the target's daily
     * pace up to today.
     */
    public Drawable getProgressDrawable(int acitvityId) {
        // Relies on the static report being non-null; updateProgress calls this only inside its
        // null check.
        WeBelraRaReport actualReport = report.getActualBelraRaReport();
        WeBelraRaReport targetReport = report.getTargetBelraRaReport();
        // Stays -1 for an id outside 1 to 6, which then ends in the red branch below.
        double target = -1;
        // Spreads the monthly target evenly over the days of the current month. For example, 30
        // one-to-ones in a 30-day month give a pace of 1 per day.
        int monthDays = DateUtils.getMaxDaysInCurrentMonth();
        switch (acitvityId) {
            case 1:
                target = ((double)targetReport.getOne2oneMeetingCount()) / monthDays;
                break;
            case 2:
                target = ((double)targetReport.getDemoMeetingCount()) / monthDays;
                break;
            case 3:
                target = ((double)targetReport.getOrgMeetingCount()) / monthDays;
                break;
            case 4:
                target = ((double)targetReport.getUnorgMeetingCount()) / monthDays;
                break;
            case 5:
                target = ((double)targetReport.getFieldMeetingCount()) / monthDays;
                break;
            case 6:
                target = ((double)targetReport.getRetailerMeetingCount()) / monthDays;
                break;
        }
        // Day of month, 1 to 31, so target * currentDay is the count expected by today, counting
        // today as complete.
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        double progressPercent = -1;
        // A zero monthly target leaves progressPercent at -1, so pt is -100 and the result is red.
        // The guard also avoids dividing by zero.
        if (target > 0) {
        switch (acitvityId) {
            case 1:
                progressPercent = (double) actualReport.getOne2oneMeetingCount() / (target * currentDay);
                break;
            case 2:
                progressPercent = (double) actualReport.getDemoMeetingCount() / (target * currentDay);
                break;
            case 3:
                progressPercent = (double) actualReport.getOrgMeetingCount() / (target * currentDay);
                break;
            case 4:
                progressPercent = (double) actualReport.getUnorgMeetingCount() / (target * currentDay);
                break;
            case 5:
                progressPercent = (double) actualReport.getFieldMeetingCount() / (target * currentDay);
                break;
            case 6:
                progressPercent = (double) actualReport.getRetailerMeetingCount() / (target * currentDay);
                break;
        }
        }

        // Example: a monthly target of 30 over 30 days, on day 10 with 8 done, gives 8 / 10 = 0.8,
        // so pt is 80 and the bar is yellow (75 to under 90). At 9 done, pt is 90 and the bar is
        // green.
        double pt = progressPercent * 100;
        if (pt < 75) {
            return getResources().getDrawable(R.drawable.progress_horizontal_red);
        } else if (pt < 90) {
            return getResources().getDrawable(R.drawable.progress_horizontal_yellow);
        } else {
            return getResources().getDrawable(R.drawable.progress_horizontal_green);
        }
    }

    /**
     * Uses the same pace-to-date computation as getProgressDrawable but returns a color int for
     * tinting icons. It applies wider bands: under 25 is red, 25 to under 75 is yellow, 75 and up
     * is green.
     */
    public int getProgressColor(int acitvityId) {
        WeBelraRaReport actualReport = report.getActualBelraRaReport();
        WeBelraRaReport targetReport = report.getTargetBelraRaReport();
        // As in getProgressDrawable, an unknown id or a zero target keeps the sentinel -1, giving
        // pt = -100 and red.
        double target = -1;
        int monthDays = DateUtils.getMaxDaysInCurrentMonth();
        switch (acitvityId) {
            case 1:
                target = ((double)targetReport.getOne2oneMeetingCount()) / monthDays;
                break;
            case 2:
                target = ((double)targetReport.getDemoMeetingCount()) / monthDays;
                break;
            case 3:
                target = ((double)targetReport.getOrgMeetingCount()) / monthDays;
                break;
            case 4:
                target = ((double)targetReport.getUnorgMeetingCount()) / monthDays;
                break;
            case 5:
                target = ((double)targetReport.getFieldMeetingCount()) / monthDays;
                break;
            case 6:
                target = ((double)targetReport.getRetailerMeetingCount()) / monthDays;
                break;
        }
        // Expected count by today is the daily pace times the day of month. For example, a target
        // of 31 in a 31-day month on day 20 expects 20.
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        double progressPercent = -1;
        if (target > 0) {
        switch (acitvityId) {
            case 1:
                progressPercent = (double) actualReport.getOne2oneMeetingCount() / (target * currentDay);
                break;
            case 2:
                progressPercent = (double) actualReport.getDemoMeetingCount() / (target * currentDay);
                break;
            case 3:
                progressPercent = (double) actualReport.getOrgMeetingCount() / (target * currentDay);
                break;
            case 4:
                progressPercent = (double) actualReport.getUnorgMeetingCount() / (target * currentDay);
                break;
            case 5:
                progressPercent = (double) actualReport.getFieldMeetingCount() / (target * currentDay);
                break;
            case 6:
                progressPercent = (double) actualReport.getRetailerMeetingCount() / (target * currentDay);
                break;
        }
        }

        double pt = progressPercent * 100;
        // With the 8-of-10 example above, pt is 80, so the icon is green while the matching bar is
        // yellow. At 2 of 10, pt is 20 and the icon is red.
        if (pt < 25) {
            return getResources().getColor(R.color.red_primary);
        } else if (pt < 75) {
            return getResources().getColor(R.color.progress_yellow);
        } else {
            return getResources().getColor(R.color.progress_green);
        }
    }
}
