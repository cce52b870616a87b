/*
 * Extends ViewDistributorFragment so that loading the outstanding totals runs on the shared
 * ThreadPools.pool executor, and builds the screen's two-tab pager once the view exists.
 * onCreateView keeps the parent's view in rootView, or inflates frag_view_distributor when the
 * parent returns none. onViewCreated fills the inherited fields distributors, outstandingAdapter,
 * items, summaryHolder and summaryViews, then attaches a pager adapter over the Total and
 * Distributor Wise fragments to viewPager and tabLayout. Last, it posts loadOutstandingTotals to
 * the pager, and the parent's loading then runs on a pool thread.
 */
package app.ui.screens;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.executor.ThreadPools;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.core.UpDistributorList;

public final class ViewDistributorFragment_ extends ViewDistributorFragment {

	public View rootView;

	/**
	 * Returns before loading finishes; a RuntimeException from the parent's loading never reaches
	 * the caller.
	 */
	@Override
	public void loadOutstandingTotals() {
		// runs the parent's loading on the background executor
		Runnable task = new Runnable() {

			@Override
			public void run() {
				try {
					ViewDistributorFragment_.super.loadOutstandingTotals();
				} catch (RuntimeException e) {
					// failures of the background load are logged
					Log.e("ViewDistributorFragment_", "Loading outstanding totals failed", e);
				}
			}
		};
		ThreadPools.pool.execute(task);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent's view is used when it provides one.
		this.rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_view_distributor, container, false);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	
		LinearLayout lnrBottom = (LinearLayout) (rootView == null ? null : rootView.findViewById(R.id.lnr_bottom));
        TextView distributor = (TextView) (rootView == null ? null : rootView.findViewById(R.id.txt_distributor_name));
		
		// These views are looked up in the host activity, not in rootView, so they must already be
		// in the activity's layout when onViewCreated runs.
		Button btnTotal = (Button) getActivity().findViewById(R.id.btn_total_tab);
		Button btnDistributor = (Button) getActivity().findViewById(R.id.btn_distributors_tab);
		
		// The distributor list comes from the UpDistributorList singleton each time the view is
		// created.
		distributors = UpDistributorList.getInstance().getModelList();
		
		
		CardView cvValues = (CardView) getActivity().findViewById(R.id.cv_total_values);
		CardView cvTotalTab = (CardView) getActivity().findViewById(R.id.cv_total_tab);
		CardView cvDistributorTab = (CardView) getActivity().findViewById(R.id.cv_distributors_tab);
		LinearLayout llMain = (LinearLayout) getActivity().findViewById(R.id.ll_main);
		LinearLayout llDistributorWise = (LinearLayout) getActivity().findViewById(R.id.ll_distributor_wise);
		
		// Both are assigned before the pager is set up, because the list fragment receives this
		// adapter and the posted load runs only afterwards.
		outstandingAdapter = new OutstandingAdapter();
		items = new DistributorList();
		final String[] PAGE_TITLES = new String[] { "Total", "Distributor Wise" };

			summaryHolder = new DistributorTotalFragment();
			summaryViews = new DistributorListFragment(outstandingAdapter);

			final Fragment[] FRAGMENTS = new Fragment[] { summaryHolder, summaryViews };
			// Adapter returning a fragment for each of the two tabs.
			DistributorPagerAdapter adapter = new DistributorPagerAdapter(getFragmentManager(), FRAGMENTS, PAGE_TITLES);
			
			viewPager.setAdapter(adapter);
			
			
			// Tabs split the width evenly and take their indicator colors from a
			// TabIndicatorColorizer bound to this fragment.
			tabLayout.setDistributeEvenly(true);
			tabLayout.setCustomTabColorizer(new TabIndicatorColorizer(this));
			
			
			
			tabLayout.setViewPager(viewPager);
			tabLayout.setOnPageChangeListener(new DistributorPageChangeListener(this));
			// Started last, after outstandingAdapter and items have been assigned above, once the
			// pager is attached: the totals are shown on its first page, which its first layout makes.
			viewPager.post(this::loadOutstandingTotals);
	}
}
