/*
 * Shows critical outstanding entries in a single-column list. The view comes from the parent
 * fragment or, if that returns nothing, from this fragment's own layout; once the view exists, the
 * widgets, click listeners and adapter are wired and a LoadTask is started to fill the list. The
 * sort button, list, progress bar, adapter and task are fields inherited from OutstandingFragment,
 * and every listener built here holds this fragment, so they all act on that shared state.
 * findView only works after onCreateView has set rootView.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torrarex.swal.tm.R;

public final class CriticalOutstandingFragment extends OutstandingFragment {
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Animation unpush_left_in = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in_left);
        Animation unpush_left_out = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_out_left);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when there is one; the critical-outstanding layout is inflated
        // only when the parent returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_critical_outstanding, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ScrollView scvOption = (ScrollView) findView(R.id.include_nav_options);

        sortButton = (Button) findView(R.id.btn_distributor_name);
        list = (RecyclerView) findView(R.id.lst_outstandings);
        progressBar = (ProgressBar) findView(R.id.progressOutstanding);

        Button btnHome = (Button) findView(R.id.btn_home);

        Button btnOutstandings = (Button) findView(R.id.btn_outstandings);

        View v = findView(R.id.btn_distributor_name);
        if (v != null) {
            v.setOnClickListener(new SortToggleListener(this));
        }


        v = findView(R.id.btn_outstandings);
        if (v != null) {
            v.setOnClickListener(new OutstandingsClickListener(this));
        }

        // One span in vertical orientation makes the staggered grid behave as a plain one-column
        // list.
        list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new OutstandingAdapter(new OutstandingItemListener(this));
        list.setAdapter(adapter);

        // A new load task is created and started every time the view is created.
        loadTask = new LoadTask();
        loadTask.execute();

        getActivity().invalidateOptionsMenu();
    }

    public View findView(int resId) {
        // Returns null before onCreateView has assigned rootView, or when the id is not in the
        // view.
        return rootView == null ? null : rootView.findViewById(resId);
    }
}
