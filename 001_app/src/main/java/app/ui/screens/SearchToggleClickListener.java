/*
 * Click handler that puts the product picker back into search mode: it shows the search view,
 * hides the panel and resets the two button labels from string resources. The adapter's editing
 * flag then decides whether only the review mode ends or the whole pick is discarded.
 */
package app.ui.screens;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.torrarex.swal.tm.R;

public class SearchToggleClickListener implements View.OnClickListener {

	public final DistributorSearchFragment host;
	public final SearchView searchView;
	public final LinearLayout panel;
	public final Button addButton;
	public final Button cancelButton;

	public SearchToggleClickListener(DistributorSearchFragment host, SearchView searchView, LinearLayout panel, Button addButton,
			Button cancelButton) {
		this.host = host;
		this.searchView = searchView;
		this.panel = panel;
		this.addButton = addButton;
		this.cancelButton = cancelButton;
	}

	@Override
	public void onClick(View v) {
		searchView.setVisibility(View.VISIBLE);
		panel.setVisibility(View.GONE);
		// Labels come from resources, so they follow the app's locale.
		addButton.setText(host.getResources().getString(R.string.add));
		cancelButton.setText(host.getResources().getString(R.string.cancel));
		// While reviewing the picked products this only returns to the search. Otherwise it discards the query, the
		// selected and pending items, and the dialog.
		if (host.productAdapter.editing) {
			host.productAdapter.editing = false;
			host.productAdapter.notifyDataSetChanged();

		} else {
			// Passing false for submit clears the text without running a search.
			searchView.setQuery("", false);

			// Both collections are emptied before notifyDataSetChanged, so the list redraws with
			// no selections.
			host.productAdapter.selectedMaterials.clear();
			host.productAdapter.liquidationsByMaterial.clear();
			host.productAdapter.editing = false;
			host.productAdapter.notifyDataSetChanged();
			// The dialog is dismissed last, after the adapter has been reset.
			host.productDialog.dismiss();
		}

	}

}
