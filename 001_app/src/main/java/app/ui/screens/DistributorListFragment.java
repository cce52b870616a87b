/*
 * Fragment that inflates the distributor-wise layout and, once the view exists, attaches an
 * OutstandingAdapter to its list. The adapter is supplied only through the second constructor and
 * is held in a field, so a fragment built with the no-argument constructor sets a null adapter on
 * the list.
 */
package app.ui.screens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrarex.swal.tm.R;

public class DistributorListFragment extends Fragment {

	public DistributorListFragment() {

	}
	
	/**
	 * The annotation silences lint's check against fragments with non-default constructors; the
	 * adapter is not saved to arguments.
	 */
	@SuppressLint("ValidFragment")
	public DistributorListFragment(ViewDistributorFragment.OutstandingAdapter adapter) {
		this.adapter = adapter;
	}

	public ListView listView;
	public ViewDistributorFragment.OutstandingAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_view_distributor_wise, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view
				.findViewById(R.id.lst_view_distributor);
		// Done in onViewCreated because listView exists only after inflation.
		listView.setAdapter(adapter);
		
	}
	
	

}
