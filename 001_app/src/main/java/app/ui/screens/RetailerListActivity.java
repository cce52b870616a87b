/*
 * Shows a searchable, sorted list of retailers beside a detail fragment chosen by the launch
 * extra: code 3 installs a visit fragment and code 4 an editable one. onCreate records one pending
 * load key, and initView waits behind a progress dialog until the retailer list observer callbacks
 * report that key through markLoaded. Once the key is reported, initView builds the list state,
 * starts LoadRetailersTask to fill items and entries off the UI thread, wires the search view and
 * installs the fragment. Search text goes through RetailerAdapter's filter, whose published result
 * selects a row, and a row click hands that retailer to the active fragment.
 */
package app.ui.screens;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;
import app.report2.ViewUtils;
import app.dialog.ConfirmDialogFragment;
import app.dialog.MessageDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.crash.Logger2;
import app.common.SearchIndex;
import app.common.ToastHelper;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.GEO_TAGGED_STATUS;
import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.core.UpRetailerList;
import com.torrarex.swal.tm.core.UpTehsil;
import com.torrarex.swal.tm.ui.AddRetailerActivity_;
import com.torrarex.swal.tm.ui.HomeScreenTabActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

@EActivity
@OptionsMenu
public class RetailerListActivity extends Activity implements
		SearchView.OnQueryTextListener, ModelObserver, AdapterView.OnItemClickListener {
	public static final String TAG = RetailerListActivity.class
			.getSimpleName();
	@ViewById
	public ListView listView;
	@ViewById
	public LinearLayout progressView,focusView;
	@ViewById
	public SearchView searchView;
	/**
	 * pendingLoads holds the keys of data this screen waits for, and loadedBatches receives a key
	 * as each one finishes; initView takes its loaded branch only when the two sizes are equal.
	 */
	public List<String> pendingLoads, loadedBatches;
	public ActionMode actionMode;
	/**
	 * items holds one RetailerItem per listed retailer, while entries holds up to two searchable
	 * names per item (shop name and first name), each pointing back to that item.
	 */
	public RetailerItemList items;
	public RetailerEntryList entries;
	public RetailerAdapter adapter;
	public List<UpRetailer> retailers;
	public RetailerVisitFragment geoFragment;
	public VillageListScreen detailFragment;
	public UpCoreSystem app;
	/**
	 * Set by the last LoadRetailersTask run; while true, back reloads the full list instead of
	 * leaving the screen.
	 */
	public boolean filteredByTehsil;
	/**
	 * Launch code from the "launchActivity" extra, or restored from saved state; 3 installs the
	 * visit fragment, 4 the detail fragment, and any other value installs none.
	 */
	public int activeFragment;
	public CharSequence savedTitle;
	public CharSequence title;
	/**
	 * True only for code 4; it decides which menu items show and which fragment receives row
	 * clicks.
	 */
	public boolean editMode = false;
	
	/**
	 * Makes the next published filter result reselect the row of selectedRetailerId instead of the
	 * first row.
	 */
	public boolean pendingScroll = false;

	/**
	 * selectedRetailerId comes from the last clicked row; selectedPosition is saved across
	 * recreation and reset to 0 when it is past the end of the list.
	 */
	public long selectedRetailerId;
	public int selectedPosition;
	
	@ViewById
	public DrawerLayout drawerLayout;
	public ActionBarDrawerToggle drawerToggle;
	
	public RetailerItem selectedItem;
	
	/**
	 * Contextual action bar that is started by the first non-empty search text and offers a single
	 * done action.
	 */
	public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Inflate a menu resource providing context menu items
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.context_menu_done, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			switch (item.getItemId()) {
			case R.id.action_done:			
				// Action picked, so close the CAB
				mode.finish();
				// Finishing the mode clears the query in onDestroyActionMode, and the filter
				// publishes that result asynchronously, so this flag is already set when it
				// arrives and the previous retailer is reselected.
				pendingScroll = true;
				
				searchView.clearFocus();
				focusView.requestFocus();
				
				break;
			}
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Submitting an empty query reruns the filter and restores the full list; clearing
			// actionMode lets the next non-empty query start a new bar.
			searchView.setQuery("", true);
			actionMode = null;
		}

	};

	/**
	 * Lets LoadRetailersTask show the progress dialog (code 1) on this activity.
	 */
	public static void showAlertFor(RetailerListActivity retailerActivity,
			int loaderScreen) {
		retailerActivity.showAlert(loaderScreen);

	}

	@UiThread
	public void dismissAlert(int loaderScreen) {
		// Codes 1 and 2 are shown with their number as the fragment tag, which is how this lookup
		// finds them; dialog 3 uses an empty tag and dismisses itself.
		DialogFragment progress = (DialogFragment) getFragmentManager().findFragmentByTag("" + loaderScreen);
		if (progress != null) {
			progress.dismiss();
		}
	}

	/**
	 * Runs its setup only when every pending load is done; otherwise it shows progress and
	 * subscribes so that markLoaded can call it again later.
	 */
	public final void initView() {
		if (pendingLoads.size() == loadedBatches.size()) {

			items = new RetailerItemList();
			entries = new RetailerEntryList();
			adapter = new RetailerAdapter();
			retailers = UpRetailerList.getInstance()
					.getModelList();
			
			// With no retailers, the add-retailer screen opens and the search, list and fragment
			// setup below is skipped.
			if(retailers.isEmpty()){
				Intent intent = new Intent(RetailerListActivity.this, AddRetailerActivity_.class);
				startActivityForResult(intent, 1);
				return;
			}
			// Executed with no tehsil argument, so it builds the unfiltered list; the wiring below
			// runs immediately while the task fills items in the background.
			new LoadRetailersTask().execute();
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setOnItemClickListener(this);
			// get the EditText from the search view.
			int searchTextViewId = searchView.getContext().getResources()
					.getIdentifier("android:id/search_src_text", null, null);
			TextView searchTextView = (TextView) searchView
					.findViewById(searchTextViewId);
			searchTextView.setTextColor(Color.WHITE);
			searchTextView.setHintTextColor(getResources().getColor(R.color.gray_dadada));
			searchTextView.setTextSize(16);
			// Expanding the field and then dropping focus keeps the search box open without
			// raising the keyboard.
			searchView.setIconified(false);
			searchView.clearFocus();
			searchView.setOnQueryTextListener(this);
			searchView.setOnCloseListener(new SearchView.OnCloseListener() {

				@Override
				public boolean onClose() {
					searchView.setQuery("", true);
					searchView.clearFocus();
					ViewUtils.hideKeyboard(RetailerListActivity.this);
					
					focusView.requestFocus();
					return true;
				}
			});
			FragmentTransaction transaction;
			switch (activeFragment) {
			case 3:
				editMode = false;
				transaction = getFragmentManager().beginTransaction();
				geoFragment = new VisitRetailerFragment();
				transaction.replace(R.id.frm_details, geoFragment);
				// initView can run from markLoaded's posted runnable after state has been saved,
				// when a plain commit would throw.
				transaction.commitAllowingStateLoss();
				break;
			case 4:
				editMode = true;
				transaction = getFragmentManager().beginTransaction();
				detailFragment = new VillageDialogHost();
				transaction.replace(R.id.frm_details, detailFragment);
				transaction.commitAllowingStateLoss();
				break;
			}
			// Rebuilds the menu so that onPrepareOptionsMenu sees the new editMode and fragment.
			invalidateOptionsMenu();
		} else {
			showAlert(1);
			for (String ent : pendingLoads) {
				if (ent.equals("missing_retailers")) {
					// Registers this screen as an observer; updateBatchLoaded or initFromAttach
					// then reports the key through markLoaded.
					UpRetailerList.getInstance().attach(
							this);
				}
			}
		}
	}
	
	/**
	 * Does nothing until loading is complete. It checks and scrolls to the row, then simulates a
	 * click on a freshly inflated row view so that onItemClick records the choice and shows the
	 * retailer; selectedItem is left unchanged when there are no items.
	 */
	public void selectItem(int position) {
		if (pendingLoads.size() == loadedBatches.size()) {
			
            listView.setItemChecked(position, true);
            listView.setSelection(position);
            
            if(items != null && !items.isEmpty())
            selectedItem = adapter.getItem(position);
            
            selectedPosition = position;
            
            listView.performItemClick(adapter.getView(position, null, null), position, -1);
            
		}
 
    }
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Acts on key release and consumes the event, so back is handled once per press through
		// onBackPressed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			onBackPressed();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}


	/**
	 * Code 1 shows an uncancelable progress dialog, code 2 asks before dropping unsynced edits and
	 * then shows selectedItem in the visit fragment, and code 3 asks before leaving edit mode;
	 * other codes show nothing.
	 */
	public final void showAlert(int loaderScreen) {
		final FragmentManager fm = getFragmentManager();

		View dialogView;
		final ConfirmDialogFragment dialog;

		// This view becomes the body of the confirmation dialogs for codes 2 and 3.
		dialogView = getLayoutInflater().inflate(R.layout.dialog_confirmation,
				null);
		switch (loaderScreen) {
		case 1:
			ProgressDialogFragment newFragment = ProgressDialogFragment
					.newInstanceWithCancel("Loading ...", false);
			newFragment.setCancelable(false);
			newFragment.show(fm, "" + loaderScreen);
			return;
		case 2:
			dialog= ConfirmDialogFragment
					.newInstance(
							"Alert!",
							"The edited data will be lost if not synced with server. Do you want to continue ?",
							dialogView);
			dialog.okClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissAlert(2);
					geoFragment.showRetailer(selectedItem.retailer);
				}
			};
			dialog.cancelClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissAlert(2);
				}
			};
			dialog.setCancelable(false);
			dialog.show(fm, "" + loaderScreen);
			return;
		case 3:
			dialog= ConfirmDialogFragment
					.newInstance(
							"Alert!",
							"Are you sure you want to exit the edit mode ?",
							dialogView);
			dialog.okClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
					
					// Confirming reverts the active fragment. It clears the dirty or edit flag,
					// disables editing, passes true to setProgressVisible, ends the fragment's
					// action mode, refreshes the menu, clears the field error and re-shows the
					// unedited retailer.
					if(activeFragment == 4){
						detailFragment.dirty = false;
						ViewUtils.setEnabledRecursive(detailFragment.formLayout,
								false);
						((RetailerListActivity) detailFragment.getActivity())
								.setProgressVisible(!detailFragment.dirty);
						detailFragment.actionMode.finish();
						detailFragment.getActivity().invalidateOptionsMenu();
						detailFragment.villageInput.setError(null);
						detailFragment.showRetailer(detailFragment.originalRetailer);
					}
					else{
						geoFragment.editMode = false;
						geoFragment.setEditEnabled(false);
						((RetailerListActivity) geoFragment.getActivity())
								.setProgressVisible(!geoFragment.editMode);
						geoFragment.actionMode.finish();
						geoFragment.getActivity().invalidateOptionsMenu();
						geoFragment.villageEdit.setError(null);
						geoFragment.showRetailer(geoFragment.retailer);
					}
				}
			};
			dialog.cancelClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			};
			dialog.show(getFragmentManager(), "");
			return;
		}

	}

	public void setProgressVisible(boolean show) {
		if (show) {
			progressView.setVisibility(View.VISIBLE);
		} else {
			progressView.setVisibility(View.GONE);
		}
	}

	/**
	 * Synchronized so that concurrent observer callbacks cannot interleave their adds; initView is
	 * posted to the UI thread because it touches views. For example, with one pending key the
	 * first call makes both sizes 1 and initView runs, but a second call makes the sizes 2 and 1,
	 * so initView does not run again.
	 */
	public final synchronized void markLoaded(String string) {
		loadedBatches.add(string);
		if (loadedBatches.size() == pendingLoads.size()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissAlert(1);
					initView();
				}
			});

		}

	}

	@Override
	public void initFromAttach(Class clazz, Object... params) {
		Logger2.debug(TAG, "Class init " + clazz.getSimpleName());
		if (clazz == UpRetailerList.class) {
			ModelList v = UpRetailerList.getInstance();
			if (v.isLastBatch()) {
				markLoaded("missing_retailers");
				v.detach(this);
			}
		}
	}

	@Override
	public void onBackPressed() {
		
		// Reloading without a tehsil resets filteredByTehsil, so a second back press can leave the
		// screen.
		if(filteredByTehsil){
			new LoadRetailersTask().execute();
			return;
		}
		
		// With unsaved edits in either fragment, back asks through alert 3 and stays on the
		// screen.
		if(activeFragment == 4 && detailFragment != null){
			if(detailFragment.dirty){
				showAlert(3);
				return;
			}
		}
		else if(activeFragment == 3){
			if(geoFragment != null && geoFragment.editMode){
				showAlert(3);
				return;
			}
		}
		
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the application object is an UpCoreSystem.
		app = (UpCoreSystem) getApplicationContext();
		Logger2.installCrashHandler(this, HomeScreenTabActivity.class);

		// A fresh launch requires extras and finishes without them; a restore reads the keys
		// written in onSaveInstanceState.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras == null) {
				ToastHelper.getInstance().show("No extra passed");
				finish();
				return;
			}
			activeFragment = extras.getInt("launchActivity");
		} else {
			activeFragment = savedInstanceState.getInt("saved_instance_active_frag");
			selectedPosition = savedInstanceState.getInt("SelectedPosition");
		}
		// Each creation, restored or not, starts with the single key still pending, so the screen
		// waits for the retailer list again.
		pendingLoads = new ArrayList<String>();
		pendingLoads.add("missing_retailers");
		loadedBatches = new ArrayList<String>();

	}
	
	/**
	 * An optional first argument, a list of tehsils, restricts the list to retailers in those
	 * tehsils.
	 */
	public class LoadRetailersTask extends AsyncTask<List<UpTehsil>, Void, Void>{

		public final RetailerListActivity owner = RetailerListActivity.this;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showAlertFor(RetailerListActivity.this, 1);
		}
		
		@Override
		public Void doInBackground(List<UpTehsil>...tehsils) {

			// Clears the shared Vectors on the worker thread; the adapter keeps its own copy, so
			// the rows shown don't change until onPostExecute replaces them.
			entries.clear();
			items.clear();
			
			if(tehsils.length > 0){
				filteredByTehsil = true;
				// Checks every retailer against each listed tehsil, so 2 tehsils and 50 retailers
				// cost 100 comparisons.
				for(UpTehsil any : tehsils[0]){
					for(UpRetailer r : retailers){
						if(r.getTehsil() != null && r.getTehsil().equals(any)){
							// Each match gets one item and up to two entries, so a search hit on
							// either its shop name or its first name resolves to the same item.
							RetailerItem ri = new RetailerItem(r);
							items.add(ri);
							if (r.getShopName() != null
									) {
								if (r.getShopName()
										!= null)
									entries.add(new RetailerEntry(r.getShopName(), ri));
							}

							if (r.getFirstName() != null
									) {
								if (r.getFirstName()
										!= null)
									entries.add(new RetailerEntry(r.getFirstName(), ri));
							}
						}
					}
				}
			}
			else{
			
				filteredByTehsil = false;
				for(UpRetailer r : retailers){
					RetailerItem ri = new RetailerItem(r);
					items.add(ri);
					if (r.getShopName() != null
							) {
						if (r.getShopName()
								!= null)
							entries.add(new RetailerEntry(r.getShopName(), ri));
					}

					if (r.getFirstName() != null
							) {
						if (r.getFirstName()
								!= null)
							entries.add(new RetailerEntry(r.getFirstName(), ri));
					}
				}
			}
			// Items sort by display name with blank names last, and entries sort by text ignoring
			// case.
			Collections.sort(items, items.byDisplayName);
			Collections.sort(entries, entries.byText);

			return null;
		}
		
		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// When a tehsil filter finds nothing, a message dialog is shown, and the empty list
			// still replaces the adapter contents.
			dismissAlert(1);
			if(items.isEmpty()){
				if(filteredByTehsil){
					final MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithView("Alert!", "No retailers found for the tehsil", getLayoutInflater().inflate(R.layout.dialog_message, null));
					dialog.okListener =  new DismissAndLoadListener(this, dialog);
					dialog.setCancelable(false);
					dialog.show(getFragmentManager(), "");
				}
			}	
			adapter.replaceItems(items);
			listView.setAdapter(adapter);
			// For example, a saved position of 7 with 5 items becomes 0; with an empty list,
			// position 0 yields a null item and the click only records the position.
			if (selectedPosition >= adapter.getCount()) {
				selectedPosition = 0;
			}
			listView.performItemClick(adapter.getView(selectedPosition, null, null), selectedPosition, -1);
			invalidateOptionsMenu();
		}
		
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false for every item the drawer toggle doesn't handle, including when no toggle
		// is set.
		if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return false;
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (drawerToggle != null)
			drawerToggle.syncState();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys match those read back in onCreate.
		outState.putInt("saved_instance_active_frag", activeFragment);
		outState.putInt("SelectedPosition", selectedPosition);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		getActionBar().setTitle(title);
	}


	@Override
	public void updateBatchLoaded(Class clazz, Class referer,
			List eventObject, boolean lastBatch) {
		Logger2.debug(TAG, "Class update " + clazz.getSimpleName());
		// The retailer list's last batch counts the load as done, and this observer detaches in
		// the background.
		if (lastBatch && clazz == UpRetailerList.class) {
			markLoaded("missing_retailers");
			ViewUtils.detachInBackground(this,
					UpRetailerList.getInstance());
		}

	}

	/**
	 * Single added or removed models don't change this list; it changes only when
	 * LoadRetailersTask runs.
	 */
	@Override
	public void updateModelAdded(Class clazz, Class referer,
			BaseModel addedModel) {

	}


	@Override
	public void updateModelRemoved(Class clazz, Class referer,
			BaseModel removedModel) {

	}

	/**
	 * Maps one searchable string to its item; SearchIndex matches on getSearchableString.
	 */
	public class RetailerEntry implements SearchIndex.Searchable {
		public RetailerItem item;
		public String text;

		public RetailerEntry(String text, RetailerItem item) {
			this.text = text;
			this.item = item;
		}

		@Override
		public String getSearchableString() {
			return text;
		}
	}

	public class RetailerItemList extends Vector<RetailerItem> {
		/**
		 * Compare with display name
		 */
		@SuppressWarnings("rawtypes")
		public Comparator<RetailerItem> byDisplayName = new Comparator() {

			@Override
			public int compare(Object lhs, Object rhs) {
				RetailerItem r1 = (RetailerItem) lhs;
				RetailerItem r2 = (RetailerItem) rhs;
				// Names that are blank after trimming sort after all others, and two blank names
				// compare equal; for example, " " against "Apex" returns 1, so "Apex" comes first.
				if (r1.displayName.trim().isEmpty()) {
					return r2.displayName.trim().isEmpty() ? 0 : 1;
				} else if (r2.displayName.trim().isEmpty()) {
					return -1;
				} else
					return r1.displayName.trim().compareToIgnoreCase(
							r2.displayName.trim());
			}
		};

		public RetailerItemList() {
		}

		public RetailerItemList(Collection<? extends RetailerItem> collection) {
			super(collection);
		}
	}

	public class RetailerEntryList extends Vector<RetailerEntry> {
		/**
		 * Compare with entry text
		 */
		@SuppressWarnings("rawtypes")
		public Comparator<RetailerEntry> byText = new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs
					) {
				// Compares text ignoring case without trimming; text is never null because entries
				// are built only from non-null names.
				return  ((RetailerEntry)lhs).text.compareToIgnoreCase(((RetailerEntry)rhs).text);
			}
		};

		public RetailerEntryList() {
		}

		public RetailerEntryList(Collection<? extends RetailerEntry> collection) {
			super(collection);
		}
	}

	public class RetailerItem {
		public UpRetailer retailer;
		public String displayName;

		public RetailerItem(UpRetailer upRetailer) {
			this.retailer = upRetailer;
			// Uses the trimmed shop name, then the trimmed full name, then a single space, so the
			// name is never null; for example, shop "  " and full name " Ram " give "Ram".
			displayName = upRetailer.getShopName() != null ? upRetailer.getShopName().trim() : null;
			if (displayName == null || displayName.isEmpty()) {
				displayName = upRetailer.getFullName() != null ? upRetailer.getFullName().trim() : null;
				if (displayName == null || displayName.isEmpty()) {
					displayName = " ";
				}
			}
		}

		/**
		 * Compare with shop name
		 */
		@SuppressWarnings("rawtypes")
		public Comparator<RetailerItem> byShopName = new Comparator() {
			@Override
			public int compare(Object lhs,
					Object rhs) {
				UpRetailer retailer1 = ((RetailerItem)lhs).retailer;
				UpRetailer retailer2 = ((RetailerItem)rhs).retailer;
				// A null or blank shop name on the left returns 1, and only then is the right side
				// checked and returns -1, so such names sort after named shops.
				if (retailer1.getShopName() == null
						|| retailer1.getShopName().trim().isEmpty()) {
					return 1;
				} else if (retailer2.getShopName() == null
						|| retailer2.getShopName().trim().isEmpty()) {
					return -1;
				} else
					return retailer1.getShopName().trim()
							.compareToIgnoreCase(retailer2.getShopName().trim());
			}
		};

	}

	/**
	 * Shows shownItems, which is either a copy of items or the latest filter result.
	 */
	public class RetailerAdapter extends BaseAdapter implements Filterable {
		public final String tag = RetailerAdapter.class.getSimpleName();

		public SearchIndex<RetailerEntry> searchIndex;

		public RetailerFilter filter;
		public RetailerItemList shownItems = new RetailerItemList();

		public void replaceItems(RetailerItemList shownItems) {
			// Copies the list so that a later task clearing items doesn't change the rows on
			// screen.
			this.shownItems = new RetailerItemList(shownItems);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return shownItems.size();
		}

		@Override
		public RetailerItem getItem(int position) {
		
			// Returns null for an empty list, which getView and onItemClick both check for.
			return shownItems.isEmpty()?null:shownItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they shift whenever the filter changes the list.
			return position;
		}

		@Override
		public Filter getFilter() {
			if (filter == null) {
				filter = new RetailerFilter();
			}
			return filter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when given one; the row layout's root is a CheckedTextView, and
			// the position is stored as its tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.lst_element_single_line, null);
			}

			RetailerItem item = getItem(position);
			if (item != null) {
				((CheckedTextView) convertView).setText(item.displayName);
			}
			((CheckedTextView) convertView).setTag(position);
			return convertView;
		}

		public class RetailerFilter extends Filter {

			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				String querySearchString = constraint.toString();
				
				// An empty query yields a copy of all items; any other query is looked up by name
				// in the entries.
				if (constraint.equals("")) {
					results.values = new RetailerItemList(items);
					results.count = items.size();
				} else{
					RetailerItemList sortedRetailers = new RetailerItemList();
				
					// The index is rebuilt from the current entries on every query.
					searchIndex = new SearchIndex<>(entries);
					List<RetailerEntry> matchingEntries;
					matchingEntries = searchIndex.search(querySearchString);
					RetailerEntryList matched = new RetailerEntryList(matchingEntries);
				
					for (int i = 0; i < matched.size(); i++) {
						RetailerItem r = matched.get(i).item;
						// Drops repeated items, so a retailer matched by both names, such as "ram"
						// matching shop "Ram Stores" and first name "Ramesh", appears once; the
						// rows are then re-sorted by display name because the hits came in
						// entry-text order.
						if (!sortedRetailers.contains(r)) {
							sortedRetailers.add(r);
						}
					}
				
					Collections.sort(sortedRetailers, sortedRetailers.byDisplayName);
				
					results.values = sortedRetailers;
					results.count = sortedRetailers.size();
				}
				return results;
			}

			@Override
			public void publishResults(CharSequence constraint,
					FilterResults results) {
				
				// Runs on the UI thread. A non-empty result selects the row of selectedRetailerId
				// when pendingScroll is set, otherwise the first row; for example, with rows of
				// ids 5 and 9 and a selected id of 9, row 1 is chosen, and when the id is absent
				// row 0 is chosen.
				shownItems = (RetailerItemList) results.values;
				
				notifyDataSetChanged();
				// set selected item if any
				if(!shownItems.isEmpty())
				if (pendingScroll) {
					int itemPos = 0;
					for(int i = 0 ; i < shownItems.size()	 ; i++){
						if(shownItems.get(i).retailer.getId() == selectedRetailerId){
							itemPos = i;
							break;
						}
					}
					activity().selectItem(itemPos);
					pendingScroll = false;
				} else {
					activity().selectItem(0);
				}
			}

		}

		/**
		 * Gives the nested filter access to the outer activity.
		 */
		final RetailerListActivity activity() {
			return RetailerListActivity.this;
		}

	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Add shows only in edit mode, while check-in and sync show only outside it.
		menu.findItem(R.id.action_add).setVisible(editMode);
		
		MenuItem checkIn = menu.findItem(R.id.action_check_in);
		checkIn.setVisible(!editMode);
		
		MenuItem serverSync = menu.findItem(R.id.action_server_sync);
		serverSync.setVisible(!editMode);
		
		MenuItem editButton = menu.findItem(R.id.action_edit);
		
		// The edit button shows a done icon while the fragment has unsaved edits or is in edit
		// mode.
		if(activeFragment == 4){
			if(detailFragment != null){
				if(detailFragment.dirty){
					editButton.setIcon(R.drawable.ic_done);
				}
				else
					editButton.setIcon(R.drawable.ic_edit);
			}
			else{
				editButton.setIcon(R.drawable.ic_edit);
			}
		}
		
		else if(activeFragment == 3)
		{
			if(geoFragment != null){
				if(geoFragment.editMode){
					editButton.setIcon(R.drawable.ic_done);
				}
				else
					editButton.setIcon(R.drawable.ic_edit);
				
				// Sync is enabled only after geotagging, and the check-in icon follows geoStatus;
				// any other status keeps the current icon.
				if(geoFragment.geoTagged){
					serverSync.setEnabled(true);
				}
				else{
					serverSync.setEnabled(false);
				}
				
				if(geoFragment.geoStatus == GEO_TAGGED_STATUS.NOT_TAGGED){
					checkIn.setIcon(getResources().getDrawable(R.drawable.ic_locater));
				}
				else if(geoFragment.geoStatus == GEO_TAGGED_STATUS.AVAILABLE){
					checkIn.setIcon(getResources().getDrawable(R.drawable.ic_locater_success));
				}
				else if(geoFragment.geoStatus == GEO_TAGGED_STATUS.NOT_AVAILABLE){
					checkIn.setIcon(getResources().getDrawable(R.drawable.ic_locater_error));
				}
			}
			else{
				editButton.setIcon(R.drawable.ic_edit);
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// The list briefly takes focus to move to selectedPosition, then the search view takes it
		// back so that typing continues.
		listView.requestFocusFromTouch();
		listView.setSelection(selectedPosition);
		searchView.requestFocusFromTouch();
		if (actionMode == null && !newText.equals("")) {
			actionMode = startActionMode(actionModeCallback);
		}
		
		// Filtering runs asynchronously and its result reaches publishResults.
		adapter.getFilter().filter(newText);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Submitting an empty query closes the action bar, which also clears the query in
		// onDestroyActionMode.
		if (actionMode != null && query.equals("")) {
			actionMode.finish();
			return true;
		}
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Logger2.log("POSITION", "onItemClicked for position"+position);
		
		// Records the clicked retailer's id and position, then routes the retailer to the detail
		// fragment in edit mode or otherwise to the visit fragment when one exists; a null item
		// only updates the position.
		RetailerItem item = adapter.getItem(position);
		if(item != null)
		selectedRetailerId = item.retailer.getId();
		selectedPosition = position;
		
		if(item != null){
			Logger2.log(TAG, "Retailer not null");
			if (editMode) {
				
				detailFragment.showRetailer(item.retailer);
			} else {
				
				if (geoFragment != null)
					geoFragment.showRetailer(item.retailer);
			}
		}
		
	}
}
