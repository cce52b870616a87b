/*
 * Shows a month-by-month table of planned and actual counts per village. Loading waits until both
 * the district list and the field agent list report their last batch; markLoaded counts these, and
 * once both are in, loadDataSources fills the month spinner with the current month and the eleven
 * before it. Picking a month clears the table, fetches that month's report on a background thread
 * and hands the JSON to populateReport. populateReport groups planned and actual records into
 * villageCounts by agent code, village code and type before a UI-thread task renders them.
 * VillageRow builds one table row of five planned, actual and percentage groups, and clearRows
 * removes the rows it recorded.
 */
package app.ui.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import observer.ModelObserver;
import app.text.StringUtils;
import app.crash.Logger2;
import app.model.BaseModel;
import app.model.ModelList;
import app.network.RequestManager;
import app.network2.AuthJsonObjectRequest;
import app.report2.ViewUtils;
import app.dialog.ProgressDialogFragment;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistrictList;
import com.torrarex.swal.tm.core.UpFieldAgentList;
import com.torrarex.swal.tm.core.UpVillage;
import com.torrarex.swal.tm.core.UpVillageList;
import com.torrarex.swal.tm.ui.HomeScreenTabActivity;
import com.torrarex.swal.tm.webentitites.WePerformanceReport;
import com.torrarex.swal.tm.webentitites.WeVillageTypeCount;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;
import app.util.AppUtils;

@EActivity
public class PerformanceReportActivity extends Activity implements AdapterView.OnItemSelectedListener, ModelObserver {

    /**
     * One report line for a village: five planned/actual count pairs, filled by the caller before
     * addRow, which computes the matching percentN values and appends the row. The cell field is
     * reused for every cell, so after addRow it points at the last percentage cell.
     */
    public class VillageRow {
        public long actualCount1;
        public long actualCount2;
        public long actualCount3;
        public long actualCount4;
        public long actualCount5;

        public TextView cell;
        public float percent1;
        public float percent2;
        public float percent3;
        public float percent4;
        public float percent5;
        public long plannedCount1;
        public long plannedCount2;
        public long plannedCount3;
        public long plannedCount4;
        public long plannedCount5;
        public String villageCode;
        public String villageName;


        public void addRow() {
            TableRow row = new TableRow(PerformanceReportActivity.this);

            cell = PerformanceReportActivity.createCell(PerformanceReportActivity.this, 1);
            cell.setText(villageName);
            row.addView(cell);

            cell = PerformanceReportActivity.createCell(PerformanceReportActivity.this, 2);
            cell.setText(villageCode);
            row.addView(cell);

            cell = PerformanceReportActivity.createCell(PerformanceReportActivity.this, 3);
            cell.setText("" + plannedCount1);
            row.addView(cell);

            cell = PerformanceReportActivity.createCell(PerformanceReportActivity.this, 4);
            cell.setText("" + actualCount1);
            row.addView(cell);

            cell = PerformanceReportActivity.createCell(PerformanceReportActivity.this, 5);
            try {
                // A long times a float gives float division, so 3 actual against 4 planned yields
                // 75.0.
                percent1 = actualCount1 * 100.0f / plannedCount1;
            } catch (ArithmeticException ae) {
                percent1 = 0.0f;
            }
            // Float division by zero does not throw: 0 of 0 gives NaN and 5 of 0 gives Infinity,
            // and both are shown as 0.00%.
            if (Float.isNaN(percent1) || Float.isInfinite(percent1)) {
                percent1 = 0.0f;
            }
            // Formatting uses the default locale, so the decimal separator follows the device, for
            // example 75.00%.
            cell.setText(String.format("%.2f", percent1) + "%");
            row.addView(cell);

            cell = PerformanceReportActivity.createCell(PerformanceReportActivity.this, 6);
            cell.setText("" + plannedCount2);
            row.addView(cell);

            cell = PerformanceReportActivity.createCell(PerformanceReportActivity.this, 7);
            cell.setText("" + actualCount2);
            row.addView(cell);

            cell = PerformanceReportActivity.createCell(PerformanceReportActivity.this, 8);
            try {
                percent2 = actualCount2 * 100.0f / plannedCount2;
            } catch (ArithmeticException ae) {
                percent2 = 0.0f;
            }
            if (Float.isNaN(percent2) || Float.isInfinite(percent2)) {
                percent2 = 0.0f;
            }
            cell.setText(String.format("%.2f", percent2) + "%");
            row.addView(cell);

            cell = PerformanceReportActivity.createCell(PerformanceReportActivity.this, 9);
            cell.setText("" + plannedCount3);
            row.addView(cell);

            cell = PerformanceReportActivity.createCell(PerformanceReportActivity.this, 10);
            cell.setText("" + actualCount3);
            row.addView(cell);

            cell = PerformanceReportActivity.createCell(PerformanceReportActivity.this, 11);
            try {
                percent3 = actualCount3 * 100.0f / plannedCount3;
            } catch (Exception ae) {
                percent3 = 0.0f;
            }
            if (Float.isNaN(percent3) || Float.isInfinite(percent3)) {
                percent3 = 0.0f;
            }
            cell.setText(String.format("%.2f", percent3) + "%");
            row.addView(cell);

            cell = PerformanceReportActivity.createCell(PerformanceReportActivity.this, 12);
            cell.setText("" + plannedCount4);
            row.addView(cell);

            cell = PerformanceReportActivity.createCell(PerformanceReportActivity.this, 13);
            cell.setText("" + actualCount4);
            row.addView(cell);

            cell = PerformanceReportActivity.createCell(PerformanceReportActivity.this, 14);
            try {
                percent4 = actualCount4 * 100.0f / plannedCount4;
            } catch (Exception ae) {
                percent4 = 0.0f;
            }
            if (Float.isNaN(percent4) || Float.isInfinite(percent4)) {
                percent4 = 0.0f;
            }
            cell.setText(String.format("%.2f", percent4) + "%");
            row.addView(cell);

            // The fifth group repeats the planned, actual and percentage cells with the same zero
            // guard.
            cell = PerformanceReportActivity.createCell(PerformanceReportActivity.this, 12);
            cell.setText("" + plannedCount5);
            row.addView(cell);

            cell = PerformanceReportActivity.createCell(PerformanceReportActivity.this, 13);
            cell.setText("" + actualCount5);
            row.addView(cell);

            cell = PerformanceReportActivity.createCell(PerformanceReportActivity.this, 14);
            try {
                percent5 = actualCount5 * 100.0f / plannedCount5;
            } catch (Exception ae) {
                percent5 = 0.0f;
            }
            if (Float.isNaN(percent5) || Float.isInfinite(percent5)) {
                percent5 = 0.0f;
            }
            cell.setText(String.format("%.2f", percent5) + "%");
            row.addView(cell);

            // Recording the row in tableRows is what lets clearRows remove it when another month
            // is chosen.
            tableLayout.addView(row);
            tableRows.add(row);
        }
    }


    /**
     * Orders field agent codes by agent name, case-insensitively through lowercase; if either code
     * is null the two count as equal. The agent list is taken once, when the comparator is built.
     */
    public class FieldAgentNameComparator implements Comparator {
        public UpFieldAgentList fieldAgents = UpCoreSystem.getFieldAgentList();

        @Override
        public int compare(Object first, Object second) {
            String faCode1 = (String) first;
            String faCode2 = (String) second;
            if (faCode1 != null && faCode2 != null) {
                return this.fieldAgents.getFieldAgentByCode(faCode1).getName().toLowerCase()
                        .compareTo(this.fieldAgents.getFieldAgentByCode(faCode2).getName().toLowerCase());
            } else {
                return 0;
            }

        }
    }

    /**
     * Orders village codes by village name in the same way, returning 0 when either code is null
     * or either village is not found.
     */
    public class VillageNameComparator implements Comparator {
        public UpVillageList villages = UpVillageList.getInstance();

        @Override
        public int compare(Object first, Object second) {
            String villageCode1 = (String) first;
            String villageCode2 = (String) second;
            if (villageCode1 != null && villageCode2 != null) {
                UpVillage village1 = this.villages.getVillage(villageCode1, true);
                UpVillage village2 = this.villages.getVillage(villageCode2, true);
                return (village1 == null || village2 == null) ? 0 : village1.getName().toLowerCase().compareTo(village2.getName().toLowerCase());
            } else {
                return 0;
            }

        }
    }


    /**
     * Removes only the rows that addRow recorded, so any other children of tableLayout stay; a
     * null or empty list does nothing.
     */
    public final void clearRows()
    {
        if((tableRows!= null) && (tableRows.size()!=0) ) {
            Iterator<TableRow> rows = tableRows.iterator();
            while(rows.hasNext()) {
                TableRow row = rows.next();
                tableLayout.removeView(row);
            }
          tableRows.clear();
        }
    }

    /**
     * Closes the loading dialog that showProgress opened for the same count, and does nothing when
     * no such fragment is present. It is called from the request thread as well as from the UI
     * thread.
     */
    @UiThread
    public void dismissProgress(int count) {

        Fragment progressDialog = StringUtils.findFragment("", count, getFragmentManager());

        if (progressDialog != null) {
            ((DialogFragment) progressDialog).dismiss();
        }
    }


    @ViewById
    public DrawerLayout drawerLayout;

    @ViewById
    public Spinner monthSpinner;

    @ViewById
    public TableLayout tableLayout;

    @ViewById
    public HorizontalScrollView scrollView;

    public void loadDataSources()
    {

        // While either list is still loading, the dialog is shown and the lists are observed;
        // markLoaded calls this method again once both have finished.
        if (this.requiredLoads.size() != this.completedLoads.size()) {
          this.showProgress(1);
           Iterator<String> requiredLoadsIter = requiredLoads.iterator();
          while(requiredLoadsIter.hasNext()) {
              String appCode = requiredLoadsIter.next();
              if(appCode.equals("district_list")) {
                  UpDistrictList.getInstance().attach(this);
              }else if(appCode.equals("FO_list")) {
                  UpCoreSystem.getFieldAgentList().attach(this);
              }

          }
          return;
    }

        // The spinner gets one entry per entry of monthLabels, twelve as filled in onCreate.
        String monthNames[] = new String[monthLabels.size()];
        Calendar cal = Calendar.getInstance();

        // Entry 0 is the current month and each later entry is one month earlier, with the year
        // taken from the calendar so labels cross into earlier years. Each label is the first
        // three characters of getMonthName(month), a space and the year.
        for(int i=0 ; i<monthLabels.size() ; i++) {
          monthNames[i] =  AppUtils.getMonthName(cal.get(Calendar.MONTH)).substring(0,3) + " " + cal.get(Calendar.YEAR);
          cal.add(Calendar.MONTH,-1);
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, monthNames);
        
        monthSpinner.setAdapter(spinnerArrayAdapter);
        // A Spinner reports its first selection to this listener once laid out, so the newest
        // month loads without a tap.
        monthSpinner.setOnItemSelectedListener(this);
        AppUtils.trackScreenView("Performance Report", "TM");
        return;
    }

    /**
     * Shows a non-cancelable loading dialog tagged with the count; only count 1 is acted on, and
     * any other value does nothing.
     */
    public final void showProgress(int count) {
        FragmentManager fm = getFragmentManager();
        if(count == 1) {
          ProgressDialogFragment progressFragment = ProgressDialogFragment.newInstanceWithCancel("Loading ...", false);
          progressFragment.setCancelable(false);
          progressFragment.show(fm, count + "");
        }
    }

    /**
     * Records one finished list. It is synchronized so concurrent callbacks add to completedLoads
     * one at a time; only the sizes are compared, so the call that makes the two counts equal
     * posts the dismissal and the second loadDataSources pass to the UI thread.
     */
    public final synchronized void markLoaded(String appCode) {
        completedLoads.add(appCode);
        if (requiredLoads.size() == completedLoads.size()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PerformanceReportActivity.this.dismissProgress(1);
                    PerformanceReportActivity.this.loadDataSources();
                }
            });
        }
    }

    @Override
    public void initFromAttach(Class cls, Object... args) {
        if(cls == UpDistrictList.class) {
          ModelList districtList = UpDistrictList.getInstance();
          if (districtList.isLastBatch()) {
            markLoaded("district_list");
            districtList.detach(this);
          }
        }else if(cls == UpFieldAgentList.class) {
          ModelList faList = UpCoreSystem.getFieldAgentList();
          if (faList.isLastBatch()) {
            markLoaded("FO_list");
            faList.detach(this);
          }
        }
    }

    public static final String TAG = PerformanceReportActivity.class.getSimpleName();

    /**
     * Three-letter month labels indexed from 0; onItemSelected maps a spinner entry back to its
     * index here.
     */
    public List<String> monthLabels;
    public static String otherLabel = "Other";

    /**
     * Rows currently shown in tableLayout, filled by addRow and emptied by clearRows.
     */
    public List<TableRow> tableRows;
    public androidx.legacy.app.ActionBarDrawerToggle drawerToggle;
    public CharSequence openedTitle;
    public CharSequence closedTitle;
    /**
     * True between onResume and onPause; the request thread reads it to decide whether to show the
     * error dialog.
     */
    public boolean isResumed;
    /**
     * Codes of the lists that must finish loading before the spinner is filled, and of those
     * already finished.
     */
    public List<String> requiredLoads;
    public List<String> completedLoads;

    /**
     * Keyed by agent code, then village code, then a list of two-slot pairs; null until the first
     * month is selected and replaced with an empty map on each selection.
     */
    public HashMap<String,HashMap<String,List<WeVillageTypeCount[]>>> villageCounts = null;

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        Logger2.installCrashHandler(this, HomeScreenTabActivity.class);
        this.monthLabels = new ArrayList();
        // Labels for months 0 to 11, cut to three characters to match the month part of the
        // spinner entries built in loadDataSources.
        for (int i = 0; i < 12; i++) {
            this.monthLabels.add(AppUtils.getMonthName(i).substring(0, 3));
        }

        this.tableRows = new ArrayList();
        this.requiredLoads =  new ArrayList();

        // Both codes must be marked by markLoaded before loadDataSources fills the spinner.
        this.requiredLoads.add("district_list");
        this.requiredLoads.add("FO_list");

        this.completedLoads = new ArrayList();

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public void onDestroy() {
        // Detaching from both lists stops them from notifying this activity once it is gone.
        UpDistrictList.getInstance().detach(this);
        UpCoreSystem.getFieldAgentList().detach(this);
        super.onDestroy();
    }


    /**
     * Runs on the request thread. It needs villageCounts to be non-null, which onItemSelected
     * ensures before sending the request. It fills the map from the report's planned and actual
     * lists, and either list may be null, in which case it is skipped.
     */
    public static void populateReport(PerformanceReportActivity activity, JSONObject responseObj)
    {

        Gson jMapper = new Gson();

        Logger2.log(4, TAG, responseObj.toString());

        WePerformanceReport report = jMapper.fromJson(responseObj.toString(), WePerformanceReport.class);

        List<WeVillageTypeCount> listPerVisitCount = report.getPlannedPerformanceReports();
        List<WeVillageTypeCount> listActVisitCount = report.getActualPerformanceReports();

        if (listPerVisitCount != null) {
          for(WeVillageTypeCount tempRecord : listPerVisitCount) {
            Logger2.debug(TAG,"code  "+tempRecord.getVillageCode() + " Village "+ tempRecord.getVillageName());
            HashMap<String,List<WeVillageTypeCount[]>> faWiseList = activity.villageCounts.get(tempRecord.getFaCode());
            if(faWiseList == null) {
                faWiseList = new HashMap<String,List<WeVillageTypeCount[]>>();
                activity.villageCounts.put(tempRecord.getFaCode(), faWiseList);
            }

           List<WeVillageTypeCount[]> vTypeList = faWiseList.get(tempRecord.getVillageCode());

           if(vTypeList == null) {
                vTypeList = new ArrayList<WeVillageTypeCount[]>();
                faWiseList.put(tempRecord.getVillageCode(), vTypeList);
           }

            // slot 0 holds the planned count, slot 1 the actual count
            WeVillageTypeCount[] vTypeCntPair = new WeVillageTypeCount[2];
            // Every planned record gets its own pair, even when the village already has one of the
            // same type.
            vTypeCntPair[0] = tempRecord;
            vTypeList.add(vTypeCntPair);
         }
        }

        if (listActVisitCount != null) {
            for(WeVillageTypeCount tempRecord : listActVisitCount) {
                Logger2.debug(TAG,"code  "+tempRecord.getVillageCode() + " Village "+ tempRecord.getVillageName());
                HashMap<String,List<WeVillageTypeCount[]>> faWiseList = activity.villageCounts.get(tempRecord.getFaCode());
                if(faWiseList == null) {
                    faWiseList = new HashMap<String,List<WeVillageTypeCount[]>>();
                    activity.villageCounts.put(tempRecord.getFaCode(), faWiseList);
                }

                List<WeVillageTypeCount[]> vTypeList = faWiseList.get(tempRecord.getVillageCode());

                // First record for this village: it becomes a pair with only the actual slot set.
                if(vTypeList == null) {
                   vTypeList = new ArrayList<WeVillageTypeCount[]>();
                   faWiseList.put(tempRecord.getVillageCode(), vTypeList);

                   WeVillageTypeCount[] vTypeCntPair = new WeVillageTypeCount[2];
                   vTypeCntPair[1] = tempRecord;
                   vTypeList.add(vTypeCntPair);
                   continue;
                }


                // attach the actual count to the planned entry of the same type, if any
                Iterator<WeVillageTypeCount[]> iter = vTypeList.iterator();
                // ptr counts pairs passed without a match, and a break leaves it below the list
                // size.
                int ptr = 0;
                while(iter.hasNext()) {
                     WeVillageTypeCount[] vTypeCntRecs = iter.next();
                     if(vTypeCntRecs[0] != null) {
                       if(vTypeCntRecs[0].getType().equals(tempRecord.getType())) {
                         vTypeCntRecs[1] = tempRecord;
                         break;
                       }
                      }
                     ptr++;
                }

                // Example: with pairs of type A and B, an actual B breaks at ptr 1, so nothing is
                // added; an actual C leaves ptr at 2, the size, and gets a new pair with an empty
                // planned slot.
                if(ptr == vTypeList.size()) {
                    WeVillageTypeCount[] vTypeCntRecs = new WeVillageTypeCount[2];
                    vTypeCntRecs[1] = tempRecord;
                    vTypeList.add(vTypeCntRecs);
                }
            }
        }

        // The map is handed to VillageTypeReportTask on the UI thread, since table views may only
        // change there.
        VillageTypeReportTask villageTypeTask = new VillageTypeReportTask(activity);
        activity.runOnUiThread(villageTypeTask);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each selection starts fresh: the dialog is shown, old rows are removed and a new map is
        // created before the request goes out.
        showProgress(1);
        clearRows();
        villageCounts = new HashMap<String,HashMap<String,List<WeVillageTypeCount[]>>>();
        long employeeId = UpCoreSystem.getEmployee().getResourceId();
        String selectedMonth = monthSpinner.getSelectedItem().toString();
        // Entries read like "Mar" plus a year. The part before the space is looked up in
        // monthLabels, so "Mar" gives month 2, and the part after the space becomes the year.
        int monthIndex = monthLabels.indexOf(selectedMonth.substring(0, selectedMonth.indexOf(" ")));
        String selectedYear = monthSpinner.getSelectedItem().toString();

        // The URL carries the employee resource id in the path and the 0-based month and the year
        // as query parameters.
        final String url = "https://mobility.vendor.example/AppServWeb/api/AppWebService" + "/" + "performance-report" + "/" + employeeId + "?month=" + monthIndex + "&year=" + selectedYear.substring(selectedYear.indexOf(" ") + 1).trim();
        Logger2.log(4, TAG, "request: " + url);

        (new Thread(new Runnable() {
            @Override
            public void run() {

                RequestFuture<JSONObject> future = RequestFuture.newFuture();
                JSONObject jsonObject = new JSONObject();
                // The future serves as both success and error listener, so future.get below blocks
                // this thread until Volley answers and throws ExecutionException on an error
                // response.
                AuthJsonObjectRequest jsonRequest = new AuthJsonObjectRequest(Request.Method.GET, url, jsonObject, future, future);
                RequestManager.getInstance().addToRequestQueue(jsonRequest);
                try {
                    JSONObject reportJson = future.get();

                    // A null body skips the report but still closes the dialog.
                    if (reportJson != null) {
                        PerformanceReportActivity.populateReport(PerformanceReportActivity.this, reportJson);
                    }

                    dismissProgress(1);

                } catch (Exception e) {
                    if (e instanceof ExecutionException) {
                        // Only an ExecutionException, which wraps request failures, goes to the
                        // shared sync error handler; every failure still closes the dialog and is
                        // logged.
                        UpCoreSystem.handleSyncError((ExecutionException) e);
                    }
                    dismissProgress(1);
                    Logger2.error(TAG, e);
                    // The alert is shown only while the activity is in the foreground, and it is
                    // posted to the UI thread because this is the request thread.
                    if (isResumed) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(PerformanceReportActivity.this).setMessage("No data received").create().show();
                            }
                        });
                    }
                }
            }
        })).start();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onPause() {
        this.isResumed = false;
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // syncState aligns the drawer icon with the drawer state after a restore, and it runs only
        // when a toggle has been set.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onResume() {
        this.isResumed = true;
        super.onResume();
    }

    @Override
    public void updateBatchLoaded(Class cls, Class modelClass, List list, boolean lastBatch) {
        // Only the last batch counts: the matching list is marked loaded and this observer is
        // detached through ViewUtils.detachInBackground.
        if (lastBatch) {
            if (cls == UpDistrictList.class) {
                UpDistrictList districtList = UpDistrictList.getInstance();
                markLoaded("district_list");
                ViewUtils.detachInBackground(this, districtList);

            }else if (cls == UpFieldAgentList.class) {
                UpFieldAgentList faList = UpCoreSystem.getFieldAgentList();
                markLoaded("FO_list");
                ViewUtils.detachInBackground(this, faList);

            }
        }
    }

    @Override
    public void updateModelAdded(Class cls, Class modelClass, BaseModel model) {
    }

    @Override
    public void updateModelRemoved(Class cls, Class modelClass, BaseModel model) {

    }

    /**
     * Builds one bordered, centered cell placed in the given table column, with padding from
     * cell_padding.
     */
    public static TextView createCell(PerformanceReportActivity activity,  int column)
    {
        TextView cell = new TextView(activity);
        cell.setBackgroundResource(R.drawable.table_bg);
        cell.setGravity(Gravity.CENTER);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
        layoutParams.column = column;
        cell.setLayoutParams(layoutParams);
        // getDimension returns pixels as a float, and the cast drops any fraction.
        int padding = (int)activity.getResources().getDimension(R.dimen.cell_padding);
        cell.setPadding(padding, padding, padding, padding);
        return cell;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // When a toggle is set, it gets the first chance to handle the item, such as the home
        // button.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(menuItem)) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
