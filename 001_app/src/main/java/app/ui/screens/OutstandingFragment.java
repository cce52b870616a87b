/*
 * Shows a sales summary header followed by a list of distributors that have money overdue by more
 * than 90 days, ordered by overdue amount. LoadTask does the work in the background: it fills
 * businessValues from the first value-of-business record and from collections summed over all
 * distributors, then builds one DistributorRow per qualifying distributor into distributors and
 * sorts them. onPostExecute hands both to OutstandingAdapter, which draws the summary at position
 * 0 and the rows after it. sortOrder and sortField are shared by LoadTask and toggleSort, which
 * re-sorts distributors and resets the adapter's items.
 */
package app.ui.screens;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.core.UpDistributorList;
import com.torrarex.swal.tm.core.UpOutstanding;
import com.torrarex.swal.tm.core.UpOutstandingPerSlab;
import com.torrarex.swal.tm.core.UpOutstandingSlab;
import com.torrarex.swal.tm.core.UpValueOfBusiness;
import com.torrarex.swal.tm.ui.BaseDistributorActivity_;
import app.crash.Logger2;
import app.model.ModelList;
import app.text.StringUtils;
import app.util.AppUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

@EFragment
public class OutstandingFragment extends Fragment implements AdapterView.OnItemClickListener {


    /**
     * Written by LoadTask.doInBackground and passed to the adapter in onPostExecute; the header
     * row reads its fields when it is bound.
     */
    public BusinessValues businessValues;

    /**
     * Built by LoadTask; toggleSort sorts this same list in place and then copies it into the
     * adapter.
     */
    public DistributorList distributors;

    @ViewById
    public RecyclerView list;
    @ViewById
    public ProgressBar progressBar;

    @ViewById
    public Button sortButton;
    public OutstandingAdapter adapter;
    public LoadTask loadTask;
    /**
     * Set in onCreate to DESC by AMOUNT, read by LoadTask when it sorts, and changed by
     * toggleSort.
     */
    public SortOrder sortOrder;
    public SortField sortField;

    public static final String TAG = OutstandingFragment.class.getSimpleName();

    /**
     * Passes the value through AppUtils.roundToString, parses that text back to a double, then
     * formats it with AppUtils.formatDecimal; the overdue, receipt and credit columns are
     * formatted the same way inline.
     */
    public static String formatAmount(double value) {
        return AppUtils.formatDecimal(Double.parseDouble(AppUtils.roundToString(value)));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
        // Position and id are ignored, so every item opens the same screen with the same extra.
        Intent intent = new Intent(getActivity(), BaseDistributorActivity_.class);
        intent.putExtra("launchActivity", 6);
        startActivity(intent);
    }

    /**
     * Flips only between amount ascending and amount descending: AMOUNT ASC becomes AMOUNT DESC,
     * and any other state, including the starting DESC, becomes AMOUNT ASC. It relies on
     * distributors and adapter already being filled by a finished LoadTask.
     */
    @Click
    public void toggleSort() {
        if (sortField == SortField.AMOUNT && sortOrder == SortOrder.ASC) {
            sortField = SortField.AMOUNT;
            sortOrder = SortOrder.DESC;
        } else {
            sortField = SortField.AMOUNT;
            sortOrder = SortOrder.ASC;
        }
        DistributorList.sortDistributors(distributors, sortOrder, sortField);
        adapter.setItems(distributors);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These defaults make the first load show the largest overdue amounts first.
        sortOrder = SortOrder.DESC;
        sortField = SortField.AMOUNT;
    }

    public enum SortOrder {
        NONE, ASC, DESC
    }

    public enum SortField {
        NONE, NAME, AMOUNT
    }

    /**
     * Mixes two row kinds in one list: an optional summary header (view type 1) followed by one
     * row per DistributorRow (view type 0), with headerCount shifting row positions.
     */
    public static class OutstandingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<DistributorRow> items;
        public ItemListener listener;
        public BusinessValues businessValues;
        // number of header rows (the business summary) shown before the distributor rows
        public int headerCount;

        public OutstandingAdapter(ItemListener itemListener) {
            this.listener = itemListener;
            this.items = new ArrayList();
            // Starts with no header; onPostExecute sets businessValues first and then headerCount
            // to 1, so the header is never bound without values.
            headerCount = 0;
        }

        public interface ItemListener {
        }

        public void setItems(List<DistributorRow> result) {
            // Copies the rows into the adapter's own list, so later in-place sorts of the source
            // list show only after another setItems call.
            items.clear();
            items.addAll(result);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // For example, 5 distributor rows plus the header gives 6 items.
            return items.size() + headerCount;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof BusinessViewHolder) {
                BusinessViewHolder holder = (BusinessViewHolder) viewHolder;
                holder.budgetAchievementText.setText(formatAmount(businessValues.budgetAchievement));
                holder.ytdAchievementText.setText(formatAmount(businessValues.ytdAchievement));
                holder.ytdBalanceToGoText.setText(formatAmount(businessValues.ytdBalanceToGo));
                holder.monthBudgetText.setText(formatAmount(businessValues.monthBudget));
                holder.mtdActualText.setText(formatAmount(businessValues.mtdActual));
                holder.mtdBalanceToGoText.setText(formatAmount(businessValues.mtdBalanceToGo));
                // Only the percentage gets a "%" suffix; the two collection figures below are
                // floats shown with String.valueOf and are not passed through formatAmount.
                holder.percentAchievementText.setText(formatAmount(businessValues.percentAchievement) + "%");
                holder.actualText.setText(String.valueOf(businessValues.actualCollection));
                holder.collectionPlanText.setText(String.valueOf(businessValues.collectionPlan));
                holder.outstandingsButton.setOnClickListener(new SortToggleClickListener(holder));
            } else if (viewHolder instanceof OutstandingViewHolder) {
                OutstandingViewHolder holder = (OutstandingViewHolder) viewHolder;
                // Subtracting headerCount skips the header; with headerCount 1, position 3 shows
                // items.get(2).
                DistributorRow row = items.get(position - headerCount);
                holder.nameText.setText(row.name);
                holder.outstandingText.setText(AppUtils.formatDecimal(Double.parseDouble(AppUtils.roundToString(row.overdueAmount))));
                holder.receiptText.setText(AppUtils.formatDecimal(Double.parseDouble(AppUtils.roundToString(row.unadjustedReceipt))));
                holder.creditsText.setText(AppUtils.formatDecimal(Double.parseDouble(AppUtils.roundToString(row.unadjustedCredits))));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The header type is returned only for position 0 and only once headerCount is
            // non-zero.
            if (headerCount != 0 && position == 0)
                return 1;
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).
                            inflate(R.layout.lst_element_home_outstanding, parent, false);
                    return new OutstandingViewHolder(view);
                case 1:
                    view = LayoutInflater.from(parent.getContext()).
                            inflate(R.layout.fragment_value_of_business, parent, false);
                    return new BusinessViewHolder(view);
                default:
                    break;
            }

            // Reached only for view types other than 0 and 1, which getItemViewType never returns.
            return null;
        }

        public class BusinessViewHolder extends RecyclerView.ViewHolder {
            public TextView budgetAchievementText;
            public TextView ytdAchievementText;
            public TextView ytdBalanceToGoText;
            public TextView monthBudgetText;
            public TextView mtdActualText;
            public TextView mtdBalanceToGoText;
            public TextView percentAchievementText;
            public TextView actualText;
            public TextView collectionPlanText;
            public ImageButton outstandingsButton;
            public final OutstandingAdapter outer = OutstandingAdapter.this;

            public BusinessViewHolder(View root) {
                super(root);
                budgetAchievementText = (TextView) root.findViewById(R.id.txt_budget_achievement_value);
                ytdAchievementText = (TextView) root.findViewById(R.id.txt_ytd_achievement_value);
                ytdBalanceToGoText = (TextView) root.findViewById(R.id.txt_ytd_balance_to_go_value);
                monthBudgetText = (TextView) root.findViewById(R.id.txt_month_budget_value);
                mtdActualText = (TextView) root.findViewById(R.id.txt_mtd_actual_value);
                mtdBalanceToGoText = (TextView) root.findViewById(R.id.txt_mtd_balance_to_go_value);
                percentAchievementText = (TextView) root.findViewById(R.id.txt_percent_achievement_value);
                actualText = (TextView) root.findViewById(R.id.txt_actual_value);
                collectionPlanText = (TextView) root.findViewById(R.id.txt_collection_plan_value);
                outstandingsButton = (ImageButton) root.findViewById(R.id.btn_outstandings);
            }
        }

        public class OutstandingViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public TextView outstandingText;
            public TextView receiptText;
            public TextView creditsText;

            public OutstandingViewHolder(View root) {
                super(root);
                nameText = (TextView) root.findViewById(R.id.text);
                outstandingText = (TextView) root.findViewById(R.id.text_outstanding);
                receiptText = (TextView) root.findViewById(R.id.text_unadjusted_receipt);
                creditsText = (TextView) root.findViewById(R.id.text_unadjusted_credits);

                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener passed to the constructor must be an
                        // OutstandingItemListener, since its fragment is used to start the
                        // activity; like onItemClick, every row opens the same screen.
                        OutstandingItemListener listener = (OutstandingItemListener) OutstandingAdapter.this.listener;
                        Intent intent = new Intent(listener.fragment.getActivity(), BaseDistributorActivity_.class);
                        intent.putExtra("launchActivity", 6);
                        listener.fragment.startActivity(intent);
                    }
                });
            }
        }

    }

    /**
     * Holds the summary figures computed in LoadTask; the two collection totals are floats summed
     * over all distributors.
     */
    public class BusinessValues {
        public double budgetAchievement, ytdAchievement, ytdBalanceToGo, monthBudget, mtdActual, mtdBalanceToGo, percentAchievement;
        public float actualCollection, collectionPlan;

        BusinessValues() {
        }
    }

    public class DistributorRow {
        public double overdueAmount;
        public double unadjustedReceipt;
        public double unadjustedCredits;
        public String name;

        /**
         * Sums the amounts of every MORE_90 slab across all of the distributor's outstanding
         * entries, so negative slab amounts reduce the total.
         */
        public DistributorRow(UpDistributor upDistributor, String name) {
            double slabTotal = 0;
            this.name = name;


            ModelList lstOutStandings = upDistributor.getOutstandingList();
            ModelList upOutList;
            UpOutstandingPerSlab upPerSlab;
            for (int i = 0; i < lstOutStandings.size(); i++) {
                upOutList = ((UpOutstanding) lstOutStandings.get(i)).getOutStandingPerSlabList();
                // These two fields are overwritten on each entry, so they keep the values of the
                // last outstanding entry, or stay 0 when the list is empty.
                unadjustedReceipt = ((UpOutstanding) lstOutStandings.get(i)).getUnAdjustedReceipt();
                unadjustedCredits = ((UpOutstanding) lstOutStandings.get(i)).getUnAdjustedCredits();

                // only amounts overdue by more than 90 days are summed
                for (int j = 0; j < upOutList.size(); j++) {
                    upPerSlab = (UpOutstandingPerSlab) upOutList.get(j);
                    // Slabs are matched by comparing the slab title with the enum constant's name.
                    if (upPerSlab.getOutStandingSlab().getTitle().equals(UpOutstandingSlab.SLAB.MORE_90.name())) {
                        slabTotal += upPerSlab.getAmount();
                    }
                }
            }
            // Rounds to at most two decimals using US symbols, so the dot separator always parses
            // back; for example 1234.567 becomes "1234.57" and then 1234.57.
            overdueAmount = Double.parseDouble(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(slabTotal));
        }
    }

    /**
     * Vector of rows that carries its own comparators and can reach the enclosing fragment, which
     * sortDistributors uses to find the activity for its UI updates.
     */
    public class DistributorList extends Vector<DistributorRow> {
        public Comparator<DistributorRow> amountDescComparator = new Comparator<DistributorRow>() {
            @Override
            public int compare(DistributorRow a, DistributorRow b) {
                // Negating the natural order puts the largest overdue amount first.
                return Double.valueOf(a.overdueAmount).compareTo(b.overdueAmount) * -1;
            };
        };
        public Comparator<DistributorRow> amountAscComparator = new Comparator<DistributorRow>() {
            @Override
            public int compare(DistributorRow a, DistributorRow b) {
                return Double.valueOf(a.overdueAmount).compareTo(b.overdueAmount);
            };
        };

        public Comparator<DistributorRow> nameAscComparator = new Comparator<DistributorRow>() {
            @Override
            public int compare(DistributorRow a, DistributorRow b) {
                // Names are compared ignoring case; the descending comparator swaps the arguments
                // instead of negating the result.
                return a.name.compareToIgnoreCase(b.name);
            };
        };

        public Comparator<DistributorRow> nameDescComparator = new Comparator<DistributorRow>() {
            @Override
            public int compare(DistributorRow a, DistributorRow b) {
                return b.name.compareToIgnoreCase(a.name);
            };
        };

        /**
         * Gives the static sortDistributors a way to reach the enclosing fragment and its
         * activity.
         */
        public OutstandingFragment outerFragment() {
            return OutstandingFragment.this;
        }

        /**
         * Clears the column arrows, sorts in place on the calling thread, then posts the new
         * arrows. A value of -1 means no arrow for that column. If the fragment is no longer
         * attached, the list is still sorted but no arrows are posted.
         */
        public static void sortDistributors(DistributorList distributors, SortOrder sortOrder, SortField sortField) {
            FragmentActivity activity = distributors.outerFragment().getActivity();
            if (activity != null)
                activity.runOnUiThread(new ClearDrawableRunnable(distributors));
            int amountDrawable, nameDrawable;

            // Only the four NAME/AMOUNT with ASC/DESC pairs get their own branch; any pair
            // involving NONE falls through to amount descending.
            if (sortOrder == SortOrder.ASC && sortField == SortField.NAME) {
                amountDrawable = -1;
                nameDrawable = android.R.drawable.arrow_down_float;
                Collections.sort(distributors, distributors.nameAscComparator);

            } else if (sortOrder == SortOrder.DESC && sortField == SortField.NAME) {
                amountDrawable = -1;
                nameDrawable = android.R.drawable.arrow_up_float;
                Collections.sort(distributors, distributors.nameDescComparator);

            } else if (sortOrder == SortOrder.ASC && sortField == SortField.AMOUNT) {
                amountDrawable = R.drawable.ic_sort_ascending;
                nameDrawable = -1;
                Collections.sort(distributors, distributors.amountAscComparator);

            } else if (sortOrder == SortOrder.DESC && sortField == SortField.AMOUNT) {
                amountDrawable = R.drawable.ic_sort_descending;
                nameDrawable = -1;
                Collections.sort(distributors, distributors.amountDescComparator);

            } else {
                amountDrawable = R.drawable.ic_sort_descending;
                nameDrawable = -1;
                Collections.sort(distributors, distributors.amountDescComparator);

            }
            if (activity != null)
                activity.runOnUiThread(new DrawableUpdateTask(distributors, amountDrawable, nameDrawable));
        }

    }

    /**
     * Reads the business summary and the distributor data, builds the rows off the UI thread, then
     * publishes them to the adapter in onPostExecute.
     */
    public class LoadTask extends AsyncTask<Void, Void, Void> {
        public double budgetAchievement = 0.0f;
        public double ytdAchievement = 0.0f;
        public double ytdBalanceToGo = 0.0f;
        public double monthBudget = 0.0f;
        public double mtdActual = 0.0f;
        public double mtdBalanceToGo = 0.0f;
        public double percentAchievement = 0.0f;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Only the first value-of-business record is used; if the iterator returns null, all
            // figures stay 0.0.
            UpValueOfBusiness valueOfBusiness = (UpValueOfBusiness) UpCoreSystem.getValueOfBusinessList().getIterator().next();
            if (valueOfBusiness != null) {
                budgetAchievement = valueOfBusiness.getBudgetAchievementValue();
                ytdAchievement = valueOfBusiness.getYtdAchievementValue();
                monthBudget = valueOfBusiness.getMonthBudget();
                mtdActual = valueOfBusiness.getMtdActual();
                // Derived figures: with budget 200 and YTD 150, the YTD balance is 50 and the
                // achievement is (150 / 200) * 100 = 75.
                ytdBalanceToGo = budgetAchievement - ytdAchievement;
                mtdBalanceToGo = monthBudget - mtdActual;
                percentAchievement = ((ytdAchievement / budgetAchievement) * 100);
            }
            businessValues= new BusinessValues();
            businessValues.budgetAchievement = budgetAchievement;
            businessValues.ytdAchievement = ytdAchievement;
            businessValues.ytdBalanceToGo = ytdBalanceToGo;
            businessValues.monthBudget = monthBudget;
            businessValues.mtdActual = mtdActual;
            businessValues.mtdBalanceToGo = mtdBalanceToGo;
            businessValues.percentAchievement = percentAchievement;

            float actual=0;
            float collectionPlan=0;

            // Collections are summed over every distributor, including those dropped by the 90-day
            // filter below.
            for(UpDistributor distributor : UpDistributorList.getInstance().getModelList()) {
              actual += distributor.getActualCollection();
                collectionPlan += distributor.getCollectionPlan();
            }

            businessValues.actualCollection=actual;
            businessValues.collectionPlan=collectionPlan;


            distributors = new DistributorList();
            Vector<DistributorRow> filteredSet = new Vector<DistributorRow>();
            List<UpDistributor> distList = UpDistributorList.getInstance().getModelList();
            Logger2.log(TAG, StringUtils.newBuilder("distributorList").append(distList.size()).toString());

            for (UpDistributor upDistributor : distList) {

                boolean include = false;
                // The row is built before the filter runs, so its overdue total is already
                // computed whether or not it is kept.
                DistributorRow row = new DistributorRow(upDistributor, upDistributor.getFirstName());
                ModelList lstOutStandings = upDistributor.getOutstandingList();
                ModelList upOutList;
                UpOutstandingPerSlab upPerSlab;


                // keep only distributors with a positive amount overdue by more than 90 days
                for (int i = 0; i < lstOutStandings.size(); i++) {
                    upOutList = ((UpOutstanding) lstOutStandings.get(i)).getOutStandingPerSlabList();
                    ModelList.ModelIterator slabIterator = upOutList.getIterator();

                    while (slabIterator.hasNext()) {
                        upPerSlab = (UpOutstandingPerSlab) slabIterator.next();
                        if(upPerSlab.getAmount() > 0.0) {
                            if (upPerSlab.getOutStandingSlab().getTitle().equals(UpOutstandingSlab.SLAB.MORE_90.name())) include = true;
                        }
                    }
                }
                if(include) filteredSet.add(row);
            }

            // DistributorRow does not override equals or hashCode, so the set compares by identity
            // and keeps every row; it does lose the list order, which the sort below restores.
            HashSet<DistributorRow> uniqueRows = new HashSet();

            uniqueRows.addAll(filteredSet);
            distributors.addAll(uniqueRows);
            // Runs on the background thread, so the arrow updates are posted through the activity
            // instead of being applied directly.
            DistributorList.sortDistributors(distributors, sortOrder, sortField);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Sorted again on the UI thread with the current sortOrder and sortField before the
            // list is handed to the adapter.
            DistributorList.sortDistributors(distributors, sortOrder, sortField);
            adapter.businessValues=businessValues;
            // Setting the header count together with businessValues makes position 0 the summary
            // and shifts the distributor rows down by one.
            adapter.headerCount=1;
            adapter.notifyDataSetChanged();
            // setItems copies the sorted rows and notifies again, so the final notification
            // includes the distributor rows.
            adapter.setItems(distributors);
            progressBar.setVisibility(View.GONE);
        }

    }

}
