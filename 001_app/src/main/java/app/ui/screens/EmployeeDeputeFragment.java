/*
 * Fragment inside VillageMappingActivity where the current user picks a target geography and
 * confirms deputing, releasing or transferring an employee. onCreate puts the host into selection
 * mode and enables the options menu. The Done item opens a confirmation dialog in depute mode
 * while the host's mapping is unlocked and in transfer mode while it is locked. loadTerritories
 * fills the geography list, leaving out the employee's own geography, and TerritoryAdapter draws
 * those items with a check mark on selected ones. Confirming a depute or release runs
 * submitDepute, which queues a REST call, updates the status locally and goes back; a locked
 * transfer queues its own call and also closes relations and archives local data.
 */
package app.ui.screens;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.belrara.BelraRaSync;
import app.belrara.EmployeeMapper;
import app.crash.Logger2;
import app.dao.EmployeeDao;
import app.dialog.ConfirmDialogFragment;
import app.message.rest.RestResource;
import app.messaging.ReliableMessenger;
import app.model.BaseModel;
import app.network.RequestManager;
import app.report2.DateUtils;
import app.sync.callbacks.NoOpSyncCallback2;

import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.salesforce.webentities.WeBaseTo;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.model.RelManagerEmployee;
import com.torrarex.swal.tm.model.VillageMapping;
import com.torrarex.swal.tm.ui.HomeScreenTabActivity;
import com.torrarex.swal.tm.ui.custom.CaseFormattingCheckedTextView;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

@EFragment
public class EmployeeDeputeFragment extends Fragment {

    public static final String TAG = EmployeeDeputeFragment.class.getSimpleName();
    @ViewById
    public RelativeLayout rootLayout;
    @ViewById
    public ListView territoryList;
    /**
     * Must already hold a list before loadTerritories runs, because that method only appends to
     * it.
     */
    public List<GeoItem> geographies;

    public TerritoryAdapter adapter;
    /**
     * The employee being acted on; the dialog texts and both REST URLs read it, so it must be set
     * before showConfirmDialog or submitDepute.
     */
    public Employee employee;
    /**
     * Destination geography; its resource id is sent as the newTMId query parameter. Modes 1 and 2
     * and submitDepute all read it, and so does mode 3 through submitDepute.
     */
    public NsfGeo targetGeography;
    public VillageMappingActivity host;
    public UpDatabase database;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        database = UpDatabase.getInsatnce();
        // This cast ties the fragment to VillageMappingActivity; any other host activity throws
        // ClassCastException here.
        host = (VillageMappingActivity) getActivity();
        host.setSelectionMode(Boolean.TRUE);
        // The menu is invalidated right after selection mode changes, so the host rebuilds it for
        // the new mode.
        host.invalidateOptionsMenu();
        // Needed for onOptionsItemSelected to receive the Done and Cancel items.
        setHasOptionsMenu(true);
        Logger2.installCrashHandler(getActivity(), HomeScreenTabActivity.class);
    }

    /**
     * Done opens the confirmation dialog: mode 2 (depute) when the host mapping is unlocked, mode
     * 1 (transfer) when it is locked. Cancel finishes the host with no changes, and any other item
     * goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        if (item.getItemId() == R.id.action_done) {
            if (!host.mappingLocked) {
                this.showConfirmDialog(2);
            } else {
                this.showConfirmDialog(1);
            }
            consumed = true;
        } else if (item.getItemId() == R.id.action_on_cancel) {
            this.getActivity().finish();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    /**
     * This intern class is for geography item row in the list.
     *
     */
    public class GeoItem {
        public NsfGeo geography;
        /**
         * Drives the check mark in TerritoryAdapter.getView; items created by loadTerritories
         * start false.
         */
        public boolean selected;
    }

    /**
     * Adapter for the territory list.
     */
    public class TerritoryAdapter extends BaseAdapter {

        /**
         * Must be assigned before the adapter is attached to the list, since getCount and getView
         * dereference it directly.
         */
        public List<GeoItem> items;
        /**
         * Reset and reassigned on each getView call; it only carries the current row's holder
         * within that call.
         */
        public TerritoryViewHolder holder = null;

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return this.items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when no recycled view is passed in, and otherwise reuses the holder
         * stored in the view's tag. Every call sets both the drawable and the checked state, so a
         * recycled row never keeps the previous item's check.
         */
        public View getView(int position, View view, ViewGroup parent) {

            holder = null;

            if (view == null) {
                holder = new TerritoryViewHolder();
                LayoutInflater inflater = getActivity().getLayoutInflater();
                view = inflater.inflate(R.layout.element_territory_list, parent, false);
                holder.territoryName = (CaseFormattingCheckedTextView) view.findViewById(R.id.territory_name);
                // Storing the holder in the tag lets later reuses of this view skip the
                // findViewById lookup.
                view.setTag(holder);
            } else {
                holder = (TerritoryViewHolder) view.getTag();
            }

            GeoItem item = items.get(position);

            String geo_name = item.geography.getGeographyName();
            holder.territoryName.setText(geo_name);
            if (item.selected) {
                // The check icon goes in the third (right) slot, so it appears after the geography
                // name.
                holder.territoryName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_redcheck), null);
                holder.territoryName.setChecked(true);
            } else {
                // Clearing explicitly matters because a recycled row may still show another item's
                // check.
                holder.territoryName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.territoryName.setChecked(false);
            }
            return view;
        }

        /**
         * Inner holder class for performance enhancement of list view.
         *
         */
        public class TerritoryViewHolder {
            public CaseFormattingCheckedTextView territoryName;
        }
    }

    /**
     * Looks up the current employee's geography for today's range first. If none is found, it
     * retries with next month's range, so an assignment that begins next month is still left out
     * of the list. Every other geography is appended as an unselected item.
     */
    public void loadTerritories(List<NsfGeo> myGeographies) {

        long start = DateUtils.getTodayStartMillis();
        long end = DateUtils.getTodayEndMillis();

        EmployeeDao employeeDao = new EmployeeDao(UpDatabase.getInsatnce());
        // The current employee is dereferenced directly; a null result would throw here.
        Long empId = employeeDao.getCurrentEmployee().getId();
        BaseModel myGeography;

        try {
            myGeography = employeeDao.findGeography(empId, start, end);
            if (myGeography == null) {
                start = DateUtils.getNextMonthStartMillis();
                end = DateUtils.getNextMonthEndMillis();
                myGeography = employeeDao.findGeography(empId, start, end);
            }
        } catch (SQLException e) {
            myGeography = null;
            Logger2.error(TAG, e);
        }

        for (NsfGeo geo : myGeographies) {
            if (myGeography != null && geo.getId() == myGeography.getId()) {
                continue;
                // continue is called if this the my geography so will not add it to the list.
            }

            // New items start unselected.
            EmployeeDeputeFragment.GeoItem item = new EmployeeDeputeFragment.GeoItem();
            item.geography = geo;
            this.geographies.add(item);
        }
    }

    /**
     * Mode 1 is transfer, 2 is depute and 3 is release; any other value shows nothing. Each mode
     * builds a ConfirmDialogFragment on the confirmation layout, and its cancel button only
     * dismisses the dialog.
     */
    public final void showConfirmDialog(final int mode) {

        // Declared final so the anonymous listeners can capture it and dismiss it.
        final ConfirmDialogFragment dialog;

        switch (mode) {
            // Depute: OK dismisses the dialog, then runs submitDepute.
            case 2: {
                String msg =
                        "Are you sure you want to depute " + employee.getName() + " to " + targetGeography.getGeographyName() + " ?";
                final String title = "Are you sure?";
                dialog = ConfirmDialogFragment.newInstance(title, msg, getActivity().getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
                dialog.okClickListener = new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                        EmployeeDeputeFragment.this.submitDepute();
                    }
                };

                dialog.cancelClickListener = new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                };

                dialog.show(getFragmentManager(), "");
            }
            break;

            // Release: the message leaves out the target, but OK still runs submitDepute, which
            // reads targetGeography.
            case 3: {
                StringBuilder message = (new StringBuilder()).append("Are you sure you want to release ").append(employee.getName()).append(" ?");
                final String title = "Are you sure?";
                dialog = ConfirmDialogFragment.newInstance(title, message.toString(), getActivity().getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
                dialog.okClickListener = (new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                        EmployeeDeputeFragment.this.submitDepute();
                    }
                });
                dialog.cancelClickListener = (new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show(getFragmentManager(), "");
            }
            break;

            // Transfer: the message names both the employee and the target geography.
            case 1: {
                StringBuilder message = (new StringBuilder()).append("Are you sure you want to transfer ").append(employee.getName()).append(" to ").
                        append(targetGeography.getGeographyName()).append(" ?");
                final String title = "Are you sure?";
                dialog = ConfirmDialogFragment.newInstance(title, message.toString(), getActivity().getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
                dialog.okClickListener = (new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                        // mappingLocked is checked again when OK is tapped; if it is no longer
                        // set, the transfer falls back to submitDepute.
                        if (host.mappingLocked) {
                            LinkedHashMap params = new LinkedHashMap();
                            params.put("newTMId", "" + targetGeography.getResourceId());
                            // Builds v2/transfer/<current user resource id>/<employee resource id>
                            // followed by buildQuery's output for newTMId. For example, user 10,
                            // employee 25 and target 7 give "v2/transfer/10/25" plus the query
                            // built from newTMId=7. File.separator is "/" on Android.
                            String remoteUrl =
                                    new StringBuilder().append("v2/transfer").append(File.separator)
                                            .append(UpCoreSystem.getEmployee().getResourceId())
                                            .append(File.separator).append(employee.getResourceId())
                                            .append(RequestManager.buildQuery(params)).toString();
                            Logger2.log(4, TAG, remoteUrl);

                            // Type token that tells the messenger to parse the response as
                            // WeBaseTo.
                            Type type = new WeBaseTypeToken(EmployeeDeputeFragment.this).getType();

                            RestResource resource = new RestResource(remoteUrl);
                            Logger2.log(4, TAG, resource.toString());

                            ReliableMessenger messenger = ReliableMessenger.getInstance();
                            // Queued with a no-op callback, so the local updates below run at once
                            // without waiting for the server.
                            messenger.enqueue(messenger.newMessageWithCallback(resource,
                                    new WeBaseTo(), type, new NoOpSyncCallback2()));

                            EmployeeMapper mapper = new EmployeeMapper();
                            try {
                                // The current employee is treated as the manager whose relation
                                // with the transferred employee gets closed.
                                Employee manager = mapper.relationDao.getCurrentEmployee();
                                // Shadows the field. STATUS_TRANSFERRED is set on the in-memory
                                // object even when no manager relation is found, but it is saved
                                // only when one is.
                                Employee employee = EmployeeDeputeFragment.this.employee;
                                employee.setStatus(Employee.STATUS_TRANSFERRED);
                                List relations = mapper.relationDao.findManagerRelations(employee, manager);
                                // The relation period is closed, the employee saved, the plan
                                // archived and mappings handled only when at least one manager
                                // relation exists.
                                if(relations!=null&&!relations.isEmpty()){
                                    long currentTime = DateUtils.getTodayEndMillis();
                                    // Keeps the first relation's start date and ends the relation
                                    // at the end of today.
                                    mapper.relationDao.setManagerPeriod(employee, manager, ((RelManagerEmployee)relations.get(0)).getFrom(), currentTime);
                                    employee.update();
                                    BelraRaSync sync = new BelraRaSync();
                                    long employeeId = employee.getId();
                                    try {
                                        // Reloads the employee by id before archiving its plan; an
                                        // archiving SQLException is swallowed, so the mapping
                                        // updates still run.
                                        sync.archivePlan(sync.employeeDao.employeeDao.queryForId(employeeId));
                                    } catch (SQLException ignored) {
                                        // archiving failures are ignored
                                    }
                                    List mappings;
                                    // Field officers ("FO", case-insensitive): each active village
                                    // mapping gets today's end as its archive date and is saved
                                    // one by one.
                                    if(employee.getEmployeeType().equalsIgnoreCase("FO")){
                                        mappings = mapper.villageDao.findActiveByOfficerId(employee.getId());
                                        if(mappings!=null&&!mappings.isEmpty()){
                                            Iterator iterator = mappings.iterator();

                                            while (iterator.hasNext()){
                                                VillageMapping mapping = (VillageMapping) iterator.next();
                                                mapping.setArchiveDate(currentTime);
                                                mapper.villageDao.database.getDao(VillageMapping.class).update(mapping);
                                            }
                                        }
                                    }

                                    // "HPMT" employees: their FO subordinates from tomorrow
                                    // through the end of this month have their relations reset.
                                    if(employee.getEmployeeType().equalsIgnoreCase("HPMT")){
                                        long from = DateUtils.getTomorrowStartMillis();
                                        long to = DateUtils.getCurrentMonthEndMillis();
                                        List directReports = mapper.relationDao.listSubordinates(employee, "FO", from, to);
                                        if(directReports!=null){
                                            mapper.resetRelations(directReports);
                                        }
                                    }
                                }
                            } catch (SQLException e) {
                                // On a local database error the user sees a toast, but the call
                                // queued above stays queued.
                                Logger2.error(TAG, e);
                                Toast.makeText(host.getApplicationContext(), "Could not update local data for the transfer.", Toast.LENGTH_LONG).show();
                            }

                            // Leaves the screen whether or not the local updates succeeded.
                            host.onBackPressed();

                        } else {
                            submitDepute();
                        }
                    }
                });

                dialog.cancelClickListener = (new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show(getFragmentManager(), "");
            }
            break;
        }
    }

    /**
     * Queues a depute call at v2/depute/<current user resource id>/<employee resource id> with
     * newTMId as the query, updates the employee status locally through EmployeeMapper, then goes
     * back. It does not wait for the server's reply.
     */
    public void submitDepute() {

        long start = DateUtils.getCurrentMonthStartMillis();
        long end = DateUtils.getCurrentMonthEndMillis();

        LinkedHashMap params = new LinkedHashMap();
        params.put("newTMId", "" + targetGeography.getResourceId());
        String remoteUrl =
                new StringBuilder().append("v2/depute").append(File.separator)
                        .append(UpCoreSystem.getEmployee().getResourceId())
                        .append(File.separator).append(employee.getResourceId())
                        .append(RequestManager.buildQuery(params)).toString();
        Logger2.log(4, TAG, remoteUrl);

        // The anonymous subclass captures WeBaseTo as the response type despite generic erasure.
        Type type = new TypeToken<WeBaseTo>() {
        }.getType();

        RestResource resource = new RestResource(remoteUrl);
        Logger2.log(4, TAG, resource.toString());

        ReliableMessenger messenger = ReliableMessenger.getInstance();
        messenger.enqueue(messenger.newMessageWithCallback(resource,
                new WeBaseTo(), type, new NoOpSyncCallback2()));

        EmployeeMapper mapper = new EmployeeMapper();
        // The local status change is made right after queuing, so it happens before any server
        // reply.
        mapper.updateStatus(this.employee, false);
        host.onBackPressed();
    }

    /**
     * Comparator for geographies list.
     *
     */
    public class NameComparator implements Comparator {
        public NameComparator() {
        }

        /**
         * Compares names in lower case, so the order ignores case: "delhi" against "Agra" compares
         * "delhi" with "agra" and returns a positive value, which puts Agra first. If either item
         * is null, the result is 0 and the two count as equal.
         */
        public int compare(Object first, Object second) {
            GeoItem firstItem = (EmployeeDeputeFragment.GeoItem) first;
            GeoItem secondItem = (EmployeeDeputeFragment.GeoItem) second;
            int fallback = 0;
            return firstItem != null && secondItem != null ? firstItem.geography.getGeographyName().toLowerCase().compareTo(secondItem.geography.getGeographyName().toLowerCase()) : fallback;
        }
    }
}
