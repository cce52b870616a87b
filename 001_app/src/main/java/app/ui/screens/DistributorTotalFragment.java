/*
 * Fragment that inflates the distributor total layout and then looks up seven TextViews: the
 * master outstanding total, four ageing buckets (up to 30, 31 to 60, 61 to 90 and over 90 days),
 * and unadjusted receipts and credits. It sets no text itself; callers write values through the
 * public fields, which stay null until onViewCreated has run.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrarex.swal.tm.R;

public class DistributorTotalFragment extends Fragment {

	public DistributorTotalFragment() {
	}
	
	public TextView masterOutstandingView;
	public TextView thirtyDaysView;
	public TextView days31To60View;
	public TextView days61To90View;
	public TextView over90DaysView;
	public TextView unadjustedReceiptsView;
	public TextView unadjustedCreditsView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false for attachToRoot leaves the adding of the view to the fragment machinery.
		return inflater.inflate(R.layout
			.fragment_view_distributor_total, container, false);
	}
	
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Lookups run on the fully inflated view; findViewById returns null for any id not in this
		// layout, so each field depends on the layout defining it.
		masterOutstandingView = (TextView) view.findViewById(R.id.txt_master_total_outstanding);
		thirtyDaysView  = (TextView) view.findViewById(R.id.txt_total_30days);
		days31To60View = (TextView) view.findViewById(R.id.txt_total_31_60days);
		days61To90View = (TextView) view.findViewById(R.id.txt_total_61_90days);
		over90DaysView = (TextView) view.findViewById(R.id.txt_total_90days);
		
		unadjustedReceiptsView  = (TextView) view.findViewById(R.id.txt_total_unadjusted_receipts);
		unadjustedCreditsView = (TextView) view.findViewById(R.id.txt_total_unadjusted_credits);
		
	}

}
