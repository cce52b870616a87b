/*
 * Builds the demo report table. It reads the demo reports from whichever host activity it sits in
 * and turns each report into a row of product name, demo count and follow-up count. The rows are
 * shown through a SimpleAdapter. startDate and endDate are only stored here.
 */
package app.ui.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import app.main.SalesforceApplication;

import com.torrarex.salesforce.core.NsfBrandList;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.ui.ReportActivity;
import com.torrarex.swal.tm.webentitites.WeDate;
import com.torrarex.swal.tm.webentitites.WeDemoReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "Demo Report" tab: demos and follow-ups conducted per product, from the host activity's demo
 * reports for the period startDate to endDate (the host sets both when it loads the reports).
 */
public class DateRangeFragment extends Fragment {

	public WeDate startDate;
	public WeDate endDate;
	public ListView demoList;
	public List<Map<String, String>> rows;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_demo_report, container, false);
		demoList = (ListView) v.findViewById(R.id.table_content_list);

		// Only PerformanceDashboardActivity and ReportActivity supply reports; under any other
		// host demoReports stays null and the list shows empty.
		Activity activity = getActivity();
		List<WeDemoReport> demoReports = null;
		if (activity instanceof PerformanceDashboardActivity) {
			demoReports = ((PerformanceDashboardActivity) activity).demoReports;
		} else if (activity instanceof ReportActivity) {
			demoReports = ((ReportActivity) activity).demoReports;
		}

		NsfBrandList brandList = SalesforceApplication.getBrandList();
		rows = new ArrayList<Map<String, String>>();
		// A null report list leaves rows empty rather than failing, and the adapter is still set.
		if (demoReports != null) {
			for (WeDemoReport report : demoReports) {
				// An initial capacity of 3 matches the three columns.
				HashMap<String, String> row = new HashMap<String, String>(3);
				row.put("PRODUCT NAME", brandList.getBrandByProductCode(report.getProductCode()).getName());
				row.put("DEMOS", report.getDemosConductedCount() + "");
				row.put("FOLLOW UPS", report.getFollowUpConductedCount() + "");
				rows.add(row);
			}
		}
		// The key array and the id array are paired by position: PRODUCT NAME goes to list_col_1,
		// DEMOS to list_col_2 and FOLLOW UPS to list_col_3.
		demoList.setAdapter(new SimpleAdapter(activity, rows, R.layout.demo_report_list,
				new String[] {"PRODUCT NAME", "DEMOS", "FOLLOW UPS"},
				new int[] {R.id.list_col_1, R.id.list_col_2, R.id.list_col_3}));
		return v;
	}
}
