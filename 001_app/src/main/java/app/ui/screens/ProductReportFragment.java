/*
 * Builds a product-wise activity table. It takes the product report list from the host activity,
 * either PerformanceDashboardActivity or ReportActivity, and sorts it with ProductNameComparator.
 * Each product's name is looked up in the application's brand list. Only products whose meeting
 * counts are not all zero get a row, and the rows are plain string maps that SimpleAdapter binds
 * to the performance_list columns.
 */
package app.ui.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.main.SalesforceApplication;

import com.torrarex.salesforce.core.NsfBrandList;
import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.ui.ReportActivity;
import com.torrarex.swal.tm.webentitites.WeBelraRaReport;
import com.torrarex.swal.tm.webentitites.WeProductReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductReportFragment extends Fragment {

	public ListView productList;
	/**
	 * One map per displayed product, keyed by the same column names that are passed to the
	 * adapter.
	 */
	public List<Map<String,String>> rows;
	public SimpleAdapter adapter;
	public NsfBrandList brandList;
	
	public TextView productNameHeader;
	public TextView demoHeader;
	public TextView unorganizedHeader;
	public TextView organizedHeader;
	public TextView fieldDayHeader;
	
	public Activity activity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_productwise_report, container, false);

		// Header text is set here for columns 1 and 3 to 6; column 2, which holds the ONE TO ONE
		// counts, gets none from this code.
		productNameHeader = (TextView)v.findViewById(R.id.table_header_col_1);
		demoHeader = (TextView)v.findViewById(R.id.table_header_col_3);
		unorganizedHeader = (TextView)v.findViewById(R.id.table_header_col_4);
		organizedHeader = (TextView)v.findViewById(R.id.table_header_col_5);
		fieldDayHeader = (TextView)v.findViewById(R.id.table_header_col_6);


		//setting up header values
		productNameHeader.setText("PRODUCT NAME");
		demoHeader.setText("DEMO");
		unorganizedHeader.setText("UNORGANIZED MEETING");
		organizedHeader.setText("ORGANIZED MEETING");
		fieldDayHeader.setText("FIELD DAY");

		productList = (ListView)v.findViewById(R.id.table_content_list);
		
		activity = getActivity();
		rows = new ArrayList<Map<String,String>>();
		brandList= SalesforceApplication.getBrandList();
		// Stays null for any other host activity, which leaves the table empty.
		List<WeProductReport> prodReport = null;
		
		if(activity instanceof PerformanceDashboardActivity){
			PerformanceDashboardActivity reportActivity = (PerformanceDashboardActivity)activity;
			prodReport = reportActivity.selectedProducts;
		}
		else if(activity instanceof ReportActivity){
			ReportActivity reportActivity = (ReportActivity)activity;
			prodReport = reportActivity.productReports;
		}
		
		if(prodReport!= null){
			// Collections.sort reorders the activity's own list in place, so the host sees the new
			// order as well.
			Collections.sort(prodReport,new ProductNameComparator(this));
		}
		if(prodReport!= null && !prodReport.isEmpty()){
			for(WeProductReport productReport : prodReport){
					// The material code is mapped to a product through the brand list to get the
					// display name.
					NsfProduct product = brandList.getBrandByProductCode(productReport.getMaterialCode());
					WeBelraRaReport belraRaReport = productReport.getBelraRaReport();
					//for zero condition check
					boolean zeroHit = false;
					// Counts are turned into strings with +"", because SimpleAdapter binds text
					// values taken from these maps.
					HashMap<String, String> row = new HashMap<String, String>(6);
					row.put("PRODUCT NAME", product.getName());
					row.put("ONE TO ONE",belraRaReport.getOne2oneMeetingCount()+"");
					row.put("DEMO",	belraRaReport.getDemoMeetingCount()+"");
					row.put("ORGANIZED MEETING", belraRaReport.getOrgMeetingCount()+"");
					row.put( "UNORGANIZED MEETING", belraRaReport.getUnorgMeetingCount()+"");
					row.put("FIELD DAY", belraRaReport.getFieldMeetingCount()+"");
					//for zero condition check
					for (Map.Entry<String, String> entry : row.entrySet()) {
						if(!entry.getKey().equals("PRODUCT NAME"))
						if (Long.parseLong(entry.getValue())> 0)
						{
							zeroHit = true;
						}
					}
					//for zero condition check
                    if(zeroHit) rows.add(row);
			}
		}
		
		// The from and to arrays pair up by position: PRODUCT NAME goes to list_col_1, ONE TO ONE
		// to list_col_2, and so on through FIELD DAY in list_col_6, matching the header order.
		adapter = new SimpleAdapter(this.getActivity(),rows, R.layout.performance_list,
				new String[] {"PRODUCT NAME","ONE TO ONE","DEMO","UNORGANIZED MEETING","ORGANIZED MEETING","FIELD DAY" },
				new int[] {R.id.list_col_1,R.id.list_col_2,R.id.list_col_3,R.id.list_col_4,R.id.list_col_5,R.id.list_col_6 });

		productList.setAdapter(adapter);
		return v;
	}


}
