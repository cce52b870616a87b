/*
 * Fragment that binds the distributor-visit screen's widgets to fields it inherits from
 * VisitDistributorFragment, reusing the parent's root view or inflating its own layout. After
 * binding, it asks the hosting DistributorListActivity to click the first distributor once all
 * distributors are loaded. It also records today's day of the month as the collection mode. Every
 * widget lookup goes through findView, which searches only the stored root view.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.ui.custom.NumberEditText;

import java.util.Calendar;

public final class DistributorFragment extends VisitDistributorFragment {

    /**
     * Set in onCreateView; until then findView returns null for every id.
     */
    public View rootView;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        // The parent's view is kept when it supplies one; frag_visit_distributor is inflated only
        // when the parent returns null, so there is only ever one root to search.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_visit_distributor, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each lookup targets rootView, so an id absent from the layout leaves the matching
        // inherited field null rather than failing here.
        totalOutstanding = (TextView) findView(R.id.txt_total_outstanding_value);
        unadjustedCredits = (TextView) findView(R.id.txt_unadjusted_credits_value);
        productTable = (TableRow) findView(R.id.tr_product_header);
        distributorName = (TextView) findView(R.id.txt_distributor_name);
        outstandingMore90 = (TextView) findView(R.id.txt_out_great_90_days_value);
        netOutstanding = (TextView) findView(R.id.txt_net_outstanding_value);
        productList = (ListView) findView(R.id.lst_product_data);
        outstanding31To60 = (TextView) findView(R.id.txt_out_31_60_days_value);
        outstanding61To90 = (TextView) findView(R.id.txt_out_61_90_days_value);
        outstandingLess30 = (TextView) findView(R.id.txt_out_less_30_days_value);
        collectionPlanInput = (NumberEditText) findView(R.id.txt_collection_plan_head_value);
        ScrollView rootScroll = (ScrollView) findView(R.id.scrl_root);
        unadjustedReceipt = (TextView) findView(R.id.txt_unadjusted_receipts_value);
        totalsRow = (TableRow) findView(R.id.tr_outstandings);
        headerRow = (TableRow) findView(R.id.tr_txt_rs);
        customerCode = (TextView)findView(R.id.txt_distributor_id);

        // Once every distributor is loaded, select the first one
        DistributorListActivity distActivity = ((DistributorListActivity)getActivity());
        if(distActivity.requiredObjects.size() == distActivity.loadedObjects.size()) {
            // A row view is built from the adapter with no parent only so performItemClick has a
            // view to hand to the list's item-click listener; position 0 and id 0 target the first
            // entry.
            final View firstRow = distActivity.adapter.getView(0 , null, null);
            distActivity.distributorListView.performItemClick(firstRow, 0, 0);
        }

        // The value is the calendar day, in the range 1 to 31; for example, opening the screen on
        // the 15th stores 15.
        collectionMode = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns null instead of throwing when called before onCreateView has set rootView.
     */
    public View findView (int viewId) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(viewId);
    }
}
