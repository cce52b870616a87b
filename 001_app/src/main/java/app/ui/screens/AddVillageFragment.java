/*
 * Fragment for adding a village on top of the base village-mapping screen. It inflates its own
 * layout only when the base returns no view. It binds the base's list, search and button fields to
 * views in that layout, attaches the add-village click listener and then calls initViews. List
 * loading from the base class is moved onto a background executor.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import com.torrarex.swal.tm.R;

public final class AddVillageFragment extends
		VillageMappingFragment {
	public View rootView;
public AddVillageFragment()
{
	new Handler();
}
	// runs the base implementation on a background executor
	@Override
	public void loadListData() {


		// RuntimeExceptions from the base load are logged, and the background task then ends.
		BackgroundExecutor.execute(new Runnable()
		{
			public void run()
			{
				try {
					// The qualified super call runs the base loadListData rather than re-entering
					// this override from inside the anonymous Runnable.
					AddVillageFragment.super.loadListData();
				} catch (RuntimeException e) {
					Log.e("AddVillageFragment", "Loading list data failed", e);
				}
			}
		});
		
	}
	
	/**
	 * Returns null before onCreateView has set rootView, so lookups made too early give null
	 * instead of throwing.
	 */
	public View findView(int id) {
	    if (this.rootView == null) {
	        return null;
	      }
	    return this.rootView.findViewById(id);
	  }
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	  }
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // A view from the base class takes priority; frag_add_village is inflated only as a
	    // fallback.
	    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
	    if (this.rootView == null)
	      this.rootView = inflater.inflate(R.layout.frag_add_village, container, false);
	    return this.rootView;
	  }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    // All these fields are filled before initViews runs at the end of this method.
	    this.confirmButton = ((Button)findView(R.id.btn_add_village));
	    this.villageList = ((ListView)findView(R.id.lst_village));
	    this.villageSearch = ((SearchView)findView(R.id.search_village));
	    this.tehsilList = ((ListView)findView(R.id.lst_tehsil));
	    this.tehsilSearch = ((SearchView)findView(R.id.search_thesil));
	    this.districtSearch = ((SearchView)findView(R.id.search_district));
	    this.districtList = ((ListView)findView(R.id.lst_district));

		// This is the same id as confirmButton; the null check skips attaching the listener when
		// the layout has no such view.
		View addVillageButton = findView(R.id.btn_add_village);

		if (addVillageButton != null) {
			addVillageButton.setOnClickListener(new AddVillageClickListener(this));
		}
		initViews();
	    }
}
