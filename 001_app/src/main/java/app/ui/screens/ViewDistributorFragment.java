/*
 * Shows each distributor's outstanding amounts split into age slabs, with summary totals in lakhs.
 * loadOutstandingTotals runs off the main thread and walks every distributor's outstanding entries
 * and their per-slab amounts. It adds one DistributorItem per distributor to items and adds the
 * rounded slab sums into the total fields. It then sorts items by name and, on the UI thread,
 * writes the totals into summaryHolder and hands items to outstandingAdapter. distributors, items,
 * summaryHolder and outstandingAdapter must be assigned before it runs. The adapter recomputes the
 * same slab sums for each row in getView, and its filter narrows the rows through a SearchIndex
 * over items.
 */
package app.ui.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.model.ModelList;
import app.util.AppUtils;

import app.common.SearchIndex;
import app.common.ToastHelper;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EFragment;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.core.UpOutstanding;
import com.torrarex.swal.tm.core.UpOutstandingPerSlab;
import com.torrarex.swal.tm.core.UpOutstandingSlab;
import com.torrarex.swal.tm.ui.custom.SlidingTabLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

@EFragment
public class ViewDistributorFragment extends Fragment {

	public DistributorList items;
	public List<UpDistributor> distributors;
	/**
	 * These totals start at zero and loadOutstandingTotals only ever adds to them.
	 */
	public double grandTotal = 0.0;
	public double lessThan30Total = 0.0;
	public double between31And60Total = 0.0;
	public double between61And90Total = 0.0;
	public double moreThan90Total = 0.0;
	public double unusedTotal = 0.0;

	public OutstandingAdapter outstandingAdapter;
	public ViewPager viewPager;
	public SlidingTabLayout tabLayout;
	public DistributorListFragment summaryViews;
	public DistributorTotalFragment summaryHolder;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not a
		// DistributorListActivity.
		DistributorListActivity distributorListActivity = (DistributorListActivity) activity;
		AppUtils.trackScreenView("View Distributor", "TM");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(R.string.title_view_distributor);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both ids must exist in the fragment's layout, or the fields stay null.
		tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs_view_distributor);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager_view_distributor);
	}

	/**
	 * AndroidAnnotations runs this method on a background thread, which is why the view updates
	 * below are posted through runOnUiThread.
	 */
	@Background
	public void loadOutstandingTotals() {

		double moreThan90 = 0.0;
		double less_30 = 0.0;
		double between_31_60 = 0.0;
		double between_61_90 = 0.0;
		double between_83_90 = 0.0;
		double between_87_90 = 0.0;
		for (int i = 0; i < distributors.size(); i++) {

			UpDistributor td = distributors.get(i);
			// Only the distributor and its full name are kept; the three zero arguments are not
			// stored by DistributorItem.
			DistributorItem dItem = new DistributorItem(td, td.getFullName(), 0,
					0, 0);
			items.add(dItem);

			ModelList<UpOutstanding> outStandingList = dItem.distributor
					.getOutstandingList();

			// The sums are reset for each distributor, so the values added below hold only that
			// distributor's own amounts.
			less_30 = 0.0;
			between_31_60 = 0.0;
			between_61_90 = 0.0;
			moreThan90 = 0.0;
			between_83_90 = 0.0;
			between_87_90 = 0.0;
			for (int j = 0; j < outStandingList.size(); j++) {

				ModelList<UpOutstandingPerSlab> outstandingList = outStandingList
						.get(j).getOutStandingPerSlabList();
				outStandingList.get(j).getUnAdjustedReceipt();

				for (int z = 0; z < outstandingList.size(); z++) {

					UpOutstandingPerSlab os = outstandingList.get(z);
					UpOutstandingSlab tempSlab = os.getOutStandingSlab();
					// Amounts from all of the distributor's outstanding entries are summed by slab
					// title, compared with the enum constant names; a title that matches none of
					// them is left out.
					if (tempSlab.getTitle().equals(UpOutstandingSlab.SLAB.LESS_30.name())) {
						less_30 += os.getAmount();
					} else if (tempSlab.getTitle().equals(
							UpOutstandingSlab.SLAB.BETWEEN_31_60.name())) {
						between_31_60 += os.getAmount();

					} else if (tempSlab.getTitle().equals(
							UpOutstandingSlab.SLAB.BETWEEN_83_90.name())) {
						between_83_90 += os.getAmount();

					} else if (tempSlab.getTitle().equals(
							UpOutstandingSlab.SLAB.BETWEEN_87_90.name())) {
						between_87_90 += os.getAmount();

					} else if (tempSlab.getTitle().equals(
							UpOutstandingSlab.SLAB.BETWEEN_61_90.name())) {
						between_61_90 += os.getAmount();
					} else if (tempSlab.getTitle().equals(
							UpOutstandingSlab.SLAB.MORE_90.name())) {
						moreThan90 += os.getAmount();
					}

				}
			}
			// Formatting with "#.##" and parsing back rounds to two decimals; DecimalFormat rounds
			// half-even, so 0.125 becomes 0.12. Locale.US keeps '.' as the separator so
			// parseDouble accepts the text.
			less_30 = Double.parseDouble(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US))
					.format(less_30));
			between_31_60 = Double.parseDouble(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US))
					.format(between_31_60));
			between_83_90 = Double.parseDouble(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US))
					.format(between_83_90));
			between_87_90 = Double.parseDouble(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US))
					.format(between_87_90));
			between_61_90 = Double.parseDouble(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US))
					.format(between_61_90));
			moreThan90 = Double.parseDouble(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US))
					.format(moreThan90));
			// The distributor total covers only the LESS_30, 31–60, 61–90 and over-90 slabs; the
			// 83–90 and 87–90 sums are not included.
			double grandTotal = Double.parseDouble(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US))
					.format(less_30 + between_31_60 + between_61_90 + moreThan90));
			this.grandTotal += grandTotal;
			lessThan30Total += less_30;
			between31And60Total += between_31_60;
			between61And90Total += between_61_90;
			moreThan90Total += moreThan90;
		}

		// Names are sorted case-insensitively, with blank or null names placed last.
		Collections.sort(items, items.nameComparator);

		Activity activity = getActivity();
		// If the fragment is detached by the time the loop ends, getActivity returns null and the
		// views are not updated.
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Totals are shown in lakhs, e.g. 1234567 is shown as 12.346.
				String grandtotal = toLakhs(grandTotal)	+ "";
				String lessthan30total  = toLakhs(lessThan30Total) + "";
				String between31And60total = toLakhs(between31And60Total) + "";
				String between61And90total = toLakhs(between61And90Total) + "";
				String totalDistAboveXDays = toLakhs(moreThan90Total) + "";
				String currentCreditLimit = toLakhs(unusedTotal) + "";
				// The unadjusted receipts summary is always set to "0".
				String uncleared_insta_value = "0";

				DistributorTotalFragment dist =  summaryHolder;
				dist.masterOutstandingView.setText(grandtotal);
				dist.thirtyDaysView.setText(lessthan30total);
				dist.days31To60View.setText(between31And60total);
				dist.days61To90View.setText(between61And90total);
				dist.over90DaysView.setText(totalDistAboveXDays);
				dist.unadjustedCreditsView.setText(currentCreditLimit);
				dist.unadjustedReceiptsView.setText(uncleared_insta_value);

				// setItems copies items into a new list, so later filtering replaces that copy and
				// does not change items.
				outstandingAdapter.setItems(items);
				outstandingAdapter.notifyDataSetChanged();
			}
		});
	}

	// Converts an amount to lakhs, rounded to three decimals
	public double toLakhs(double dayValue) {
		// Dividing by 100000 gives lakhs, e.g. 250000 becomes 2.5 and 1234567 becomes 12.34567,
		// which the "#.###" format rounds to 12.346. Locale.US keeps the text parseable by
		// parseDouble.
		DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));

		dayValue = Double.parseDouble(df.format(dayValue / 100000f));
		return dayValue;

	}

	/**
	 * Pages are fixed when the adapter is built: the page count is the length of the fragment
	 * array, titles are looked up at the same positions and so need at least as many entries, and
	 * getItem returns the stored instance.
	 */
	public class DistributorPagerAdapter extends FragmentStatePagerAdapter {
		public Fragment[] fragments;
		public int count;
		public String[] titles;

		public DistributorPagerAdapter(FragmentManager fragmentManager,
									   Fragment fragments[], String[] tabTitles) {
			super(fragmentManager);
			this.fragments = fragments;
			this.count = fragments.length;
			this.titles = tabTitles;
		}

		@Override
		public int getCount() {
			return this.count;
		}

		@Override
		public CharSequence getPageTitle(int pos) {
			// Generate title based on item position
			return this.titles[pos];
		}

		@Override
		public Fragment getItem(int position) {

			return this.fragments[position];
		}
	}

	// Distributor list with their outstanding details
	public class DistributorList extends Vector<DistributorItem> {

		public DistributorList() {
			super();
		}

		public DistributorList(Collection<? extends DistributorItem> c) {
			super(c);
		}

		/**
		 * Null or whitespace-only names sort after all named items, and two blank names compare
		 * equal. Otherwise the order is case-insensitive, so "alpha" comes before "Beta".
		 */
		public Comparator<DistributorItem> nameComparator = new Comparator<DistributorItem>() {
			@Override
			public int compare(DistributorItem lhs, DistributorItem rhs) {
				if ((lhs.name == null || lhs.name.trim().isEmpty())
						&& (rhs.name == null || rhs.name.trim().isEmpty()))
					return 0;
				if (lhs.name == null || lhs.name.trim().isEmpty())
					return 1;
				if (rhs.name == null || rhs.name.trim().isEmpty())
					return -1;
				return lhs.name.compareToIgnoreCase(rhs.name);
			}
		};
	}

	/**
	 * An item is searched by its name and holds the distributor whose outstanding list getView
	 * reads.
	 */
	public class DistributorItem implements SearchIndex.Searchable {

		public UpDistributor distributor;
		public String name;

		public DistributorItem(UpDistributor distributor, String name,
				int currentAttended, int targets, int last_attended) {
			this.distributor = distributor;
			this.name = name;
			
		}

		@Override
		public String getSearchableString() {
			return name;
		}
	}

	// Adapter showing each distributor's outstanding amounts
	public class OutstandingAdapter extends BaseAdapter implements Filterable {

		/**
		 * Starts empty and is replaced both by setItems and by the filter's published results.
		 */
		public DistributorList visibleItems = new DistributorList();
		public OutstandingFilter filter;
		public SearchIndex<DistributorItem> searchIndex;

		public void setItems(DistributorList items) {
			this.visibleItems = new DistributorList(items);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (this.visibleItems.isEmpty())
				return 0;
			return this.visibleItems.size();
		}

		@Override
		public Object getItem(int position) {
			return this.visibleItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ItemViewHolder viewHolder;
			// A new row inflates the layout once and stores its looked-up views in a holder in the
			// row's tag; a recycled row reuses that holder.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.lst_element_view_distributor, null);
				viewHolder = new ItemViewHolder();
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.txt_name);
				viewHolder.less30View = (TextView) convertView
						.findViewById(R.id.edt_out_less_30_days_value);
				viewHolder.between31And60View = (TextView) convertView
						.findViewById(R.id.edt_out_31_60_days_value);
				viewHolder.between61And90View = (TextView) convertView
						.findViewById(R.id.txt_out_61_90_days_value);
				viewHolder.over90View = (TextView) convertView
						.findViewById(R.id.edt_out_great_90_days_value);
				viewHolder.totalOutstandingView = (TextView) convertView
						.findViewById(R.id.edt_total_outstanding_value);
				viewHolder.unadjustedReceiptsView = (TextView) convertView
						.findViewById(R.id.edt_unadjusted_receipts_value);
				viewHolder.unadjustedCreditsView = (TextView) convertView
						.findViewById(R.id.edt_unadjusted_credits_value);
				viewHolder.cardView = (CardView) convertView
						.findViewById(R.id.card_view_aging_report);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) convertView.getTag();
			}

			// put all the data of distributor in the viewHolder

			DistributorItem di = visibleItems.get(position);
			viewHolder.nameView.setText(di.name);

			final TextView nameView = viewHolder.nameView;
			

			double moreThan90 = 0.0;
			double less_30 = 0.0;
			double between_31_60 = 0.0;
			double between_61_90 = 0.0;
			double between_83_90 = 0.0;
			double between_87_90 = 0.0;

			double unAdjustedReceipt = 0.0;
			double unAdjustedCredits = 0.0;
			

			// Slab sums are recomputed from the distributor each time a row is shown, with the
			// same slab matching as loadOutstandingTotals.
			ModelList<UpOutstanding> outStandingList = di.distributor
					.getOutstandingList();

			for (int j = 0; j < outStandingList.size(); j++) {

				ModelList<UpOutstandingPerSlab> outstandingList = outStandingList
						.get(j).getOutStandingPerSlabList();

				// Each outstanding entry overwrites these two values, so the row shows the values
				// of the last entry.
				unAdjustedReceipt = outStandingList.get(j).getUnAdjustedReceipt();
				unAdjustedCredits = outStandingList.get(j)
						.getUnAdjustedCredits();

				for (int z = 0; z < outstandingList.size(); z++) {

					UpOutstandingPerSlab os = outstandingList.get(z);
					UpOutstandingSlab tempSlab = os.getOutStandingSlab();
					if (tempSlab.getTitle().equals(UpOutstandingSlab.SLAB.LESS_30.name())) {
						less_30 += os.getAmount();

					} else if (tempSlab.getTitle().equals(
							UpOutstandingSlab.SLAB.BETWEEN_31_60.name())) {
						between_31_60 += os.getAmount();

					} else if (tempSlab.getTitle().equals(
							UpOutstandingSlab.SLAB.BETWEEN_83_90.name())) {
						between_83_90 += os.getAmount();

					} else if (tempSlab.getTitle().equals(
							UpOutstandingSlab.SLAB.BETWEEN_87_90.name())) {
						between_87_90 += os.getAmount();

					} else if (tempSlab.getTitle().equals(
							UpOutstandingSlab.SLAB.BETWEEN_61_90.name())) {
						between_61_90 += os.getAmount();
					} else if (tempSlab.getTitle().equals(
							UpOutstandingSlab.SLAB.MORE_90.name())) {
						moreThan90 += os.getAmount();
					}

				}
			}

			// Each value becomes lakhs rounded to three decimals before display.
			less_30 = toLakhs(less_30);
			between_31_60 = toLakhs(between_31_60);
			between_83_90 = toLakhs(between_83_90);
			between_87_90 = toLakhs(between_87_90);
			between_61_90 = toLakhs(between_61_90);
			moreThan90 = toLakhs(moreThan90);

			unAdjustedReceipt = toLakhs(unAdjustedReceipt);
			unAdjustedCredits = toLakhs(unAdjustedCredits);

			// Put data for Outstanding
			viewHolder.less30View.setText(less_30 + "");
			viewHolder.between31And60View.setText(between_31_60 + "");


			// The int cast truncates, so the cell turns orange only from 1 lakh upward; 0.75
			// truncates to 0 and stays black. The else branch is needed because a recycled row
			// keeps its previous colour.
			if ((int)between_61_90 > 0)
				viewHolder.between61And90View
						.setTextColor(getResources().getColor(R.color.orange_ff9000));
			else
				viewHolder.between61And90View
						.setTextColor(getResources().getColor(R.color.black_000000));
			viewHolder.between61And90View.setText(between_61_90 + "");

			// Same rule in red for the over-90 slab: 1.2 lakhs turns red, while 0.9 stays black.
			if ((int)moreThan90 > 0)
				viewHolder.over90View
						.setTextColor(getResources().getColor(R.color.red_ff0000));
			else
				viewHolder.over90View
						.setTextColor(getResources().getColor(R.color.black_000000));
			viewHolder.over90View.setText(moreThan90 + "");

			// The total adds the already-rounded lakh values of the four main slabs and rounds to
			// two decimals, e.g. 1.234 + 2.345 = 3.579 is shown as 3.58.
			double grand = (less_30 + between_31_60 + between_61_90 +  moreThan90);

			double grandTotal = Double.parseDouble(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(grand));
			viewHolder.totalOutstandingView.setText(grandTotal + "");

			viewHolder.unadjustedReceiptsView.setText(unAdjustedReceipt + "");
			viewHolder.unadjustedCreditsView.setText(unAdjustedCredits + "");

			// The 83–90 and 87–90 values travel to the long-press handler as "a b"; a double's
			// text has no space, so the first space separates them.
			nameView.setTag(between_83_90 + " " + between_87_90);
			convertView.setClickable(true);
			// A plain tap only shows a hint; the values dialog is opened by a long press.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ToastHelper.getInstance().show(
							"Longpress for Outstanding values");
				}
			});

			convertView.setLongClickable(true);
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// Splits the tag at its first space back into the two slab values and passes
					// them on as text.
					String dateString = (String) nameView.getTag();
					int spaceIndex = dateString.indexOf(" ");
					String dateString_83_90 = dateString
							.substring(0, spaceIndex);
					String dateString_87_90 = dateString
							.substring(spaceIndex + 1);
					((DistributorListActivity) getActivity())
							.showOverdueDialog(dateString_83_90,
									dateString_87_90);
					// After the dialog is requested, the card background is set to white.
					viewHolder.cardView
							.setCardBackgroundColor(getResources().getColor(
									R.color.white_ffffff));

					// Returning true consumes the long press, so the click does not also fire.
					return true;
				}

			});
			return convertView;
		}

		@Override
		public Filter getFilter() {
			// One filter is created lazily and reused for all later calls.
			if (filter == null)
				filter = new OutstandingFilter();
			return filter;
		}

		public class OutstandingFilter extends Filter {
			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// An empty constraint returns a copy of every item, in the order items currently
				// has.
				if (constraint.equals("")) {
					results.values = new DistributorList(items);
					results.count = items.size();
					return results;
				}

				DistributorList list = new DistributorList();
				// The search index is rebuilt over the full items list on each filtering pass.
				searchIndex = new SearchIndex<ViewDistributorFragment.DistributorItem>(
						items);
				List<DistributorItem> matches = searchIndex.search(constraint.toString());
				Vector<DistributorItem> interTemp = new DistributorList(matches);
				DistributorItem itemInter = null;
				// Repeated matches are dropped with contains before the result is sorted by name.
				for (int i = 0; i < interTemp.size(); i++) {
					itemInter = interTemp.get(i);
					if (!list.contains(itemInter)) {
						list.add(itemInter);
					}
				}
				Collections.sort(list, list.nameComparator);
				results.values = list;
				results.count = list.size();

				return results;
			}

			@Override
			public void publishResults(CharSequence constraint,
					FilterResults results) {
				// Android calls this on the UI thread with the list built in performFiltering,
				// which replaces the rows shown.
				visibleItems = (DistributorList) results.values;
				notifyDataSetChanged();
			}
		}

		/**
		 * Caches one row's view lookups so that recycled rows skip findViewById.
		 */
		public class ItemViewHolder {

			public CardView cardView;
			public TextView totalOutstandingView;
			public TextView unadjustedReceiptsView;
			public TextView unadjustedCreditsView;
			public TextView nameView;
			public TextView between61And90View;
			public TextView less30View;
			public TextView over90View;
			public TextView between31And60View;

		}
	}
}
