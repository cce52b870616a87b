/*
 * Shows distributors either as a searchable, name-sorted list beside a visit fragment or as a
 * single view-distributor fragment, picked by an integer mode from saved state or the launch
 * extras. onCreate records the mode and that "distributors" must load; when showContent finds the
 * data not yet loaded, it shows a loading dialog and attaches to the distributor list singleton.
 * Load callbacks reach onObjectFound, which counts loaded objects and, once all are in, dismisses
 * that dialog and runs showContent again on the UI thread to build the list, search index and
 * fragment. Searching goes through the adapter's filter, whose results replace the adapter rows.
 * Back handling and menu state read shared flags such as itemSelected, detailsShown and the visit
 * fragment's editable state.
 */
package app.ui.screens;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.crash.Logger2;
import app.dialog.ConfirmDialogFragment;
import app.dialog.MessageDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;
import app.report2.ViewUtils;
import app.common.SearchIndex;
import app.common.ToastHelper;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.core.GEO_TAGGED_STATUS;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.core.UpDistributorList;
import com.torrarex.swal.tm.ui.HomeScreenTabActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Acts as the query listener for the distributor search box, the observer for distributor list
 * load callbacks, and the click listener for list rows.
 */
@EActivity
@OptionsMenu
public class DistributorListActivity extends androidx.appcompat.app.AppCompatActivity implements SearchView.OnQueryTextListener, ModelObserver, AdapterView.OnItemClickListener {
    //DrawerLayout start
    public androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    @ViewById
    public DrawerLayout drawerLayout;
    // Will be true if any of the child element is selected between.
    public boolean itemSelected = false;
    /**
     * Visible in visit mode until a later row click hides it; onBackPressed shows it again, and
     * while it is visible the edit menu item stays hidden.
     */
    @ViewById
    public LinearLayout detailsContainer;
    @ViewById
    public LinearLayout listContainer;
    @ViewById
    public ListView distributorListView;
    public Toolbar toolbar;
    public VisitDistributorFragment distributorFragment;
    public Context appContext;
    public ViewDistributorFragment detailFragment;
    /**
     * True until the first row click; that first onItemClick shows the distributor but leaves
     * detailsContainer and the drawer indicator as they are.
     */
    public boolean initialSelectionPending = true;
    /**
     * Id of the last clicked distributor; publishResults looks for it to reselect a row, and the
     * discard confirmation uses it to find the distributor to show again.
     */
    public long selectedId;
    // SearchView
    @ViewById
    public SearchView searchView;
    /**
     * The search menu item is shown only when both this and detailsShown are true.
     */
    public boolean searchAllowed = false;

    public int selectedPosition;
    public ActionMode actionMode;
    /**
     * Flipped each time the discard confirmation is accepted.
     */
    public boolean dirty = false;

    /**
     * True in view-distributor mode; it shows the search item and hides the check-in and
     * server-sync items.
     */
    public boolean detailsShown = false;
    // Activity states
    public int activeFragment = -1;        // by default non of the fragment be active

    // containers for disributor
    public DistributorList distributors;
    /**
     * Holds three entries per distributor, for first, middle and last name, each pointing at the
     * same DistributorItem, so a hit on any name part leads back to one row.
     */
    public SearchEntryList searchEntries;

    public DistributorAdapter adapter;
    /**
     * Raw models read from the distributor list singleton in showContent.
     */
    public List<UpDistributor>  distributorModels;

    public class SearchEntryList extends Vector<SearchEntry> {
        public SearchEntryList() {}
        public SearchEntryList(Collection<? extends SearchEntry> c) { super(c); }
    }

    /**
     * Pairs one name part with the row it belongs to; SearchIndex matches queries against
     * getSearchableString.
     */
    public class SearchEntry implements SearchIndex.Searchable
    {
        public DistributorItem item;
        public String searchText;

        public SearchEntry(String txt,DistributorItem itm)
        {
            searchText = txt;
            item = itm;
        }

        @Override
        public String getSearchableString()
        {
            return searchText;
        }
    }

    /**
     * The full name is read once here, so sorting and row text use this captured string and later
     * name changes on the model do not show.
     */
    public class DistributorItem {
        public UpDistributor distributor;
        public String fullName;

        public DistributorItem(UpDistributor distributor) {
            this.distributor = distributor;
            fullName = distributor.getFullName();
        }
    }

    public class DistributorList extends Vector<DistributorItem> {

        public DistributorList() {
        }

        public DistributorList(Collection<? extends DistributorItem> c) {
            super(c);
        }

        public static final long serialVersionUID = -3198588090374303676L;

        // Items without a name are sorted to the end
        public Comparator<DistributorItem> nameComparator = new Comparator() {

            // Blank or null names sort after real ones, and real names compare ignoring case; for
            // example "bob", "" and "Alice" sort as "Alice", "bob", "", and two blank names
            // compare equal.
            @Override
            public int compare(Object object1, Object object2) {
                int result = 0;
                DistributorItem lhs = (DistributorItem) object1;
                DistributorItem rhs = (DistributorItem) object2;
                String title1 = lhs.fullName;
                if (title1 == null || title1.trim().isEmpty()) {
                    result = (rhs.fullName == null || rhs.fullName.trim().isEmpty()) ? 0 : 1;
                } else {
                    String title2 = rhs.fullName;
                    if (title2 == null || title2.trim().isEmpty()) {
                        result = -1;
                    } else {
                        result = lhs.fullName.compareToIgnoreCase(rhs.fullName);
                    }
                }
                return result;
            }
        };
    }
    /**
     * Log tag used by every Logger2 call in this activity.
     */
    public static final String TAG = DistributorListActivity.class.getSimpleName();

    /**
     * Only attach and batch-loaded callbacks drive this screen; single additions and removals are
     * ignored.
     */
    @Override
    public void updateModelAdded(Class cls, Class modelClass, BaseModel model) {
    }

    @Override
    public void updateModelRemoved(Class cls, Class modelClass, BaseModel model) {
    }

    /**
     * onObjectFound compares the counts of these two lists, not their names, so each report adds
     * one to the loaded count, duplicates included.
     */
    public List<String> requiredObjects;
    public List<String> loadedObjects;

    // Overriding the setTitle() method to have our own method to set the Title of the Application.
    @Override
    public void setTitle(CharSequence title) {
        // Keeps the title in a field as well as on the support action bar; if
        // getSupportActionBar() returns null, this throws.
        this.title = title;
        getSupportActionBar().setTitle(this.title);
    }

    /**
     * The loading dialog is shown with tag "1", so dismissing id 1 finds it by that tag; nothing
     * happens when no fragment has the tag, and a non-dialog fragment would fail the cast.
     */
    @UiThread
    public void dismissFragment(final int id) {
        Fragment frag;
        frag = getFragmentManager().findFragmentByTag("" + id);
        Logger2.log(TAG, "before dismiss");
        if (frag != null) {
            ((DialogFragment) frag).dismiss();
            Logger2.log(TAG, "dismiss");
        }
        Logger2.log(TAG, "after dismiss");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes the Back key release and routes it to onBackPressed, so the discard and
        // back-to-list rules there also apply to the hardware key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onBackPressed();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * For the distributor list, once its last batch is in, loading counts as done and the activity
     * detaches; data[0] must be that list.
     */
    @Override
    public void initFromAttach(Class modelClass, Object... data) {
        ModelList distributorList;
        if (modelClass == UpDistributorList.class) {
            distributorList = (UpDistributorList) data[0];
            if (distributorList.isLastBatch()) {
                onObjectFound("distributors");
                distributorList.detach(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 5 = visit distributor screen
        if ((activeFragment == 5) && (distributorFragment != null)) {
            // Unsaved edits: ask through dialog 2 instead of leaving.
            if (distributorFragment.editable) {
                showMessageDialog(2);
                return;
            } else if (itemSelected) {
                // Return from a selected distributor to the list-and-details state without leaving
                // the activity, and rebuild the menu for it.
                itemSelected = false;
                detailsContainer.setVisibility(View.VISIBLE);
                drawerToggle.setDrawerIndicatorEnabled(true);
                invalidateOptionsMenu();
                return;
            }

        }
        // Reached in view mode, in visit mode with nothing selected, or before the visit fragment
        // exists; the slide animation replaces the default exit transition.
        super.onBackPressed();
        overridePendingTransition(com.torrarex.swal.tm.R.anim.slide_in_left, com.torrarex.swal.tm.R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the mode comes from saved state; otherwise it must come from the
        // "launchActivity" extra.
        if (savedInstanceState != null) {
            activeFragment = savedInstanceState.getInt("activeFragment");
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                ToastHelper.getInstance().show("No extra passed");
                // finish() does not stop the rest of onCreate, which still runs.
                finish();
            } else {
                activeFragment = extras.getInt("launchActivity");
            }
        }
        appContext = this;
        // appContext ends up as the application object, which the no-distributor dialog uses to
        // build its home intent.
        appContext = (UpCoreSystem) getApplicationContext();
        Logger2.installCrashHandler(this, HomeScreenTabActivity.class);
        requiredObjects = new ArrayList<>();
        // "distributors" is the only required object, so a single onObjectFound call completes
        // loading.
        requiredObjects.add("distributors");
        loadedObjects = new ArrayList<>();
    }

    // ================= Search distributor ++= Start ======================
    public class DistributorAdapter extends BaseAdapter
            implements Filterable {

        /**
         * Rows currently shown; publishResults replaces this list wholesale, while the activity's
         * distributors field keeps the full list.
         */
        public DistributorList items;
        public SearchIndex<SearchEntry> searcher;

        @Override
        public int getCount() {
            // Logs on every call, which the list view makes often during layout.
            Logger2.log(TAG, "FilterableDistributorList size = " + items.size());
            return items.size();
        }

        @Override
        public DistributorItem getItem(int position) {
            // An empty list gives null instead of an index error; getView checks for null before
            // setting text.
            if (items.isEmpty())
                    return null;
                else
                    return items.get(position);
       }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change whenever filtering reorders rows.
            return position;
        }

        public class DistributorFilter extends Filter {

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint.equals("")) {
                    results.values = new DistributorList(distributors);
                    results.count = distributors.size();
                } else {
                    DistributorList weBranches = new DistributorList();
                    searcher = new SearchIndex<SearchEntry>(getActivity().searchEntries);
                    List<SearchEntry> searchList = searcher.search(constraint.toString());
                    Vector<SearchEntry> searches = getActivity().new SearchEntryList(searchList);
                    DistributorItem item;
                    for (int i = 0; i < searches.size(); i++) {
                        item = searches.get(i).item;
                        // DistributorItem has no equals override, so this is an identity check;
                        // when both the first-name and last-name entries of one distributor match,
                        // the two hits give one row.
                        if (!weBranches.contains(item)) {
                            weBranches.add(item);
                        }
                    }
                    Collections.sort(weBranches, weBranches.nameComparator);
                    results.values = weBranches;
                    results.count = weBranches.size();

                }
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                items = (DistributorList) results.values;
                notifyDataSetChanged();
                // When pendingScroll is set, the row whose id equals selectedId is selected and
                // clicked so the detail fragment follows it; the flag is then cleared so this
                // happens once per request.
                if ((!items.isEmpty()) && pendingScroll) {
                    // Find the position of the previously selected distributor, else the first one
                    int i = 0;
                    for (; i < items.size(); i++) {
                        if (items.get(i).distributor.getId() == selectedId)
                            break;
                    }
                    // The loop ran off the end because the selected distributor is filtered out,
                    // so fall back to the first row.
                    if (i >= items.size()) {
                        i = 0;
                    }

                    distributorListView.setSelection(i);
                    //Perform a click
                    View convertView = getView(i, null, null);
                    getActivity().distributorListView.performItemClick(
                            convertView,
                            i,
                            0);
                    pendingScroll = false;
                }
            }

        }

        /**
         * Created on first getFilter call and reused afterward.
         */
        public DistributorFilter filter;

        @Override
        public Filter getFilter() {
            if (filter == null)
                filter = new DistributorFilter();
            return filter;
        }

        /**
         * Reuses a recycled row when given one; each row shows only the captured full name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        com.torrarex.swal.tm.R.layout.lst_element_single_line, null);
            }
            TextView fullName = (TextView) convertView.findViewById(com.torrarex.swal.tm.R.id.text);

            if (getItem(position) != null)
                 fullName.setText(getItem(position).fullName);
            return convertView;
        }

        final DistributorListActivity getActivity()
        {
            return DistributorListActivity.this;

        }
    }

    /**
     * Synchronized so concurrent reports update loadedObjects one at a time; the dialog and view
     * work is posted to the UI thread. With one required object the first report brings the count
     * to 1 and shows content; a second report makes it 2, so the equality fails and showContent is
     * not run again.
     */
    public final synchronized void onObjectFound(String objName) {
        Logger2.log(TAG, "foundObjectName" + objName);
        loadedObjects.add(objName);
        if (loadedObjects.size() == requiredObjects.size()) {
            DistributorListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 1 = loading dialog
                    dismissFragment(1);
                    showContent();
                }
            });

        }
    }

    // ===================== Drawer toggle sync =====================
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // drawerToggle must be assigned before this runs, or this throws.
        drawerToggle.syncState();
    }


    // ===================== Dialogs ===========
    public final void showMessageDialog(int id) {
        FragmentManager fm = getFragmentManager();
        switch (id) {
            case 1:
                ProgressDialogFragment pfrag = ProgressDialogFragment.newInstanceWithCancel("Loading ...",  false);
                pfrag.setCancelable(false);
                pfrag.show(fm, "" + id);
                break;
            case 4:
                final MessageDialogFragment frag = MessageDialogFragment.newInstanceWithView("Alert", "NO Distributor found.",
                        getLayoutInflater().inflate(com.torrarex.swal.tm.R.layout.dialog_message, null));

                frag.okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        frag.dismiss();
                        Intent i;
                        i = new Intent(appContext, HomeScreenTabActivity.class);
                        startActivity(i);
                        finish();
                    }
                };
                frag.show(fm, "");
                break;
            case 2:
                final ConfirmDialogFragment cfrag = ConfirmDialogFragment.newInstance("Alert!",
                        "The edited data will be lost if not synced with server. Do you want to continue ?",
                        getLayoutInflater().inflate(com.torrarex.swal.tm.R.layout.dialog_confirmation, null));

                cfrag.okClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cfrag.dismiss();
                        // Now update the  View
                        DistributorListActivity.DistributorItem item = null;
                        // Searches the full list rather than the filtered rows; if no row has
                        // selectedId, item stays null.
                        for (DistributorItem d : distributors) {
                            if (d.distributor.getId() == selectedId) {
                                item = d;
                                break;
                            }
                        }
                        // Shows the selected distributor again in the visit fragment, then calls
                        // saveCollectionPlan; the drawer indicator stays off because a distributor
                        // is still selected.
                        distributorFragment.showDistributor(item.distributor);
                        distributorFragment.saveCollectionPlan();
                        dirty = !dirty;
                        drawerToggle.setDrawerIndicatorEnabled(false);

                    }
                };
                cfrag.cancelClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Simply dismiss the dialog
                        drawerToggle.setDrawerIndicatorEnabled(false);
                        cfrag.dismiss();
                    }
                };
                cfrag.show(getFragmentManager(), "");
                break;
            default:
                break;
        }
    }

    /**
     * Last title passed to setTitle.
     */
    public CharSequence title;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuItem editMenu = menu.findItem(com.torrarex.swal.tm.R.id.action_edit);
        // Edit shows only when a row is selected and the details container is hidden.
        if (itemSelected) {
            editMenu.setVisible(true);
        } else {
            editMenu.setVisible(false);
        }
        if (detailsContainer.getVisibility() == View.VISIBLE) {
            editMenu.setVisible(false);
        }
        MenuItem searchMenu = menu.findItem(com.torrarex.swal.tm.R.id.search);
        searchMenu.setVisible(detailsShown && searchAllowed);
        SearchView searchView = (SearchView) menu.findItem(com.torrarex.swal.tm.R.id.search).getActionView();
        // This menu SearchView filters the view fragment's outstanding list, not the distributor
        // list, and does so only in view mode when that adapter exists.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // 6 = view distributor screen
                if (activeFragment == 6) {
                    if (detailFragment != null && detailFragment.outstandingAdapter != null)
                        detailFragment.outstandingAdapter.getFilter().filter(query);
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DistributorItem item = adapter.getItem(position);
        selectedPosition = position;
        if (item != null) {
            // save the selected distributor id
            selectedId = item.distributor.getId();
        }
        // Remember that a child is selected, so that onBackPressed() first returns to the list
        itemSelected = true;
        // Later clicks hide the details container and turn off the drawer indicator.
        if (!initialSelectionPending) {
            detailsContainer.setVisibility(View.GONE);
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
        distributorFragment.showDistributor(item.distributor);
        // Set the flag
        initialSelectionPending = false;
    }

    /**
     * Only shows a toast; setIntent is not called, so getIntent() still returns the launch intent.
     */
    @Override
    public void onNewIntent(Intent i) {
        ToastHelper.getInstance().show("On New Intent");
        super.onNewIntent(i);

    }

    /**
     * Only the drawer toggle handles items here; any other item returns false without being
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    /**
     * Runs on every invalidateOptionsMenu. Check-in and server sync show only while detailsShown
     * is false, and view mode hides edit once its fragment exists.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem searchMenu = menu.findItem(com.torrarex.swal.tm.R.id.search);
        searchMenu.setVisible(detailsShown && searchAllowed);
        MenuItem checkInmenu = menu.findItem(com.torrarex.swal.tm.R.id.action_check_in);
        checkInmenu.setVisible(!detailsShown);
        MenuItem serverSyncmenu = menu.findItem(com.torrarex.swal.tm.R.id.action_server_sync);
        serverSyncmenu.setVisible(!detailsShown);
        MenuItem editMenu = menu.findItem(com.torrarex.swal.tm.R.id.action_edit);
        if (activeFragment == 6) {
            if (detailFragment != null) {
                    editMenu.setVisible(false);
            }
        } else if (activeFragment == 5) {
                if (detailsContainer.getVisibility() == View.VISIBLE) {
                editMenu.setVisible(false);
                }
            Logger2.log(TAG, "visitDistributorFragment" + distributorFragment);


                // In visit mode with a fragment, edit shows a done icon while editing, server sync
                // is enabled only after geo-tagging, and the check-in icon follows the geo-tag
                // status; any other status leaves the icon unchanged.
                if (distributorFragment != null) {
                if (distributorFragment.editable) {
                    editMenu.setIcon(com.torrarex.swal.tm.R.drawable.ic_done_white);
                } else {
                    editMenu.setIcon(com.torrarex.swal.tm.R.drawable.ic_edit_white);
                }
                // Activate or enable the Server_sync icon
                if (distributorFragment.geoTagged) {
                    serverSyncmenu.setEnabled(true);

                } else {
                    serverSyncmenu.setEnabled(false);
                }
                // update Check-In icon.
                if (distributorFragment.geoTagStatus == GEO_TAGGED_STATUS.NOT_TAGGED) {
                    checkInmenu.setIcon(getResources().getDrawable(com.torrarex.swal.tm.R.drawable.ic_locater));
                } else if (distributorFragment.geoTagStatus == GEO_TAGGED_STATUS.AVAILABLE) {
                    checkInmenu.setIcon(getResources().getDrawable(com.torrarex.swal.tm.R.drawable.ic_locater_success));
                } else if (distributorFragment.geoTagStatus == GEO_TAGGED_STATUS.NOT_AVAILABLE) {
                    checkInmenu.setIcon(getResources().getDrawable(com.torrarex.swal.tm.R.drawable.ic_locater_error));
                }
            } else {
                editMenu.setIcon(com.torrarex.swal.tm.R.drawable.ic_edit);
            }

        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Moves the list to its first row and returns focus to the search box before filtering, which
     * completes later in publishResults; returning false marks the change as not consumed.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        distributorListView.requestFocusFromTouch();
        distributorListView.setSelection(0);
        searchView.requestFocusFromTouch();
        adapter.getFilter().filter(newText);
        return false;
    }

    /**
     * An empty submit while an action mode is active ends that mode and consumes the event.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (actionMode != null) {
            if (query.equals("")) {
                actionMode.finish();
                return true;
            }

        }
        return false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so onCreate can restore the mode without needing the launch extras.
        outState.putInt("activeFragment", activeFragment);
        super.onSaveInstanceState(outState);
    }

    public final void showContent() {
        // Data not all loaded: show the loading dialog and attach to the list; onObjectFound calls
        // this method again once loading completes.
        if (requiredObjects.size() != loadedObjects.size()) {
            showMessageDialog(1);
            for (String name : requiredObjects) {
                if (name.equals("distributors")) {
                    UpDistributorList.getInstance().attach(this);
                }
            }
            return;     // Wait for the data to load
        }
        distributorModels = UpDistributorList.getInstance().getModelList();
        // No distributors: dialog 4 sends the user back to the home screen.
        if (distributorModels == null || distributorModels.isEmpty()) {
            showMessageDialog(4);
            return;     // Terminate the activity
        }
        // Only visit mode builds the list rows, search entries and search box.
        if (activeFragment == 5) {
            distributors = new DistributorList();
            searchEntries = new SearchEntryList();
            DistributorItem item;
            for (UpDistributor distributor : distributorModels) {
                item = new DistributorItem(distributor);
                distributors.add(item);
                searchEntries.add(new SearchEntry(distributor.getFirstName(), item));
                searchEntries.add(new SearchEntry(distributor.getMiddleName(), item));
                searchEntries.add(new SearchEntry(distributor.getLastName(), item));
            }

            // The full list is kept sorted so an empty query in performFiltering restores sorted
            // order; the adapter copy is sorted again on its own comparator.
            Collections.sort(distributors, distributors.nameComparator);
            adapter = new DistributorAdapter();
            adapter.items = new DistributorList(distributors);
            Collections.sort(adapter.items, adapter.items.nameComparator);
            adapter.notifyDataSetChanged();
            distributorListView.setAdapter(adapter);
            distributorListView.setOnItemClickListener(this);

            // Style the search text
            AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(com.torrarex.swal.tm.R.id.search_src_text);
            searchTextView.setTextColor(Color.BLACK);
            searchTextView.setHintTextColor(getResources().getColor(com.torrarex.swal.tm.R.color.gray_dadada));
            searchTextView.setTextSize(16);
            // setIconified(false) expands the box, and clearFocus keeps the keyboard from opening
            // at start.
            searchView.setIconified(false);
            searchView.clearFocus();
            searchView.setOnQueryTextListener(this);

            // Clearing with submit set to true sends an empty query through onQueryTextChange,
            // which restores the full list; returning true stops the box from collapsing.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {

                @Override
                public boolean onClose() {
                    searchView.setQuery("", true);
                    searchView.clearFocus();
                    ViewUtils.hideKeyboard(DistributorListActivity.this);
                    listContainer.requestFocus();
                    return true;
                }
            });
        }
        // Visit mode uses the platform fragment manager while view mode uses the support one, both
        // placing into the frm_details container; commitAllowingStateLoss lets the commit go
        // through even when this runs from a load callback after state was saved.
        switch (activeFragment) {
            case 5: // visit distributor screen
                detailsContainer.setVisibility(View.VISIBLE);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                distributorFragment = new DistributorFragment();
                ft.replace(com.torrarex.swal.tm.R.id.frm_details, distributorFragment);
                ft.commitAllowingStateLoss();
                detailsShown = false;
                invalidateOptionsMenu();
                break;
            case 6: // view distributor screen
                detailsContainer.setVisibility(View.GONE);
                androidx.fragment.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction supportTransaction = supportFragmentManager.beginTransaction();
                detailFragment = new ViewDistributorFragment_();
                supportTransaction.replace(com.torrarex.swal.tm.R.id.frm_details, detailFragment);
                supportTransaction.commitAllowingStateLoss();
                detailsShown = true;
                invalidateOptionsMenu();
                break;
        }

    }

    /**
     * When true, the next publishResults reselects and clicks the last chosen row, then clears
     * this.
     */
    public boolean pendingScroll = false;


    /**
     * A plain dialog showing two preformatted amount strings; it closes by its cancel button, by
     * Back, or by a touch outside.
     */
    public void showOverdueDialog(String osAmt_83_90, String osAmt_87_90) {
        final Dialog dialog = new Dialog(DistributorListActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.torrarex.swal.tm.R.layout.tm_os_dialog);
        TextView txt_out_83_90_days_value = (TextView) dialog.findViewById(com.torrarex.swal.tm.R.id.txt_out_83_90_days_value);
        TextView txt_out_87_90_days_value = (TextView) dialog.findViewById(com.torrarex.swal.tm.R.id.txt_out_87_90_days_value);
        txt_out_83_90_days_value.setText(osAmt_83_90);
        txt_out_87_90_days_value.setText(osAmt_87_90);
        Button btn_cancel = (Button) dialog.findViewById(com.torrarex.swal.tm.R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }


    @Override
    public void updateBatchLoaded(Class modelClass, Class listClass, List entities, boolean lastBatch) {
        // Earlier batches and other lists are ignored; only the last distributor batch completes
        // loading, after which the activity detaches from the list through ViewUtils.
        if ((lastBatch) && (modelClass == UpDistributorList.class)) {
            onObjectFound("distributors");
            ViewUtils.detachInBackground(this, UpDistributorList.getInstance());
        }
    }


}
