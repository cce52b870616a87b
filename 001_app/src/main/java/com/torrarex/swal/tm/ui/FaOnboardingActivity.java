/*
 * Shows a grid of onboarding requests for the signed-in employee, fetched as a JSON array from a
 * dashboard web service, and lets the user search, filter, add and edit them. On create,
 * FoLoadTask asks for every status and every date range; a result from FilterActivity starts
 * FoFilterTask with the chosen statuses and range; a result from AddFoActivity clears the lists
 * and runs FoLoadTask again. Both tasks block on a Volley RequestFuture in doInBackground, turn
 * each JSON object into a FoOnboarding, sort by name, and update the grid on the UI thread. The
 * activity fields fullList and filteredList and the adapter's items are shared by the tasks, the
 * adapter and its search filter, and after a successful load they often point at the same list
 * object.
 */
package com.torrarex.swal.tm.ui;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.text.StringUtils;
import app.network.RequestManager;
import app.network2.AuthJsonArrayRequest;
import app.common.ToastHelper;

import com.android.volley.toolbox.RequestFuture;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.model.FoOnboarding;
import com.torrarex.swal.tm.ui.customfilter.FilterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.AppUtils;

/**
 * The nested types are inner classes, so the tasks, adapter and filter read and write this
 * activity's fields directly instead of getting them as arguments.
 */
public class FaOnboardingActivity extends AppCompatActivity {

    public static final String TAG = FaOnboardingActivity.class.getSimpleName();
    /**
     * Created once in onCreate with fullList and never replaced there, so its items start as the
     * same list object the load tasks fill.
     */
    public FoAdapter foAdapter;
    /**
     * Filled by the load and filter tasks and sorted by name, then handed to the adapter; clearing
     * it empties what the grid shows whenever the adapter still points at it.
     */
    public List<FoOnboarding> fullList;
    /**
     * Starts as its own empty list but is set to fullList after each successful load, so from then
     * on clearing either field empties both, and the search filter draws its candidates from it.
     */
    public List<FoOnboarding> filteredList;
    public GridView employeeGrid;
    public SearchView searchView;
    public Context activityContext;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public FloatingActionButton addFab;
    /**
     * Read once in onCreate and sent as the tmCode query parameter by both tasks, so a task run
     * before onCreate has set it would send no real code.
     */
    public String employeeCode;
    public TextView emptyText;

    /**
     * Handles the two screens this activity starts: request 2323 is the FilterActivity opened from
     * the menu, and request 2324 is AddFoActivity opened by the add button or a row's edit icon.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen, or one that returns no Intent, leaves the grid as it was.
        if (resultCode == RESULT_OK && requestCode == 2323) {
            if (data != null) {
                String dateRange = data.getStringExtra("selected_duration_filter");
                ArrayList<String> statusFilter = data.getStringArrayListExtra("selected_status_filter");
                // Collects the status labels converted to the codes the server and getView use,
                // keeping the order the filter screen returned.
                ArrayList<String> listFilter = new ArrayList<>();

                if (statusFilter != null) {
                    for (int i = 0; i < statusFilter.size(); i++) {
                        String filter = statusFilter.get(i);
                        // Matching ignores case, so "Pending with RM" also becomes
                        // PENDING_WITH_RM; a label outside these seven is passed on unchanged, for
                        // example "ALL" stays "ALL".
                        if (filter.equalsIgnoreCase("PENDING WITH RM")) {
                            filter = "PENDING_WITH_RM";
                        } else if (filter.equalsIgnoreCase("PENDING WITH ZMM")) {
                            filter = "PENDING_WITH_ZMM";
                        } else if (filter.equalsIgnoreCase("PENDING WITH HO")) {
                            filter = "PENDING_WITH_HO";
                        } else if (filter.equalsIgnoreCase("APPROVED BY HO AND UNDER CREATION")) {
                            filter = "APPROVED_BY_HO_UNDER_CREATION";
                        } else if (filter.equalsIgnoreCase("FA CREATED")) {
                            filter = "FA_CREATED";
                        } else if (filter.equalsIgnoreCase("REJECTED BY RM")) {
                            filter = "REJECTED_BY_RM";
                        } else if (filter.equalsIgnoreCase("REJECTED BY ZMM")) {
                            filter = "REJECTED_BY_ZMM";
                        }
                        listFilter.add(filter);
                    }
                }

                // The task fields stay null unless set here, and a null or empty field makes the
                // task send "ALL" for that parameter, so an empty date and no statuses ask for the
                // same data as the first load.
                FoFilterTask foFilterTask = new FoFilterTask();
                if (dateRange != null && !dateRange.isEmpty()) {
                    foFilterTask.dateRange = dateRange;
                }
                if (!listFilter.isEmpty()) {
                    foFilterTask.statusFilters = listFilter;
                }
                // The network check happens before the task starts, so without a connection no
                // progress dialog appears and the grid keeps its current rows.
                if (RequestManager.getInstance().isNetworkAvailable()) {
                    foFilterTask.execute();
                } else {
                    ToastHelper.getInstance().show("Internet Unavailable");
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 2324) {
            // Any OK result from the add or edit screen reloads everything; the lists are cleared
            // first because FoLoadTask only appends, and without the clear each row would show
            // twice.
            ToastHelper.getInstance().show("FO Request Send Successfully.");
            fullList.clear();
            filteredList.clear();
            FoLoadTask foLoadTask = new FoLoadTask();
            foLoadTask.execute();
        }
    }

    /**
     * Sets up the toolbar and views, then starts the first load; foAdapter must exist before the
     * load task ends, because onPostExecute attaches and refreshes it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa_onboarding);

        activityContext = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.title_activity_fa_onboarding);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        drawerLayout = findViewById(R.id.drawer_layout);
        emptyText = findViewById(R.id.txt_data_not_available);
        employeeGrid = findViewById(R.id.grid_view_employee);
        addFab = findViewById(R.id.fab_add_fo);

        // Requires UpCoreSystem to already hold a signed-in employee; a null employee here would
        // stop the screen from opening.
        employeeCode = UpCoreSystem.getEmployee().getEmployeeCode();
        fullList = new ArrayList<>();
        filteredList = new ArrayList<>();

        // The adapter is not attached to the grid yet; a load task attaches it only after data
        // arrives, so an empty first load leaves the grid with no adapter.
        foAdapter = new FoAdapter(activityContext, fullList);

        FoLoadTask foLoadTask = new FoLoadTask();
        foLoadTask.execute();

        // Keeps the drawer from opening on this screen by setting its lock mode once, before any
        // user action.
        drawerLayout.setDrawerLockMode(1);

        // Request code 2324 here makes a successful add return through onActivityResult and reload
        // the list.
        addFab.setOnClickListener((v) -> {
            Intent intentAddFo = new Intent(activityContext, AddFoActivity.class);
            startActivityForResult(intentAddFo, 2324);
        });
    }

    /**
     * Searching runs through the adapter's filter on every text change, not on submit, so rows
     * narrow while the user types.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.top_search_menu_onboard, menu);

        MenuItem searchItem = menu.findItem(R.id.search_employee);
        this.searchView = (SearchView) searchItem.getActionView();
        this.searchView.setQueryHint("Search FO Name...");
        this.searchView.setIconified(true);

        // Returning false from submit leaves the SearchView's default submit handling in place,
        // since all filtering already happened in onQueryTextChange.
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Trimming makes "  ra " search the same as "ra"; text that is empty after trimming
            // restores every row through the filter's empty branch.
            public boolean onQueryTextChange(String newText) {
                newText = newText.trim();
                FaOnboardingActivity.this.foAdapter.getFilter().filter(newText);
                return true;
            }
        });
        this.searchView.setIconified(true);
        // Setting the query to "" with submit true fires onQueryTextChange with empty text, which
        // brings back the full list; returning true tells SearchView this listener handled the
        // close itself.
        this.searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            public boolean onClose() {
                FaOnboardingActivity.this.searchView.setQuery("", true);
                FaOnboardingActivity.this.searchView.clearFocus();
                return true;
            }
        });

        return true;
    }

    /**
     * The home branch does not return, so control falls through the checks below and reaches
     * super, since the home id matches neither menu item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        if (item.getItemId() == R.id.search_employee) {
            this.searchView.setIconified(false);
            return true;
        }

        // Request code 2323 routes the chosen filters back to onActivityResult, which starts
        // FoFilterTask.
        if (item.getItemId() == R.id.filter) {
            Intent intent = new Intent(this, FilterActivity.class);
            startActivityForResult(intent, 2323);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Orders by full name without regard to case, for example "anil" before "Bala" because "anil"
     * < "bala"; it is raw, so it casts both arguments to FoOnboarding.
     */
    public class NameComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            FoOnboarding emp1 = (FoOnboarding) o1;
            FoOnboarding emp2 = (FoOnboarding) o2;

            // If either entry is null the pair counts as equal, so nulls stay where the sort puts
            // them instead of throwing.
            return emp1 != null && emp2 != null ? emp1
                    .getFullName()
                    .toLowerCase()
                    .compareTo(
                            emp2.getFullName().toLowerCase()
                    ) : 0;
        }
    }

    /**
     * Loads every request for the employee with status ALL and range ALL, appends them to fullList
     * and shows them; callers must clear fullList first, as onActivityResult does.
     */
    @SuppressLint("StaticFieldLeak")
    public class FoLoadTask extends AsyncTask<Void, Void, JSONArray> {

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it,
            // which can take as long as the request timeout.
            progressDialog = new ProgressDialog(activityContext);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public JSONArray doInBackground(Void... params) {
            JSONArray onboardedFoArr = null;
            // Builds the dashboard path by joining the base address, "fo-onboard-new" and
            // "dashboard" with File.separator, which is "/" on Android.
            String uri = AppUtils.concatObjects(
                    StringUtils.newBuilder("https://mobility.tm-app.example/AppServWeb/api/FOMobilityAppWebService")
                            .append(File.separator).append("fo-onboard-new"),
                    File.separator, "dashboard");
            // A Uri.Builder given only query parameters builds just "?name=value&..." with the
            // values encoded, so for a code E1 the address ends with
            // "dashboard?tmCode=E1&status=ALL&range=ALL".
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("tmCode", employeeCode);
            String status = "ALL";
            builder.appendQueryParameter("status", status);
            String dateRange = "ALL";
            builder.appendQueryParameter("range", dateRange);
            uri += builder.build().toString();

            if (RequestManager.getInstance().isNetworkAvailable()) {
                RequestFuture<JSONArray> future = RequestFuture.newFuture();
                AuthJsonArrayRequest request = new AuthJsonArrayRequest(uri, future, future);
                RequestManager.getInstance().addToRequestQueue(request);
                try {
                    // Blocks this background thread for up to ten minutes; an interrupt, a failed
                    // request or a timeout leaves the result null, which onPostExecute shows as
                    // the empty text.
                    onboardedFoArr = future.get(10, TimeUnit.MINUTES);
                } catch (InterruptedException | ExecutionException | TimeoutException e) {
                    // request failed or timed out; the result stays null
                }
            } else {
                ToastHelper.getInstance().show("No Internet Connection Available.");
            }

            return onboardedFoArr;
        }

        @Override
        public void onPostExecute(JSONArray onboardedFoArr) {
            super.onPostExecute(onboardedFoArr);
            // A null result and an empty array are handled the same way: the grid is hidden and
            // the empty message shown, and rows already in fullList stay in place.
            if (onboardedFoArr != null && onboardedFoArr.length() != 0) {
                emptyText.setVisibility(View.GONE);
                employeeGrid.setVisibility(View.VISIBLE);
                for (int i = 0; i < onboardedFoArr.length(); ++i) {
                    try {
                        // optString returns an empty string for a missing key, so a partial object
                        // still becomes a row with blank fields.
                        JSONObject foObj = onboardedFoArr.getJSONObject(i);
                        FoOnboarding onboardedFo = new FoOnboarding();
                        onboardedFo.setId(foObj.optString("id"));
                        onboardedFo.setUuid(foObj.optString("uuid"));
                        onboardedFo.setFirstName(foObj.optString("firstName"));
                        onboardedFo.setLastName(foObj.optString("lastName"));
                        onboardedFo.setMobileNo(foObj.optString("mobileNo"));
                        onboardedFo.setEmailAddress(foObj.optString("emailAddress"));
                        onboardedFo.setPanNo(foObj.optString("panNo"));
                        onboardedFo.setAadhaarNo(foObj.optString("aadharNo"));
                        onboardedFo.setBankAccountNo(foObj.optString("bankAccountNo"));
                        onboardedFo.setIfscCode(foObj.optString("ifscCode"));
                        onboardedFo.setSalary(foObj.optString("salary"));
                        onboardedFo.setDateOfJoining(foObj.optString("dateOfJoining"));
                        onboardedFo.setDateOfBirth(foObj.optString("dateOfBirth"));
                        onboardedFo.setEmergencyContactName(foObj.optString("emergencyContactName"));
                        onboardedFo.setEmergencyContactNumber(foObj.optString("emergencyContactNumber"));
                        onboardedFo.setRequestStatus(foObj.optString("requestStatus"));
                        onboardedFo.setReason(foObj.optString("reason"));
                        fullList.add(onboardedFo);
                    } catch (JSONException e) {
                        // Only the dialog is dismissed on a bad element; the loop carries on with
                        // the next index, so one malformed entry drops just that row.
                        progressDialog.dismiss();
                    }
                }

                // Sorting after every append keeps the grid in name order, because both tasks rely
                // on it and the filter preserves the order it is given.
                Collections.sort(fullList, new NameComparator());
                // From here both fields refer to one list, so the search filter and a later clear
                // in onActivityResult work on the same data the adapter holds.
                filteredList = fullList;

                if (filteredList != null && !filteredList.isEmpty()) {
                    // The grid gets its adapter only once there is data. Later loads attach the
                    // same adapter again.
                    employeeGrid.setAdapter(foAdapter);
                    if (foAdapter == null) {
                        foAdapter = new FoAdapter(activityContext, fullList);
                        employeeGrid.setAdapter(foAdapter);
                    } else {
                        foAdapter.notifyDataSetChanged();
                    }
                }

            } else {
                employeeGrid.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches requests narrowed by the statuses and date range set on its fields before execute,
     * then replaces the lists with the result; onActivityResult is the only place shown that sets
     * those fields.
     */
    @SuppressLint("StaticFieldLeak")
    public class FoFilterTask extends AsyncTask<Void, Void, JSONArray> {

        /**
         * Passed to the server as the range parameter; null or empty sends "ALL".
         */
        public String dateRange;
        public ArrayList<String> statusFilters;
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(activityContext);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public JSONArray doInBackground(Void... params) {
            JSONArray onboardedFoArr = null;
            String uri = AppUtils.concatObjects(
                    StringUtils.newBuilder("https://mobility.tm-app.example/AppServWeb/api/FOMobilityAppWebService")
                            .append(File.separator).append("fo-onboard-new"),
                    File.separator, "dashboard");
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("tmCode", employeeCode);
            // Each status becomes its own repeated parameter, for example two choices give
            // "&status=PENDING_WITH_RM&status=FA_CREATED" in the given order.
            if (statusFilters != null && !statusFilters.isEmpty()) {
                for (String s : statusFilters) {
                    builder.appendQueryParameter("status", s);
                }
            } else {
                String status = "ALL";
                builder.appendQueryParameter("status", status);
            }

            // The range is added after the statuses, so the query always has tmCode, one or more
            // status entries, then range.
            if (dateRange != null && !dateRange.isEmpty()) {
                builder.appendQueryParameter("range", dateRange);
            } else {
                String dateRange = "ALL";
                builder.appendQueryParameter("range", dateRange);
            }
            uri += builder.build().toString();

            if (RequestManager.getInstance().isNetworkAvailable()) {
                RequestFuture<JSONArray> future = RequestFuture.newFuture();
                AuthJsonArrayRequest request = new AuthJsonArrayRequest(uri, future, future);
                RequestManager.getInstance().addToRequestQueue(request);
                try {
                    onboardedFoArr = future.get(10, TimeUnit.MINUTES);
                } catch (InterruptedException | ExecutionException | TimeoutException e) {
                    // request failed or timed out; the result stays null
                }
            } else {
                ToastHelper.getInstance().show("No Internet Connection Available.");
            }

            return onboardedFoArr;
        }

        @Override
        public void onPostExecute(JSONArray onboardedFoArr) {
            super.onPostExecute(onboardedFoArr);
            // When the activity is finishing, nothing is updated and the dialog is left as it is,
            // since the views are going away.
            if (!isFinishing()) {
                if (onboardedFoArr != null && onboardedFoArr.length() != 0) {
                    emptyText.setVisibility(View.GONE);
                    employeeGrid.setVisibility(View.VISIBLE);
                    // Clearing here, after the response, keeps the old rows visible during the
                    // request; an empty or failed response skips this, so the previous rows remain
                    // in the lists.
                    fullList.clear();
                    filteredList.clear();
                    for (int i = 0; i < onboardedFoArr.length(); ++i) {
                        try {
                            JSONObject foObj = onboardedFoArr.getJSONObject(i);
                            FoOnboarding onboardedFo = new FoOnboarding();
                            onboardedFo.setId(foObj.optString("id"));
                            onboardedFo.setUuid(foObj.optString("uuid"));
                            onboardedFo.setFirstName(foObj.optString("firstName"));
                            onboardedFo.setLastName(foObj.optString("lastName"));
                            onboardedFo.setMobileNo(foObj.optString("mobileNo"));
                            onboardedFo.setEmailAddress(foObj.optString("emailAddress"));
                            onboardedFo.setPanNo(foObj.optString("panNo"));
                            onboardedFo.setAadhaarNo(foObj.optString("aadharNo"));
                            onboardedFo.setBankAccountNo(foObj.optString("bankAccountNo"));
                            onboardedFo.setIfscCode(foObj.optString("ifscCode"));
                            onboardedFo.setSalary(foObj.optString("salary"));
                            onboardedFo.setDateOfJoining(foObj.optString("dateOfJoining"));
                            onboardedFo.setDateOfBirth(foObj.optString("dateOfBirth"));
                            onboardedFo.setEmergencyContactName(foObj.optString("emergencyContactName"));
                            onboardedFo.setEmergencyContactNumber(foObj.optString("emergencyContactNumber"));
                            onboardedFo.setRequestStatus(foObj.optString("requestStatus"));
                            onboardedFo.setReason(foObj.optString("reason"));
                            fullList.add(onboardedFo);
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                        }
                    }
                    // Same name ordering as the first load, so search results and filtered results
                    // list rows in the same order.
                    Collections.sort(fullList, new NameComparator());
                    filteredList = fullList;
                    // The adapter is pointed back at fullList and attached, since a search may have
                    // replaced its items and an empty first load leaves the grid without it.
                    foAdapter.items = fullList;
                    employeeGrid.setAdapter(foAdapter);
                } else {
                    employeeGrid.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Binds FoOnboarding rows to grid cells and offers a name search; its items list is what the
     * grid counts and draws, and the search filter swaps it for a narrower list.
     */
    public class FoAdapter extends BaseAdapter implements Filterable {

        public List<FoOnboarding> items;
        public LayoutInflater inflater;

        /**
         * Keeps the list object it is given rather than a copy, so changes to fullList show up
         * after notifyDataSetChanged.
         */
        public FoAdapter(Context context, List<FoOnboarding> items) {
            this.inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
            );
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each call makes a new filter object, so each keystroke gets a fresh one that still reads
         * the same activity list.
         */
        @Override
        public Filter getFilter() {
            return new FoFilter();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;

            // Looks up every child view once per new cell and keeps them in a ViewHolder tag, so
            // recycled cells skip findViewById.
            if (convertView == null) {
                view = inflater.inflate(
                        R.layout.griditem_fo_onboard, parent, false
                );

                TextView fullName = view.findViewById(R.id.employee_name);
                TextView contactNo = view.findViewById(R.id.employee_contact_no);
                TextView requestStatusText = view.findViewById(R.id.txt_request_status);
                ImageView editFo = view.findViewById(R.id.edit_fo);
                TextView firstName = view.findViewById(R.id.txt_first_name);
                TextView lastName = view.findViewById(R.id.txt_last_name);
                TextView mobileNo = view.findViewById(R.id.txt_mobile_no);
                TextView emailAddress = view.findViewById(R.id.txt_email);
                TextView panNo = view.findViewById(R.id.txt_pan_no);
                TextView aadhaarNo = view.findViewById(R.id.txt_aadhaar_no);
                TextView bankAccountNo = view.findViewById(R.id.txt_bank_account_no);
                TextView ifscCode = view.findViewById(R.id.txt_ifsc_code);
                TextView salary = view.findViewById(R.id.txt_salary);
                TextView dateOfJoining = view.findViewById(R.id.txt_date_of_joining);
                TextView dateOfBirth = view.findViewById(R.id.txt_date_of_birth);
                TextView emergencyName = view.findViewById(R.id.txt_emergency_name);
                TextView emergencyNumber = view.findViewById(R.id.txt_emergency_contact);
                TextView requestStatusLabel = view.findViewById(R.id.txt_status);
                TextView reason = view.findViewById(R.id.txt_reason);

                ImageView expandToggle = view.findViewById(R.id.grid_view_employee_expand_collapse);
                RelativeLayout contactInfoLayout = view.findViewById(R.id.employee_contact_info);
                RelativeLayout parentDetailsLayout = view.findViewById(R.id.rl_parent_fo_details);
                expandToggle.setVisibility(View.VISIBLE);
                editFo.setVisibility(View.VISIBLE);

                LinearLayout reasonLayout = view.findViewById(R.id.lnr_reason);
                LinearLayout detailsLayout = view.findViewById(R.id.lnr_fo_details);
                LinearLayout optionsLayout = view.findViewById(R.id.lnr_fo_options);

                holder = new ViewHolder(
                        fullName, contactNo, requestStatusText, editFo, firstName, lastName,
                        mobileNo, emailAddress, panNo, aadhaarNo, bankAccountNo, ifscCode,
                        salary, dateOfJoining, dateOfBirth, emergencyName, emergencyNumber,
                        requestStatusLabel, reason, expandToggle, contactInfoLayout,
                        parentDetailsLayout, reasonLayout, detailsLayout, optionsLayout);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // The position must be below items.size(), which holds as long as getCount and items
            // are read from the same list between refreshes.
            FoOnboarding foOnboarding = items.get(position);
            // Resetting the flag on every bind means the check further down always takes its
            // collapsed branch, so rows are drawn collapsed each time they are bound, including
            // after scrolling back.
            foOnboarding.setExpandFlag(false);

            holder.fullName.setText(foOnboarding.getFullName());
            holder.contactNo.setText(foOnboarding.getMobileNo());
            // Turns server status codes into readable labels, the reverse of the mapping in
            // onActivityResult; for any other status this text is not set here, so a reused cell
            // keeps whatever it showed before.
            if (foOnboarding.getRequestStatus().equalsIgnoreCase("PENDING_WITH_RM")) {
                holder.requestStatusText.setText("PENDING WITH RM");
            } else if (foOnboarding.getRequestStatus().equalsIgnoreCase("PENDING_WITH_ZMM")) {
                holder.requestStatusText.setText("PENDING WITH ZMM");
            } else if (foOnboarding.getRequestStatus().equalsIgnoreCase("PENDING_WITH_HO")) {
                holder.requestStatusText.setText("PENDING WITH HO");
            } else if (foOnboarding.getRequestStatus().equalsIgnoreCase("APPROVED_BY_HO_UNDER_CREATION")) {
                holder.requestStatusText.setText("APPROVED BY HO AND UNDER CREATION");
            } else if (foOnboarding.getRequestStatus().equalsIgnoreCase("FA_CREATED")) {
                holder.requestStatusText.setText("FA CREATED");
            } else if (foOnboarding.getRequestStatus().equalsIgnoreCase("REJECTED_BY_RM")) {
                holder.requestStatusText.setText("REJECTED BY RM");
            } else if (foOnboarding.getRequestStatus().equalsIgnoreCase("REJECTED_BY_ZMM")) {
                holder.requestStatusText.setText("REJECTED BY ZMM");
            }
            holder.firstName.setText(foOnboarding.getFirstName());
            holder.lastName.setText(foOnboarding.getLastName());
            holder.mobileNo.setText(foOnboarding.getMobileNo());
            holder.emailAddress.setText(foOnboarding.getEmailAddress());
            holder.panNo.setText(foOnboarding.getPanNo());
            holder.aadhaarNo.setText(foOnboarding.getAadhaarNo());
            holder.bankAccountNo.setText(foOnboarding.getBankAccountNo());
            holder.ifscCode.setText(foOnboarding.getIfscCode());
            holder.salary.setText(foOnboarding.getSalary());
            holder.dateOfJoining.setText(foOnboarding.getDateOfJoining());
            holder.dateOfBirth.setText(foOnboarding.getDateOfBirth());
            holder.emergencyName.setText(foOnboarding.getEmergencyContactName());
            holder.emergencyNumber.setText(foOnboarding.getEmergencyContactNumber());
            if (foOnboarding.getRequestStatus().equalsIgnoreCase("PENDING_WITH_RM")) {
                holder.requestStatusLabel.setText("PENDING WITH RM");
            } else if (foOnboarding.getRequestStatus().equalsIgnoreCase("PENDING_WITH_ZMM")) {
                holder.requestStatusLabel.setText("PENDING WITH ZMM");
            } else if (foOnboarding.getRequestStatus().equalsIgnoreCase("PENDING_WITH_HO")) {
                holder.requestStatusLabel.setText("PENDING WITH HO");
            } else if (foOnboarding.getRequestStatus().equalsIgnoreCase("APPROVED_BY_HO_UNDER_CREATION")) {
                holder.requestStatusLabel.setText("APPROVED BY HO AND UNDER CREATION");
            } else if (foOnboarding.getRequestStatus().equalsIgnoreCase("FA_CREATED")) {
                holder.requestStatusLabel.setText("FA CREATED");
            } else if (foOnboarding.getRequestStatus().equalsIgnoreCase("REJECTED_BY_RM")) {
                holder.requestStatusLabel.setText("REJECTED BY RM");
            } else if (foOnboarding.getRequestStatus().equalsIgnoreCase("REJECTED_BY_ZMM")) {
                holder.requestStatusLabel.setText("REJECTED BY ZMM");
            }
            holder.reason.setText(foOnboarding.getReason());

            // Only the two rejected states show the edit icon and the reason block; every other
            // status hides both.
            String requestStatus = foOnboarding.getRequestStatus();
            if (requestStatus.equalsIgnoreCase("REJECTED_BY_RM")) {
                holder.editFo.setVisibility(View.VISIBLE);
                holder.reasonLayout.setVisibility(View.VISIBLE);
            } else if (requestStatus.equalsIgnoreCase("REJECTED_BY_ZMM")) {
                holder.editFo.setVisibility(View.VISIBLE);
                holder.reasonLayout.setVisibility(View.VISIBLE);
            } else {
                holder.editFo.setVisibility(View.GONE);
                holder.reasonLayout.setVisibility(View.GONE);
            }

            // The expand state is applied before the click listeners are set, so a recycled cell
            // never keeps another row's expanded options.
            if (foOnboarding.getExpandFlag()) {
                holder.optionsLayout.setVisibility(View.VISIBLE);
                holder.expandToggle.setImageResource(R.drawable.ic_show_less_black);
            } else {
                holder.optionsLayout.setVisibility(View.GONE);
                holder.expandToggle.setImageResource(R.drawable.ic_expand_button);
            }

            // The listeners are set again on every bind and capture this row's item and holder, so
            // a reused cell acts on the row it now shows.
            holder.editFo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentAddFo = new Intent(activityContext, AddFoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", foOnboarding.getId());
                    bundle.putString("uuid", foOnboarding.getUuid());
                    bundle.putString("first_name", foOnboarding.getFirstName());
                    bundle.putString("last_name", foOnboarding.getLastName());
                    bundle.putString("mobile_no", foOnboarding.getMobileNo());
                    bundle.putString("email_address", foOnboarding.getEmailAddress());
                    bundle.putString("ifsc_code", foOnboarding.getIfscCode());
                    bundle.putString("salary", foOnboarding.getSalary());
                    bundle.putString("date_of_joining", foOnboarding.getDateOfJoining());
                    bundle.putString("date_of_birth", foOnboarding.getDateOfBirth());
                    bundle.putString("emergency_name", foOnboarding.getEmergencyContactName());
                    bundle.putString("emergency_number", foOnboarding.getEmergencyContactNumber());
                    intentAddFo.putExtras(bundle);
                    startActivityForResult(intentAddFo, 2324);
                }
            });

            // Starts the dialer only when the shown number matches Android's phone pattern; for
            // "0123456789" it opens ACTION_DIAL with "tel:0123456789", which fills in the number
            // without calling.
            holder.contactInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (android.util.Patterns.PHONE
                            .matcher(holder.contactNo.getText()).matches()) {
                        String phoneNumber = StringUtils
                                .newBuilder("tel:")
                                .append(holder.contactNo.getText())
                                .toString();
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        dialIntent.setData(Uri.parse(phoneNumber));
                        startActivity(dialIntent);
                    }
                }
            });

            // Toggles the options block by its current visibility and records the state on the
            // item with setExpandFlag.
            holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new LayoutTransition animates the opening; it is removed before closing,
                    // so the block disappears at once without animating.
                    if (holder.optionsLayout.getVisibility() == View.GONE) {
                        holder.parentDetailsLayout
                                .setLayoutTransition(new LayoutTransition());
                        holder.optionsLayout.setVisibility(View.VISIBLE);
                        holder.expandToggle.setImageResource(R.drawable.ic_show_less_black);
                        foOnboarding.setExpandFlag(true);
                    } else if (holder.optionsLayout.getVisibility() == View.VISIBLE) {
                        holder.parentDetailsLayout.setLayoutTransition(null);
                        holder.optionsLayout.setVisibility(View.GONE);
                        holder.expandToggle.setImageResource(R.drawable.ic_expand_button);
                        foOnboarding.setExpandFlag(false);
                    }
                }
            });

            return view;
        }

        /**
         * Holds the child views of one grid cell; it is stored as the view's tag and reused
         * whenever the grid recycles that cell.
         */
        public class ViewHolder {
            public TextView fullName;
            public TextView contactNo;
            public TextView requestStatusText;
            public ImageView editFo;
            public TextView firstName;
            public TextView lastName;
            public TextView mobileNo;
            public TextView emailAddress;
            public TextView panNo;
            public TextView aadhaarNo;
            public TextView bankAccountNo;
            public TextView ifscCode;
            public TextView salary;
            public TextView dateOfJoining;
            public TextView dateOfBirth;
            public TextView emergencyName;
            public TextView emergencyNumber;
            public TextView requestStatusLabel;
            public TextView reason;
            public ImageView expandToggle;
            public RelativeLayout contactInfoLayout;
            public RelativeLayout parentDetailsLayout;
            public LinearLayout reasonLayout;
            public LinearLayout detailsLayout;
            public LinearLayout optionsLayout;

            public ViewHolder(TextView fullName, TextView contactNo, TextView requestStatusText,
                       ImageView editFo,
                       TextView firstName, TextView lastName,
                       TextView mobileNo, TextView emailAddress, TextView panNo, TextView aadhaarNo,
                       TextView bankAccountNo, TextView ifscCode,
                       TextView salary, TextView dateOfJoining, TextView dateOfBirth,
                       TextView emergencyName, TextView emergencyNumber,
                       TextView requestStatusLabel, TextView reason,
                       ImageView expandToggle,
                       RelativeLayout contactInfoLayout, RelativeLayout parentDetailsLayout,
                       LinearLayout reasonLayout, LinearLayout detailsLayout,
                       LinearLayout optionsLayout) {
                this.fullName = fullName;
                this.contactNo = contactNo;
                this.requestStatusText = requestStatusText;
                this.editFo = editFo;
                this.firstName = firstName;
                this.lastName = lastName;
                this.mobileNo = mobileNo;
                this.emailAddress = emailAddress;
                this.panNo = panNo;
                this.aadhaarNo = aadhaarNo;
                this.bankAccountNo = bankAccountNo;
                this.ifscCode = ifscCode;
                this.salary = salary;
                this.dateOfJoining = dateOfJoining;
                this.dateOfBirth = dateOfBirth;
                this.emergencyName = emergencyName;
                this.emergencyNumber = emergencyNumber;
                this.requestStatusLabel = requestStatusLabel;
                this.reason = reason;
                this.expandToggle = expandToggle;
                this.contactInfoLayout = contactInfoLayout;
                this.parentDetailsLayout = parentDetailsLayout;
                this.reasonLayout = reasonLayout;
                this.detailsLayout = detailsLayout;
                this.optionsLayout = optionsLayout;
            }
        }

        // Filters the loaded list by the start of the first or last name.
        public class FoFilter extends Filter {

            /**
             * Runs on Filter's worker thread and reads the activity's filteredList, which after a
             * load is the same list as fullList.
             */
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query skips matching and returns the whole list, so clearing the
                // search box brings back every row.
                if (constraint != null && constraint.length() != 0) {
                    ArrayList<FoOnboarding> filteredList = new ArrayList<>();
                    for (FoOnboarding foOnboarding : FaOnboardingActivity.this.filteredList) {
                        // Matching is a case-insensitive prefix test on the first name or the last
                        // name: "ra" matches first name "Ravi" or last name "Rao", while "avi"
                        // matches neither.
                        if (foOnboarding.getFirstName().toUpperCase().startsWith(constraint.toString().toUpperCase()) ||
                                foOnboarding.getLastName().toUpperCase().startsWith(constraint.toString().toUpperCase())
                        ) {
                            filteredList.add(foOnboarding);
                        }
                    }

                    filterResults.values = filteredList;
                    filterResults.count = filteredList.size();
                } else {
                    // The list itself is returned, not a copy, so after this the adapter's items
                    // are once more the list the load tasks fill.
                    List<FoOnboarding> allItems = FaOnboardingActivity.this.filteredList;
                    filterResults.values = allItems;
                    filterResults.count = allItems.size();
                }

                return filterResults;
            }

            /**
             * Runs on the UI thread and replaces the adapter's items with the filter's list; the
             * grid redraws from it through notifyDataSetChanged.
             */
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                FoAdapter.this.items = (List<FoOnboarding>) results.values;
                FoAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
