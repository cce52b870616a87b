/*
 * Lets the user pick districts, tehsils and, when opened from the farmers screen, villages from
 * three linked multi-select lists, each narrowed by its own SearchView. Setup waits until the
 * district list singleton reports its last batch: until then setupViews shows a progress dialog
 * and registers as an observer, and markBatchLoaded later reruns setupViews on the UI thread. Once
 * ready, loadHierarchy walks every district, its tehsils and their villages in the background,
 * fills the all* lists sorted by name and hands copies to the adapters. Ticking a district reloads
 * the tehsils, and ticking a tehsil reloads the villages, through loader threads that are each
 * given the cleared all* list.
 */
package app.ui.screens;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;

import app.common.SearchIndex;
import app.common.ToastHelper;
import app.crash.Logger2;
import app.dialog.ProgressDialogFragment;
import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;
import app.report2.ViewUtils;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.core.UpDistrict;
import com.torrarex.swal.tm.core.UpDistrictList;
import com.torrarex.swal.tm.core.UpTehsil;
import com.torrarex.swal.tm.core.UpVillage;
import com.torrarex.swal.tm.ui.HomeScreenTabActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@EActivity
@OptionsMenu()
public class DistrictSearchActivity extends Activity  implements SearchView.OnCloseListener, ModelObserver {

	@ViewById
	public SearchView districtSearch;

	@ViewById
	public SearchView tehsilSearch;

	@ViewById
	public SearchView villageSearch;

	@ViewById
	public ListView districtList;

	@ViewById
	public ListView tehsilList;

	@ViewById
	public ListView villageList;

	@ViewById
	public LinearLayout farmerLayout;

	public ProgressDialogFragment progressDialog;

	/**
	 * Full, name-sorted source list built by loadHierarchy; the adapters hold their own copies, so
	 * changes here reach the screen only through ItemAdapter.replaceItems.
	 */
	public ItemList allDistricts;

	/**
	 * Items the user has ticked, in click order; removal matches by identity, since SelectableItem
	 * does not override equals.
	 */
	public ItemList selectedDistricts;

	public ItemAdapter districtAdapter;

	public ItemList allTehsils;

	public ItemList selectedTehsils;

	public ItemAdapter tehsilAdapter;

	/**
	 * Stays null unless the screen was opened with "from_farmers"; loadHierarchy and
	 * TehsilClickListener test it to skip all village work.
	 */
	public ItemList allVillages;

	public ItemList selectedVillages;

	public ItemAdapter villageAdapter;

	/**
	 * setupViews and markBatchLoaded compare only the sizes of these lists. requiredBatches holds
	 * just "district_list", so one completed batch is enough.
	 */
	public List<String> requiredBatches, loadedBatches;

	/**
	 * Value of the "from" extra, kept across recreation through onSaveInstanceState;
	 * "from_farmers" turns on the village section.
	 */
	public String callingActivity;



	/**
	 * ArrayList of SelectableItem that carries its own case-insensitive name comparator for use
	 * with Collections.sort.
	 */
	public class ItemList extends ArrayList<SelectableItem> {

		public static final long serialVersionUID = -1627543604570981247L;

		public Comparator<SelectableItem> nameComparator = new Comparator<SelectableItem>() {
			@Override
			public int compare(SelectableItem lhs, SelectableItem rhs) {
				// compareToIgnoreCase puts "agra" before "Aligarh" because 'g' comes before 'l'
				// after case folding, and treats "Agra" and "agra" as equal.
				return lhs.name.compareToIgnoreCase(rhs.name);
			}
		};

		public ItemList() {
			super();
		}

		public ItemList(Collection<? extends SelectableItem> items) {
			super(items);
		}
	}

	/**
	 * Adapter used by all three lists. items is what the ListView shows and may be a filtered
	 * subset; filteredItems keeps the full set that every search starts from.
	 */
	public class ItemAdapter extends BaseAdapter implements Filterable {

		public ItemList items;

		public ItemList filteredItems;

		public ItemFilter filter;

		public SearchIndex<SelectableItem> searchIndex;

		public ItemAdapter() {

			items = new ItemList();
		}

		/**
		 * Stores two separate copies of newItems, so filtering can replace items while
		 * filteredItems stays complete. filteredItems is set only here, so filtering expects this
		 * to have run first.
		 */
		public static void replaceItems(ItemAdapter adapter, ItemList newItems) {

			adapter.filteredItems = adapter.outer().new ItemList(newItems);
			adapter.items = adapter.outer().new ItemList(newItems);
			adapter.notifyDataSetChanged();
		}

		private DistrictSearchActivity outer() {
			return DistrictSearchActivity.this;
		}

		@Override
		public int getCount() {
			if(items.isEmpty())
				return 0;
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions in the current, possibly filtered, list, so they change whenever
			// the filter changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckedTextView checkedTextView = null;
			// Rows are recycled; a row is inflated only when the ListView has none to reuse, and
			// every row is cast to CheckedTextView.
			if(convertView == null) {
				LayoutInflater inflater = DistrictSearchActivity.this.getLayoutInflater();
				convertView = inflater.inflate(R.layout.lst_element_single_line, null);
			}

			String text = items.get(position).name;
			checkedTextView = (CheckedTextView) convertView;
			checkedTextView.setText(text);

			// The tick comes from the item's own flag, so a recycled row never keeps the tick of
			// the item it showed before.
			checkedTextView.setChecked(items.get(position).selected);
			return convertView;
		}

		@Override
		public Filter getFilter() {
			// One filter per adapter, created on first use and reused for every query.
			if(filter == null) {
				filter = new ItemFilter();
			}
			return filter;
		}

		public class ItemFilter extends Filter {

			/**
			 * Runs on the Filter's worker thread. An empty query returns a copy of the full set;
			 * any other query searches an index over the full set, drops repeated hits (compared
			 * by identity) and sorts by name, so hits "Bareilly" and "Agra" come back as Agra,
			 * Bareilly.
			 */
			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				ItemList matchingItems = null;
				FilterResults results = new FilterResults();
				if(constraint.equals("")) {
					results.values = new ItemList(filteredItems);
					results.count = filteredItems.size();
				} else {
					matchingItems = new ItemList();

					// The index is rebuilt from filteredItems on each non-empty query, so it
					// always reflects the latest replaceItems.
					searchIndex = new SearchIndex<SelectableItem>(filteredItems);
					List<SelectableItem> indexItems = searchIndex.search(constraint.toString());
					ArrayList<SelectableItem> itemsThatStartWithName = new ItemList(indexItems);

					for(int i = 0; i < itemsThatStartWithName.size(); i++) {

						if(!matchingItems.contains(itemsThatStartWithName.get(i))) {
							matchingItems.add(itemsThatStartWithName.get(i));
						}
					}

					Collections.sort(matchingItems, matchingItems.nameComparator);
					results.values = matchingItems;
					results.count = matchingItems.size();
				}


				return results;
			}

			/**
			 * Runs on the UI thread and swaps in the result list; getCount and getView read items,
			 * so the ListView shows only the matches.
			 */
			@Override
			public void publishResults(CharSequence constraint, FilterResults results) {
				items = (ItemList) results.values;
				notifyDataSetChanged();
			}

		}

	}

	/**
	 * Pairs a model object with its display name and a selection flag; the name is also the text
	 * the search index matches against.
	 */
	public class SelectableItem<T> implements SearchIndex.Searchable {
		public String name;
		public T value;
		public boolean selected;

		public SelectableItem(String name, T value) {
			this.name = name;
			this.value = value;
			selected = false;
		}

		@Override
		public String getSearchableString() {
			return name;
		}
	}

	public class DistrictClickListener implements OnItemClickListener {

		/**
		 * position indexes adapter.items, the list currently shown, so a click maps to the right
		 * item even while a filter is active.
		 */
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			SelectableItem selectedDistrict = districtAdapter.items.get(position);
			CheckedTextView checkedTextView = (CheckedTextView) view;
			// The new state is the opposite of the item's own flag. The ListView check state is
			// set to match it, because positions shift when the filter changes.
			boolean currentCheck = !selectedDistrict.selected;
			districtList.setItemChecked(position, currentCheck);
			checkedTextView.setChecked(currentCheck);
			if(currentCheck) {
				selectedDistrict.selected = true;
				selectedDistricts.add(selectedDistrict);
			} else {
				selectedDistrict.selected = false;
				selectedDistricts.remove(selectedDistrict);
			}
			// reload the tehsils of the selected districts, or of all districts when none is selected
			if(selectedDistricts.isEmpty()) {
				showProgress(1);
				// allTehsils is cleared before the loader starts, so tehsils of deselected
				// districts do not stay listed; showProgress(1) opens the dialog with tag "1".
				allTehsils.clear();
				new Thread(new TehsilLoader(DistrictSearchActivity.this, allDistricts, allTehsils)).start();
			} else {
				showProgress(1);
				allTehsils.clear();
				new Thread(new TehsilLoader(DistrictSearchActivity.this, selectedDistricts, allTehsils)).start();
			}
		}
	}

	/**
	 * Same toggle as DistrictClickListener, applied to tehsils.
	 */
	public class TehsilClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			SelectableItem selectedTehsil = tehsilAdapter.items.get(position);
			CheckedTextView checkedTextView = (CheckedTextView) view;
			boolean currentCheck = !selectedTehsil.selected;
			tehsilList.setItemChecked(position, currentCheck);
			checkedTextView.setChecked(currentCheck);
			if(currentCheck) {
				selectedTehsil.selected = true;
				selectedTehsils.add(selectedTehsil);
			} else {
				selectedTehsil.selected = false;
				selectedTehsils.remove(selectedTehsil);
			}
			// reload the villages of the selected tehsils, or of all tehsils when none is selected
			if(allVillages != null) {
				if(selectedTehsils.isEmpty()) {
					showProgress(1);
					allVillages.clear();
					new Thread(new VillageLoader(DistrictSearchActivity.this, allTehsils, allVillages)).start();
				} else {
					showProgress(1);
					allVillages.clear();
					new Thread(new VillageLoader(DistrictSearchActivity.this, selectedTehsils, allVillages)).start();
				}
			}
		}

	}

	/**
	 * Villages have nothing below them, so this only records the selection and redraws the list so
	 * getView picks up the new flag.
	 */
	public class FarmerClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			SelectableItem selectedVillage = villageAdapter.items.get(position);
			CheckedTextView checkedTextView = (CheckedTextView) view;
			boolean currentCheck = !selectedVillage.selected;
			villageList.setItemChecked(position, currentCheck);
			checkedTextView.setChecked(currentCheck);
			if(currentCheck) {
				selectedVillage.selected = true;
				selectedVillages.add(selectedVillage);
			} else {
				selectedVillage.selected = false;
				selectedVillages.remove(selectedVillage);
			}

			villageAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Only the district list is required before setup. The calling screen comes from saved state
	 * on recreation, otherwise from the "from" extra; with no extras the activity shows a toast
	 * and finishes before any view setup.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requiredBatches = new ArrayList<String>();
		loadedBatches = new ArrayList<String>();

		requiredBatches.add("district_list");

		Logger2.installCrashHandler(this, HomeScreenTabActivity.class);
		if(savedInstanceState != null) {
			callingActivity = savedInstanceState.getString("calling_activity");
		} else {
			Bundle b = getIntent().getExtras();
			if(b == null) {
				ToastHelper.getInstance().show("No extra passed");
				finish();
				return;
			}
			callingActivity = b.getString("from");
		}

	}

	/**
	 * Dismisses the dialog fragment that was shown with the given id as its tag.
	 */
	@UiThread
	public void dismissProgressDialog(int tag) {

		// The tag is the dialog id as text, the same tag showProgress uses.
		Fragment prev = getFragmentManager().
						findFragmentByTag("" + tag);
		if(prev != null) {
			DialogFragment df = (DialogFragment) prev;
			df.dismiss();
		}
	}

	@AfterViews
	public void setupViews() {

		// Setup runs only once every required batch is loaded; otherwise the else branch waits,
		// and markBatchLoaded calls this method again later.
		if(loadedBatches.size() == requiredBatches.size()) {
			// setIconified(false) expands the search field, and clearFocus then drops the focus
			// that expanding gave it.
			districtSearch.setIconified(false);
			districtSearch.clearFocus();
			districtSearch.setOnCloseListener(this);
			districtSearch.setOnQueryTextListener(new OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String newText) {
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// Each text change refilters the district adapter; an empty text restores the
					// full list.
					districtAdapter.getFilter().filter(newText);
					return true;
				}
			});

			tehsilSearch.setIconified(false);
			tehsilSearch.clearFocus();
			tehsilSearch.setOnCloseListener(this);
			tehsilSearch.setOnQueryTextListener(new OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String newText) {
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					tehsilAdapter.getFilter().filter(newText);
					return true;
				}
			});

			villageSearch.setIconified(false);
			villageSearch.clearFocus();
			villageSearch.setOnCloseListener(this);
			villageSearch.setOnQueryTextListener(new OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String newText) {
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					villageAdapter.getFilter().filter(newText);
					return true;
				}
			});

			// Lists and adapters are created before loadHierarchy starts, because the background
			// load and the click listeners both use them.
			allDistricts = new ItemList();
			selectedDistricts = new ItemList();
			districtAdapter = new ItemAdapter();
			districtList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
			districtList.setAdapter(districtAdapter);
			districtList.setOnItemClickListener(new DistrictClickListener());

			allTehsils = new ItemList();
			selectedTehsils = new ItemList();
			tehsilAdapter = new ItemAdapter();
			tehsilList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
			tehsilList.setAdapter(tehsilAdapter);
			tehsilList.setOnItemClickListener(new TehsilClickListener());

			//the village selection is only shown when called from the farmers screen
			farmerLayout.setVisibility(View.GONE);
			villageSearch.setVisibility(View.GONE);
			if(callingActivity.equals("from_farmers")) {
				farmerLayout.setVisibility(View.VISIBLE);
				villageSearch.setVisibility(View.VISIBLE);
				allVillages = new ItemList();
				selectedVillages = new ItemList();
				villageAdapter = new ItemAdapter();
				villageList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
				villageList.setAdapter(villageAdapter);
				villageList.setOnItemClickListener(new FarmerClickListener());
			}
			loadHierarchy();

		} else {

			// The dialog stays until markBatchLoaded dismisses dialog 1.
			showProgress(1);
			//attach to the lists that still have to be loaded
			for(String s : requiredBatches) {
				if(s.equals("district_list")) {
					UpDistrictList.getInstance().attach(this);
				}
			}

		}


	}

	/**
	 * Runs on a background thread. For each district in the singleton it adds its tehsils and,
	 * when the village section exists, their villages, then the district itself; all lists are
	 * sorted by name and the adapters get copies on the UI thread. A district whose tehsil list is
	 * null still appears, with no tehsils.
	 */
	@Background
	public void loadHierarchy() {

		ModelList dl = UpDistrictList.getInstance();
		for(int i = 0; i < dl.size(); i++) {

			UpDistrict distict = (UpDistrict) dl.get(i);
			List<UpTehsil> tl =	distict.getTehsilList();

			if(tl != null) {
				for(int j = 0; j < tl.size(); j++) {

					UpTehsil tehsil = tl.get(j);
					//villages are only collected when the village list is shown
					if(allVillages != null) {

						// Villages are looked up per tehsil, with the current district passed in.
						List<UpVillage> vl =	tehsil.getVillageList(distict);
						if(vl != null) {
							for(int k = 0; k < vl.size(); k++) {
								UpVillage village = vl.get(k);
								SelectableItem<UpVillage> item = new SelectableItem<UpVillage>(village.getName(), village);
								allVillages.add(item);
							}
						}
					}
					SelectableItem<UpTehsil> item = new SelectableItem<UpTehsil>(tehsil.getName(), tehsil);
					allTehsils.add(item);
				}
			}

			SelectableItem<UpDistrict> item = new SelectableItem<UpDistrict>(distict.getName(), distict);
			allDistricts.add(item);
		}

		Collections.sort(allDistricts, allDistricts.nameComparator);
		if(allTehsils != null)
			Collections.sort(allTehsils, allTehsils.nameComparator);

		if(allVillages != null)
			Collections.sort(allVillages, allVillages.nameComparator);
		// Adapters may only be changed on the UI thread, so the sorted lists are handed over
		// through runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ItemAdapter.replaceItems(districtAdapter, allDistricts);
				districtAdapter.notifyDataSetChanged();

				if(allTehsils != null) {
					ItemAdapter.replaceItems(tehsilAdapter, allTehsils);
					tehsilAdapter.notifyDataSetChanged();
				}
				// villageAdapter and allVillages are created together in setupViews, so testing
				// the adapter also covers the list.
				if(villageAdapter != null) {
					ItemAdapter.replaceItems(villageAdapter, allVillages);
					villageAdapter.notifyDataSetChanged();
				}
			}

		});
	}

	/**
	 * Records a loaded batch; once all required batches are loaded the progress dialog
	 * is dismissed and the views are set up on the UI thread.
	 */
	public final synchronized void markBatchLoaded(String batchComplete) {
		// synchronized, so batch callbacks arriving together each add once before the sizes are
		// compared. With one required batch the first call triggers setup; a repeated call makes
		// the count 2, so setup is not run again.
		loadedBatches.add(batchComplete);
		if(loadedBatches.size() == requiredBatches.size()) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissProgressDialog(1);
					setupViews();
				}
			});
		}

	}

	// dialog id 1 shows the loading progress dialog
	public final void showProgress(int dialogId) {

		FragmentManager fm = getFragmentManager();
		if(dialogId == 1) {
			progressDialog = ProgressDialogFragment.newInstance("Loading ...");
			// Any id other than 1 shows nothing.
			progressDialog.show(fm, "" + dialogId);
		}


	}

	/**
	 * Clearing the query with submit set fires onQueryTextChange with an empty string, which
	 * restores that adapter's full list. Returning true keeps the SearchView from collapsing.
	 */
	@Override
	public boolean onClose() {

		View focusedView = getWindow().getCurrentFocus();
		if(focusedView != null && focusedView instanceof SearchView) {
			SearchView sv = (SearchView) focusedView;
			sv.setQuery("", true);
			sv.clearFocus();
			ViewUtils.hideKeyboard(this);
		}
		return true;
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Plays the slide-down transition after the back navigation.
		overridePendingTransition(R.anim.slide_in_top_300, R.anim.slide_out_bottom_300);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Saved so onCreate can restore it on recreation without the intent extras.
		outState.putString("calling_activity", callingActivity);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {

		// Also detaches here, for the case where the activity is destroyed before the last batch
		// arrived.
		UpDistrictList.getInstance().detach(this);
		super.onDestroy();
	}

	/**
	* Called from an attach task to attach to singleton
	**/
	@Override
	public void initFromAttach(Class modelClazz, Object... args) {
		// If the district list already holds its last batch when the attach completes, the batch
		// is marked loaded at once rather than waiting for updateBatchLoaded.
		if(modelClazz == UpDistrictList.class) {
			ModelList dl = UpDistrictList.getInstance();
			if(dl.isLastBatch()) {
				markBatchLoaded("district_list");
				dl.detach(this);
			}
		}
	}

	/**
	 * Additions and removals are ignored; only batch completion matters to this screen.
	 */
	@Override
	public void updateModelAdded(Class parentClass, Class modelClazz, BaseModel newModel) {

	}

	@Override
	public void updateModelRemoved(Class parentClass, Class modelClazz, BaseModel oldModel) {

	}

	@Override
	public void updateBatchLoaded(Class parentClazz, Class modelClazz, List modelList, boolean isLastBatch) {
		// Earlier batches are ignored; after the mark, the observer is detached in the background.
		if(isLastBatch && parentClazz == UpDistrictList.class) { //only for that entity type
			markBatchLoaded("district_list");

			ViewUtils.detachInBackground(this, UpDistrictList.getInstance());
		}
	}

}
