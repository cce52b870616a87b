/*
 * Shows the officers under the signed-in user in a searchable grid and starts per-officer actions:
 * village mapping, deputing or releasing, transfer, replacement and termination.
 * EmployeeGridAdapter binds each row from the employees list. The search filter swaps that list,
 * while allEmployees keeps the full set. getView and the row handlers read both lists and
 * transferChecker without null checks, so these must be assigned before the grid draws. Row
 * buttons go through startEmployeeAction, which applies window and role checks and then either
 * opens the detail screen or asks to confirm a release that undeputeEmployee queues to the server.
 * Termination runs from a reason dialog through sendTerminationRequest and TerminationRequestTask,
 * and saveTerminationResponse merges the reply into the local FoOperations table.
 */
package app.ui.screens;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.belrara.EmployeeMapper;
import app.crash.Logger2;
import app.dao.EmployeeDao;
import app.dao.GeoDao;
import app.db.AppPreferences;
import app.dialog.ConfirmDialogFragment;
import app.dialog.MessageDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.imaging.ImagePicker;
import app.message.rest.RestResource;
import app.messaging.ReliableMessenger;
import app.model.BaseModel;
import app.network.RequestManager;
import app.network2.AuthJsonObjectRequest;
import app.callback.ProgressListener;
import app.report2.ChoiceClickListener;
import app.report2.DateUtils;
import app.report2.DialogUtils;
import app.report2.DismissClickListener;
import app.sync.callbacks.NoOpSyncCallback2;
import app.common.ToastHelper;
import app.util.AppUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.j256.ormlite.cipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.salesforce.webentities.WeBaseTo;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.hpmt.ui.HomeScreenActivity_;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.model.FoOperations;
import com.torrarex.swal.tm.model.Image;
import com.torrarex.swal.tm.model.ReasonMasterList;
import com.torrarex.swal.tm.ui.FOVillageMappingActivity_;
import com.torrarex.swal.tm.ui.FoReplacementActivity;
import com.torrarex.swal.tm.ui.VdEmployee;
import com.torrarex.swal.tm.ui.ViewEmployeeDetailActivity_;
import com.torrarex.swal.tm.webentitites.WeFoOperations;
import com.torrarex.swal.tm.webentitites.WeTerminationRequest;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;

@EActivity
public class FoEmployeeListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Tag passed to Logger2 for this screen's log and error lines.
     */
    public static final String TAG = FoEmployeeListActivity.class.getSimpleName();

    /**
     * Codes that displayDialog switches on to pick a dialog. The progress dialog also uses its
     * code as the fragment tag.
     */
    private static final int SHOW_DIALOG_PROGRESS = 1;
    private static final int SHOW_DIALOG_INTERNET_UNAVAILABLE = 2;
    private static final int SHOW_DIALOG_SERVER_NOTE_FOUND = 3;
    private static final int SHOW_DIALOG_NO_HPMT = 4;

    /**
     * Shares one number space with the PERFORM_ACTION codes below, so those must not reuse 5.
     */
    private static final int SHOW_CONFIRM_UNDEPUTE = 5;

    /**
     * Action codes for startEmployeeAction. Each code also reaches the detail screen unchanged as
     * the SELECTED ACTION extra.
     */
    private static final int PERFORM_ACTION_VILLAGE_MAPPING = 8;
    private static final int PERFORM_ACTION_TRANSFER_EMPLOYEE = 7;
    private static final int PERFORM_ACTION_DEPUTE_EMPLOYEE = 6;

    public String searchQuery;

    /**
     * Read from the employeeActivityFlag extra in onCreate. It switches the first row button
     * between village mapping and the release path, and it is forwarded to the detail and
     * village-mapping screens.
     */
    public boolean fromEmployeeActivity;
    public String role;

    @ViewById
    public GridView employeeGrid;
    @ViewById
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public ViewFlipper viewFlipper;

    /* Data Sources */
    public Employee selectedEmployee;
    /**
     * Active termination reasons in reason_sequence order, reloaded each time showReasonDialog
     * runs. The dialog's choice index points into this list.
     */
    public List<ReasonMasterList> reasons;
    /**
     * Assigned in onCreateOptionsMenu. The options handler and the close listener read it
     * afterwards.
     */
    public SearchView searchView;

    /* References */
    public EmployeeGridAdapter adapter;
    /* Holder variables */
    public ReasonMasterList selectedReason;
    /**
     * Rows the grid shows right now. The adapter reads only this list, and EmployeeGridFilter
     * replaces it with either a filtered list or allEmployees itself.
     */
    public List<VdEmployee> employees;
    /**
     * Full set of officers. Search and the replacement picker read from it, and neither changes
     * what it contains.
     */
    public List<VdEmployee> allEmployees;
    public Button actionButton;
    public LinearLayout headerLayout;
    public LinearLayout footerLayout;
    /**
     * Reports whether an officer is already mapped for transfer. A true result can show a
     * pending-transfer label, and it blocks row expansion, transfer and village mapping. It also
     * drops the officer from replacement candidates.
     */
    public EmployeeMapper transferChecker;
    /**
     * Recomputed from the chosen officer's status on each startEmployeeAction call and read later
     * by undeputeEmployee, so it always describes the last officer acted on.
     */
    public boolean isDeputed;
    /* Image Support */
    public ImagePicker activityResultHandler;
    public int pendingAction;

    /**
     * Set to this activity in onCreate. The dialogs and the termination task build their views
     * from it, so they must not run before onCreate.
     */
    public Context context;

    /**
     * Returns true unconditionally, so none of the isActionAllowed checks in startEmployeeAction
     * stop an action.
     */
    public final boolean isActionAllowed() {
        return true;
    }

    /**
     * Checks the time-window rules for the chosen action. It then either asks to confirm a release
     * or opens the detail screen. STATUS_RELEASED and STATUS_CAN_RELEASE both count as deputed
     * here. Any action code not handled in the switch, such as SHOW_CONFIRM_UNDEPUTE (5) sent from
     * the add-village button, skips every window check. That code then opens the detail screen with
     * SELECTED ACTION set to that code.
     */
    public static void startEmployeeAction(FoEmployeeListActivity activity, int actionCode, int position) {

        // The position indexes the list currently shown through the adapter, which may be
        // filtered. It does not index allEmployees.
        Employee employee = ((VdEmployee) activity.adapter.getItem(position)).getEmployee();
        activity.selectedEmployee = employee;

        if (employee.getStatus() == Employee.STATUS_CAN_RELEASE) {
            activity.isDeputed = true;
        } else if (employee.getStatus() == Employee.STATUS_RELEASED) {
            activity.isDeputed = true;
        } else {
            activity.isDeputed = false;
        }

        switch (actionCode) {
            case PERFORM_ACTION_VILLAGE_MAPPING:
                if (!activity.isActionAllowed()) {
                    return;
                } else {
                    // Mapping is blocked for every role when the window is not stable. Unlike the
                    // other cases, this check ignores the role.
                    if (!AppUtils.isWindowStable()) {
                        ToastHelper.getInstance().show("You can not change mapping today.");
                        return;
                    }
                }

                break;
            case PERFORM_ACTION_DEPUTE_EMPLOYEE:
                if (!activity.isActionAllowed()) {
                    return;
                }
                // The two blocks below run the same window match and differ only in their message.
                // Example: an HPMT user outside the current window is stopped whether the officer
                // is deputed or not, while a TM user passes both.
                Calendar calendar = Calendar.getInstance();
                if (activity.isDeputed) {
                    int currentMonth = calendar.get(Calendar.MONTH);
                    int currentYearNo = calendar.get(Calendar.YEAR);
                    boolean flag = AppUtils.isCurrentWindowMatch(currentMonth, currentYearNo);
                    if (!flag && UpCoreSystem.getEmployee().getRole().equals("HPMT")) {
                        ToastHelper.getInstance().show("You can not transfer employee today");
                        return;
                    }
                }
                if (!activity.isDeputed) {
                    int currentMonth = calendar.get(Calendar.MONTH);
                    int currentYearNo = calendar.get(Calendar.YEAR);
                    boolean flag = AppUtils.isCurrentWindowMatch(currentMonth, currentYearNo);
                    if (!flag && UpCoreSystem.getEmployee().getRole().equals("HPMT")) {
                        ToastHelper.getInstance().show("You can not depute employee today");
                        return;
                    }
                }

                break;
            case PERFORM_ACTION_TRANSFER_EMPLOYEE:
                if (!activity.isActionAllowed()) {
                    return;
                }

                // The empty branch lets the action continue. A stable window or any role other
                // than TM passes this first check. Example: a TM user on an unstable day is
                // stopped here, while an HPMT user goes on to the window match below.
                if (AppUtils.isWindowStable() || !UpCoreSystem.getEmployee().getRole().equals("TM")) {

                } else {
                    ToastHelper.getInstance().show("You can not transfer employee today");
                    return;
                }

                Calendar today = Calendar.getInstance();
                // Calendar.MONTH counts from 0 for January, and the value is passed to
                // isCurrentWindowMatch unchanged.
                int currentMonth = today.get(Calendar.MONTH);
                int currentYear = today.get(Calendar.YEAR);
                boolean inTransferWindow = AppUtils.isCurrentWindowMatch(currentMonth, currentYear);
                if (!inTransferWindow && UpCoreSystem.getEmployee().getRole().equals("HPMT")) {
                    ToastHelper.getInstance().show("You can not transfer employee today");
                    return;
                }
                break;
            default:
                break;
        }
        // Set only when the release confirmation is shown, so that path skips the detail screen
        // below.
        boolean flag = false;
        // This second check only applies to deputing. For a deputed employee (STATUS_RELEASED or
        // STATUS_CAN_RELEASE), the action becomes a release. The release needs a stable window and a confirmation dialog.
        // It never opens the detail screen directly.
        if (actionCode == PERFORM_ACTION_DEPUTE_EMPLOYEE) {
            // Example: a STATUS_RELEASED officer on a stable day reaches the confirmation. A
            // non-deputed officer on a stable day falls through with flag false and opens the
            // detail screen.
            if (!activity.isDeputed && !AppUtils.isWindowStable()) {
                ToastHelper.getInstance().show("You can not depute employee today");
                return;
            } else {
                if (activity.isDeputed && !AppUtils.isWindowStable()) {
                    ToastHelper.getInstance().show("You can not release employee today");
                    return;
                } else if (activity.isDeputed) {
                    // Deputed or released employees are asked to confirm the release first
                    activity.displayDialog(SHOW_CONFIRM_UNDEPUTE);
                    flag = true;
                }
            }
        }
        if (!flag) {
            // SINGLE_TOP reuses a detail screen that is already on top instead of stacking a
            // second copy. The Employee extra carries getId(), while the server calls in this
            // class use getResourceId().
            Intent intent = new Intent(activity, ViewEmployeeDetailActivity_.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("Employee", employee.getId());
            intent.putExtra("employeeActivityFlag", activity.fromEmployeeActivity);
            intent.putExtra("SELECTED ACTION", actionCode);
            activity.startActivity(intent);
        }
    }

    /**
     * Releases selectedEmployee. It finds the officer's geography for the current month, falling
     * back to next month, then queues an undepute call and updates the local status before
     * switching to the village-mapping screen. Within this class it is reached only from the
     * release confirmation, after startEmployeeAction has set selectedEmployee and isDeputed. The
     * call goes through ReliableMessenger with a no-op callback, so the screen change and the
     * local status update do not wait for the server.
     */
    public static void undeputeEmployee(FoEmployeeListActivity activity) {
        Long geoId = null;
        LinkedHashMap<String, String> mapParameters = new LinkedHashMap<>();
        long monthStart = DateUtils.getCurrentMonthStartMillis();
        long monthEnd = DateUtils.getCurrentMonthEndMillis();
        try {
            EmployeeDao employeeDao = new EmployeeDao(UpDatabase.getInsatnce());
            BaseModel baseModel = employeeDao.findGeography(activity.selectedEmployee.getId(), monthStart, monthEnd);
            // With no mapping in the current month, for example one that starts next month, the
            // lookup is retried with next month's range.
            if (baseModel == null) {
                monthStart = DateUtils.getNextMonthStartMillis();
                monthEnd = DateUtils.getNextMonthEndMillis();
                baseModel = employeeDao.findGeography(activity.selectedEmployee.getId(), monthStart, monthEnd);
            }
            if (baseModel != null) {
                geoId = baseModel.getResourceId();
            }
        } catch (SQLException e) {
            Logger2.error(TAG, e);
        }
        if (geoId == null) {
            ToastHelper.getInstance().show("Something went wrong");
            return;
        }
        mapParameters.put("geographyId", geoId.toString());
        // The path is v2/undepute/<caller resource id>/<officer resource id>, followed by the
        // geographyId query. File.separator is "/" on Android, so it serves as the URL separator
        // here.
        String url = "v2" + "/undepute" + File.separator + UpCoreSystem.getEmployee().getResourceId()
                + File.separator + activity.selectedEmployee.getResourceId()
                + RequestManager.buildQuery(mapParameters);

        Type type = new BaseEntityAdapter(activity).getType();
        RestResource message = new RestResource(url);
        Logger2.log(4, TAG, message.toString());
        ReliableMessenger messageQueue = ReliableMessenger.getInstance();
        messageQueue.enqueue(messageQueue.newMessageWithCallback(message, new WeBaseTo(),
                type, new NoOpSyncCallback2()));
        EmployeeMapper employeeMapper = new EmployeeMapper();
        // Takes isDeputed from the last startEmployeeAction call, which is true on the
        // confirmation path.
        employeeMapper.updateStatus(activity.selectedEmployee, activity.isDeputed);
        Intent intent = new Intent(activity, FOVillageMappingActivity_.class);
        // CLEAR_TOP with NEW_TASK removes screens above an existing village-mapping screen instead
        // of adding another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("employeeActivityFlag", activity.fromEmployeeActivity);
        activity.startActivity(intent);
    }

    /**
     * Loads the active termination reasons, shows them in a list dialog, and sends the termination
     * request for the given officer when one is picked. The list is stored on the activity so the
     * pick callback can index it.
     */
    public static void showReasonDialog(final FoEmployeeListActivity activity, final Employee employee) {
        try {
            Dao<ReasonMasterList, Long> reasonDao = UpDatabase.getInsatnce().getDao(ReasonMasterList.class);
            QueryBuilder<ReasonMasterList, Long> builder = reasonDao.queryBuilder();
            builder.where().eq("active", true);
            builder.orderBy("reason_sequence", true);
            activity.reasons = reasonDao.query(builder.prepare());
        } catch (SQLException e) {
            e.getMessage();
        }
        final List<ReasonMasterList> reasons = activity.reasons;
        // The pick index maps back into the same list used to build the labels below, so labels
        // and reasons stay aligned by position.
        DialogUtils utils = new DialogUtils(activity.context, new ProgressListener() {
            @Override
            public void onProgress(int index) {
                activity.selectedReason = reasons.get(index);
                activity.sendTerminationRequest(activity.selectedReason, employee);
            }
        });
        List<ReasonMasterList> list = activity.reasons;
        CharSequence[] choices = new CharSequence[list.size()];

        for (int i = 0; i < list.size(); i++) {
            choices[i] = list.get(i).getReason();
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity.context);
        dialogBuilder.setTitle("Select Reason");
        dialogBuilder.setItems(choices, new ChoiceClickListener(utils));
        dialogBuilder.setNegativeButton("Cancel", new DismissClickListener(utils));
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // Back presses and outside touches are turned off after showing, so the dialog closes only
        // through a choice or Cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Parses the server reply into WeFoOperations and upserts the matching FoOperations row by
     * resource_id. A new row first gets its resource id. Both paths then copy the from-officer,
     * type, status, active flag and creator. The from-officer is looked up locally by resource_id
     * and is null when that officer is not stored.
     */
    public static void saveTerminationResponse(final FoEmployeeListActivity activity, JSONObject response)
            throws SQLException {
        WeFoOperations foOperations = new Gson().fromJson(response.toString(), WeFoOperations.class);
        OrmLiteSqliteOpenHelper helper = UpDatabase.getInsatnce();
        OrmLiteSqliteOpenHelper ormLiteSqliteOpenHelper = UpDatabase.getInsatnce();
        long resourceId = foOperations.getId();
        Dao<FoOperations, Long> foDao = helper.getDao(FoOperations.class);
        QueryBuilder<FoOperations, Long> builder = foDao.queryBuilder();
        builder.where().eq("resource_id", resourceId);
        FoOperations foOperation = foDao.queryForFirst(builder.prepare());
        if (foOperation == null) {
            foOperation = new FoOperations();
            foOperation.setResourceId(foOperations.getId());
            long fromId = foOperations.getFromFO();
            Dao<Employee, Long> employeeDao = ormLiteSqliteOpenHelper.getDao(Employee.class);
            QueryBuilder<Employee, Long> empBuilder = employeeDao.queryBuilder();
            empBuilder.where().eq("resource_id", fromId);
            Employee newEmp = employeeDao.queryForFirst(empBuilder.prepare());
            foOperation.setFromFO(newEmp);
            foOperation.setRequestType(foOperations.getRequestType());
            foOperation.setRequestStatus(foOperations.getRequestStatus());
            foOperation.setActive(foOperations.getActive());
            foOperation.setCreatedBy(foOperations.getCreatedBy());
        } else {
            long fromId = foOperations.getFromFO();
            Dao<Employee, Long> employeeDao = ormLiteSqliteOpenHelper.getDao(Employee.class);
            QueryBuilder<Employee, Long> empBuilder = employeeDao.queryBuilder();
            empBuilder.where().eq("resource_id", fromId);
            Employee newEmp = employeeDao.queryForFirst(empBuilder.prepare());
            foOperation.setFromFO(newEmp);
            foOperation.setRequestType(foOperations.getRequestType());
            foOperation.setRequestStatus(foOperations.getRequestStatus());
            foOperation.setActive(foOperations.getActive());
            foOperation.setCreatedBy(foOperations.getCreatedBy());
        }
        // An inactive result deletes an existing row and never inserts one. An active result
        // inserts when the id is 0 and updates otherwise. Example: an inactive reply for an unseen
        // operation builds a fresh object with id 0 and writes nothing.
        if (!foOperation.isActive()) {
            if (foOperation.getId() != 0) {
                foOperation.remove();
            }
        } else {
            if (foOperation.getId() == 0) {
                foOperation.persist();
            } else {
                foOperation.update();
            }
        }

    }

    /**
     * Builds the termination payload from the reason text, the officer's resource id as fo and the
     * signed-in user's resource id as tm. It adds the territory from the previousTerritory
     * preference when that geo code exists locally.
     */
    public final void sendTerminationRequest(ReasonMasterList reasonMasterList, final Employee employee) {
        // An AsyncTask runs only once per instance, so each call creates a fresh task.
        final TerminationRequestTask task = new TerminationRequestTask();
        WeTerminationRequest request = new WeTerminationRequest();
        request.setReason(reasonMasterList.getReason());

        WeBaseTo to = new WeBaseTo();
        to.setId(employee.getResourceId());
        request.setFo(to);
        // A fresh WeBaseTo is made for each field so that fo, tm and territory each hold their own
        // object.
        to = new WeBaseTo();
        to.setId(UpCoreSystem.getEmployee().getResourceId());
        request.setTm(to);

        NsfGeo targetTerritory = null;
        // Look up the territory for the stored geo code
        GeoDao geoDao = new GeoDao(UpDatabase.getInsatnce());
        String geoCode = (String) AppPreferences.getInstance().get("previousTerritory", "");
        to = new WeBaseTo();
        try {
            QueryBuilder<NsfGeo, Long> builder = geoDao.geoDao.queryBuilder();
            Where<NsfGeo, Long> where = builder.where();
            where.eq("geo_code", geoCode);
            builder.setWhere(where);
            targetTerritory = geoDao.geoDao.queryForFirst(builder.prepare());
        } catch (SQLException e) {
            e.getMessage();
        }
        // When the geo lookup finds nothing or fails, the request goes out without a territory.
        if (targetTerritory != null) {
            to.setId(targetTerritory.getResourceId());
            request.setTerritory(to);
        }

        // The request is sent only when the network is up. Otherwise a toast is shown and nothing
        // is kept for later.
        if (RequestManager.getInstance().isNetworkAvailable()) {
            task.request = request;
            task.execute();
        } else {
            ToastHelper.getInstance().show("Internet Unavailable");
        }
    }

    /**
     * Shows the dialog for one of the SHOW_ codes. Unknown codes show nothing. Message dialogs
     * inflate dialog_message, and the release prompt inflates dialog_confirmation, fresh on each
     * call.
     */
    public final void displayDialog(final int which) {
        FragmentManager fManager = getFragmentManager();
        final MessageDialogFragment dialog;
        switch (which) {
            // Shown when no officers are mapped to the user. OK closes this screen, and an HPMT
            // user is first sent to the home screen.
            case SHOW_DIALOG_SERVER_NOTE_FOUND:
                dialog = MessageDialogFragment.newInstanceWithView(
                        "Info",
                        "There are no Field Officers mapped to you.",
                        getLayoutInflater().inflate(R.layout.dialog_message,
                                null));
                dialog.okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (UpCoreSystem.getEmployee().getRole().equals("HPMT")) {
                            Intent intent = new Intent(FoEmployeeListActivity.this, HomeScreenActivity_.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                };
                dialog.show(getFragmentManager(), "");
                break;
            case SHOW_DIALOG_INTERNET_UNAVAILABLE:
                dialog = MessageDialogFragment.newInstanceWithView(
                        "Error",
                        "There is no internet Connection available. Please check your connection and retry.",
                        getLayoutInflater().inflate(R.layout.dialog_message,
                                null));
                dialog.okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };
                dialog.show(getFragmentManager(), "");
                break;
            // OK closes this screen without opening another.
            case SHOW_DIALOG_NO_HPMT:
                dialog = MessageDialogFragment.newInstanceWithView(
                        "Info",
                        "There are no HPMT Officers mapped to you.",
                        getLayoutInflater().inflate(R.layout.dialog_message,
                                null));
                dialog.okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                };
                dialog.show(getFragmentManager(), "");
                break;
            case SHOW_CONFIRM_UNDEPUTE:
                // Reads selectedEmployee, so startEmployeeAction must have set it before this case
                // runs.
                final ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(
                        "Are you sure?",
                        "Are you sure you want to release " + this.selectedEmployee.getName() + " ?",
                        getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
                confirmDialog.okClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        // The release goes ahead only after OK. Cancel just closes the dialog and
                        // sends nothing.
                        undeputeEmployee(FoEmployeeListActivity.this);
                    }
                };
                confirmDialog.cancelClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                };
                confirmDialog.show(getFragmentManager(), "");
                break;
            case SHOW_DIALOG_PROGRESS:
                // The progress dialog is tagged with its code as text, "1".
                ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstanceWithCancel("Loading ...", false);
                progressDialog.setCancelable(false);
                progressDialog.show(fManager, "" + which);
                break;
            default:
                break;
        }
    }

    /**
     * Marks inactive each shown row whose start time is at or after the start of next month.
     * Example: with next month starting at time T, a row starting at exactly T is cleared, and one
     * starting a millisecond earlier is kept. Only the shown list is walked, so rows hidden by a
     * search are left as they are.
     */
    public void clearNewEmployeeFlags() {
        long nextMonthStart = DateUtils.getNextMonthStartMillis();
        for (VdEmployee vdEmployee : employees) {
            if (vdEmployee.getStartMillis() >= nextMonthStart) {
                vdEmployee.setActive(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            this.activityResultHandler.handleActivityResult(requestCode, resultCode, data);
        } catch (IOException e) {
            Logger2.error(TAG, e);
            ToastHelper.getInstance().show("Unable to load the selected image.");
        }
    }

    /**
     * Holds one grid row's views so a recycled row skips the findViewById lookups. It is stored as
     * the row view's tag.
     */
    class ViewHolder {
        public TextView nameText;
        public TextView descriptionText;
        public TextView contactText;
        public TextView operationTypeText;
        public TextView operationStatusText;
        public ImageView expandIcon;
        public ImageView deputeIcon;
        public ImageView transferIcon;
        public ImageView employeeImage;
        public LinearLayout foDetailsLayout;
        public LinearLayout mappingOptionsLayout;
        public LinearLayout addVillageLayout;
        public LinearLayout deputeLayout;
        public LinearLayout replacementLayout;
        public LinearLayout transferLayout;
        public LinearLayout deactivationLayout;
        public RelativeLayout contactInfoLayout;
        public RelativeLayout parentFoDetailsLayout;
        public TextView deputeText;
        public TextView transferText;
        public TextView addVillageText;

        public ViewHolder(TextView nameText, TextView descriptionText,
                          TextView contactText,
                          TextView operationTypeText, TextView operationStatusText, TextView deputeText, TextView transferText, ImageView expandIcon,
                          ImageView deputeIcon, ImageView transferIcon,
                          ImageView employeeImage, LinearLayout foDetailsLayout,
                          LinearLayout mappingOptionsLayout, LinearLayout addVillageLayout,
                          LinearLayout deputeLayout, LinearLayout replacementLayout, LinearLayout transferLayout,
                          LinearLayout deactivationLayout, RelativeLayout contactInfoLayout, TextView addVillageText, RelativeLayout parentFoDetailsLayout) {
            this.nameText = nameText;
            this.descriptionText = descriptionText;
            this.contactText = contactText;
            this.operationTypeText = operationTypeText;
            this.operationStatusText = operationStatusText;
            this.deputeText = deputeText;
            this.transferText = transferText;
            this.expandIcon = expandIcon;
            this.deputeIcon = deputeIcon;
            this.transferIcon = transferIcon;
            this.employeeImage = employeeImage;
            this.foDetailsLayout = foDetailsLayout;
            this.mappingOptionsLayout = mappingOptionsLayout;
            this.addVillageLayout = addVillageLayout;
            this.deputeLayout = deputeLayout;
            this.replacementLayout = replacementLayout;
            this.addVillageText = addVillageText;
            this.transferLayout = transferLayout;
            this.deactivationLayout = deactivationLayout;
            this.contactInfoLayout = contactInfoLayout;
            this.parentFoDetailsLayout = parentFoDetailsLayout;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        fromEmployeeActivity = getIntent().getBooleanExtra("employeeActivityFlag", false);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.top_search_menu, menu);
        // Typing filters on every change, with surrounding spaces trimmed. Submit returns false,
        // so the SearchView runs its default handling.
        MenuItem searchViewItem = menu.findItem(R.id.search_employee);
        searchView = (SearchView) searchViewItem.getActionView();
        searchView.setIconified(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                String query = s.trim();
                // getFilter returns a new EmployeeGridFilter each time, so no filter state carries
                // from one query to the next.
                adapter.getFilter().filter(query);
                return true;
            }
        });
        searchView.setIconified(true);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                // Setting an empty query restores the full list through onQueryTextChange.
                // Returning true keeps the SearchView from running its own close handling.
                searchView.setQuery("", true);
                searchView.clearFocus();   // to clear the focus
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts as back, and the search item expands the search field.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.search_employee) {
            searchView.setIconified(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter for the employee grid view
     */

    public class EmployeeGridAdapter extends BaseAdapter implements Filterable {

        public LayoutInflater inflater;
        // Outer activity, used by EmployeeGridFilter
        public final FoEmployeeListActivity activity = FoEmployeeListActivity.this;

        public EmployeeGridAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Counts the shown list, so employees must be non-null before the grid asks for rows.
            return employees.size();
        }

        @Override
        public Object getItem(int position) {
            return employees.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids change whenever the filter changes the
            // row set.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            View rowView = convertView;
            final ViewHolder viewHolder;

            if (rowView == null) {
                // The row is inflated with the grid as parent, so the grid's layout params apply,
                // but it is not attached here.
                rowView = inflater.inflate(R.layout.griditem_view_employee, viewGroup, false);
                TextView nameText = (TextView) rowView.findViewById(R.id.employee_name);
                TextView descriptionText = (TextView) rowView.findViewById(R.id.employee_desc);
                TextView contactText = (TextView) rowView.findViewById(R.id.employee_contact_no);
                TextView operationTypeText = (TextView) rowView.findViewById(R.id.txt_operation_type);
                TextView operationStatusText = (TextView) rowView.findViewById(R.id.txt_operation_status);
                ImageView employeeImage = (ImageView) rowView.findViewById(R.id.employee_image);
                TextView employeeNoFlag = (TextView) rowView.findViewById(R.id.employee_deleted);
                LinearLayout foDetailsLayout = (LinearLayout) rowView.findViewById(R.id.fo_details);
                LinearLayout mappingOptionsLayout = (LinearLayout) rowView.findViewById(R.id.fo_mapping_options);
                TextView deputeText = (TextView) rowView.findViewById(R.id.deput_btn_txt);
                TextView addVillageText = (TextView) rowView.findViewById(R.id.txt_add_village_fo);
                TextView transferText = (TextView) rowView.findViewById(R.id.transfer_btn_txt);
                ImageView expandIcon = (ImageView) rowView.findViewById(R.id.grid_view_employee_expand_collapse);
                ImageView deputeIcon = (ImageView) rowView.findViewById(R.id.img_deput);
                ImageView transferIcon = (ImageView) rowView.findViewById(R.id.img_transfer);
                RelativeLayout contactInfoLayout = (RelativeLayout) rowView.findViewById(R.id.employee_contact_info);
                RelativeLayout parentFoDetailsLayout = (RelativeLayout) rowView.findViewById(R.id.rl_parent_fo_details);
                expandIcon.setVisibility(View.VISIBLE);

                LinearLayout addVillageLayout = (LinearLayout) rowView.findViewById(R.id.lnr_add_village);

                LinearLayout deputeLayout = (LinearLayout) rowView.findViewById(R.id.lnr_depute);
                LinearLayout transferLayout = (LinearLayout) rowView.findViewById(R.id.lnr_transfer);
                LinearLayout replacementLayout = (LinearLayout) rowView.findViewById(R.id.lnr_fo_replacement);
                LinearLayout deactivationLayout = (LinearLayout) rowView.findViewById(R.id.lnr_fo_deactivation);

                viewHolder = new ViewHolder(nameText, descriptionText,
                        contactText, operationTypeText, operationStatusText, deputeText, transferText, expandIcon,
                        deputeIcon, transferIcon, employeeImage, foDetailsLayout,
                        mappingOptionsLayout, addVillageLayout, deputeLayout, replacementLayout, transferLayout, deactivationLayout, contactInfoLayout, addVillageText, parentFoDetailsLayout);

                // The description slot is pointed at the employee_deleted view, so later code that
                // hides or clears descriptionText acts on that view.
                viewHolder.descriptionText = employeeNoFlag;
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            final VdEmployee vdEmployee = employees.get(position);
            // Each bind clears the expand flag, so a redrawn row comes back collapsed, for example
            // after notifyDataSetChanged.
            vdEmployee.setFlagged(false);
            final Employee employee = vdEmployee.getEmployee();
            viewHolder.nameText.setText(AppUtils.capitalizeWords(employee.getName()));
            viewHolder.contactText.setText(employee.getContact());

            // Outgoing operations take priority over incoming ones and over the transfer check.
            // Each operation overwrites the label state, so the last one in iteration order
            // decides it. Example: a pending REPLACEMENT followed by an approved TERMINATION
            // leaves the label hidden.
            if (employee.getFoOperationsFromFO() != null && employee.getFoOperationsFromFO().size() > 0) {
                for (FoOperations operations : new ArrayList<>(employee.getFoOperationsFromFO())) {

                    switch (operations.getRequestType()) {
                        case "REPLACEMENT":
                        case "TERMINATION":
                            if (operations.getRequestStatus().equalsIgnoreCase("PENDING")) {
                                viewHolder.operationTypeText.setVisibility(View.VISIBLE);
                                viewHolder.operationStatusText.setVisibility(View.VISIBLE);
                                viewHolder.operationTypeText.setText(operations.getRequestType());
                                viewHolder.operationStatusText.setText(operations.getRequestStatus());
                            } else {
                                viewHolder.operationTypeText.setVisibility(View.GONE);
                                viewHolder.operationStatusText.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            viewHolder.operationTypeText.setVisibility(View.GONE);
                            viewHolder.operationStatusText.setVisibility(View.GONE);
                            break;
                    }
                }
            } else if (employee.getFoOperationsToFO() != null && employee.getFoOperationsToFO().size() > 0) {
                // Incoming operations show a label only for a pending REPLACEMENT. Any other type
                // or status hides it.
                for (FoOperations operations : new ArrayList<>(employee.getFoOperationsToFO())) {
                    if (operations.getRequestType().equalsIgnoreCase("REPLACEMENT")) {
                        if (operations.getRequestStatus().equalsIgnoreCase("PENDING")) {
                            viewHolder.operationTypeText.setVisibility(View.VISIBLE);
                            viewHolder.operationStatusText.setVisibility(View.VISIBLE);
                            viewHolder.operationTypeText.setText(operations.getRequestType());
                            viewHolder.operationStatusText.setText(operations.getRequestStatus());
                        } else {
                            viewHolder.operationTypeText.setVisibility(View.GONE);
                            viewHolder.operationStatusText.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.operationTypeText.setVisibility(View.GONE);
                        viewHolder.operationStatusText.setVisibility(View.GONE);
                    }
                }
            } else if (transferChecker.isMapped(employee)) {
                viewHolder.operationTypeText.setVisibility(View.VISIBLE);
                viewHolder.operationStatusText.setVisibility(View.VISIBLE);
                viewHolder.operationTypeText.setText(R.string.transfer);
                viewHolder.operationStatusText.setText(R.string.pending);
            } else if (!transferChecker.isMapped(employee)) {
                viewHolder.operationTypeText.setVisibility(View.GONE);
                viewHolder.operationStatusText.setVisibility(View.GONE);
            } else {
                viewHolder.operationTypeText.setVisibility(View.GONE);
                viewHolder.operationStatusText.setVisibility(View.GONE);
            }

            Image image = employees.get(position).getEmployee().getImage();

            // Falls back to the bundled face image unless the image exists, has an actual URI and
            // is marked downloaded. Both decodes request 100 by 100.
            if (image == null || image.getActualURI() == null || !image.isImageDownloadFlag()) {
                viewHolder.employeeImage.setImageBitmap(AppUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.face, 100, 100));
            } else {
                viewHolder.employeeImage.setImageBitmap(AppUtils.decodeSampledBitmapFromFile(image.getActualURI(), 100, 100));
            }

            // From the employee screen the first button reads FO Mapping. Otherwise it reads Add
            // Village, and the description slot is hidden and cleared.
            if (fromEmployeeActivity) {
                viewHolder.addVillageText.setText("FO Mapping");
            } else {

                viewHolder.descriptionText.setVisibility(View.GONE);
                viewHolder.descriptionText.setText("");
                viewHolder.descriptionText.setTextColor(Color.WHITE);
                viewHolder.addVillageText.setText("Add Village");

            }

            // Rows with any FO operation get the default button state. Only rows with no
            // operations are restyled by status here.
            if ((employee.getFoOperationsFromFO() != null && employee.getFoOperationsFromFO().size() > 0)
                    || (employee.getFoOperationsToFO() != null && employee.getFoOperationsToFO().size() > 0)) {
                // Example: a STATUS_RELEASED officer with a pending replacement still shows
                // Release, and all three buttons stay enabled.
                int status = employee.getStatus();
                viewHolder.deputeText.setText(status == Employee.STATUS_RELEASED || status == Employee.STATUS_CAN_RELEASE ? "Release" : "Deput");
                viewHolder.addVillageLayout.setAlpha(1);
                viewHolder.deactivationLayout.setAlpha(1);
                viewHolder.transferLayout.setAlpha(1);
                viewHolder.addVillageLayout.setEnabled(true);
                viewHolder.transferLayout.setEnabled(true);
                viewHolder.deactivationLayout.setEnabled(true);
            } else {
                if (employee.getStatus() == Employee.STATUS_CAN_RELEASE) {
                    viewHolder.deputeText.setText("Release");
                    viewHolder.transferText.setTextColor(Color.LTGRAY);
                    viewHolder.transferIcon.setColorFilter(Color.LTGRAY);
                    viewHolder.addVillageLayout.setAlpha(1);
                    viewHolder.deactivationLayout.setAlpha(1);
                    viewHolder.transferLayout.setAlpha(1);
                    viewHolder.addVillageLayout.setEnabled(true);
                    viewHolder.transferLayout.setEnabled(true);
                    viewHolder.deactivationLayout.setEnabled(true);
                } else if (employee.getStatus() == Employee.STATUS_RELEASED) {
                    viewHolder.deputeText.setText("Release");
                    viewHolder.transferText.setTextColor(Color.BLACK);
                    viewHolder.transferText.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
                    viewHolder.addVillageLayout.setAlpha(1);
                    viewHolder.deactivationLayout.setAlpha(1);
                    viewHolder.transferLayout.setAlpha(1);
                    viewHolder.addVillageLayout.setEnabled(true);
                    viewHolder.transferLayout.setEnabled(true);
                    viewHolder.deactivationLayout.setEnabled(true);
                } else if (employee.getStatus() == Employee.STATUS_TERMINATED) {
                    // A terminated officer with no operations gets a deactivated label, and the
                    // mapping, transfer and deactivation buttons are dimmed and disabled. The
                    // depute and replacement buttons are left as they are.
                    viewHolder.operationTypeText.setVisibility(View.VISIBLE);
                    viewHolder.operationStatusText.setVisibility(View.GONE);
                    viewHolder.operationTypeText.setText(R.string.deactivated);
                    viewHolder.addVillageLayout.setAlpha(0.5f);
                    viewHolder.deactivationLayout.setAlpha(0.5f);
                    viewHolder.transferLayout.setAlpha(0.5f);
                    viewHolder.addVillageLayout.setEnabled(false);
                    viewHolder.transferLayout.setEnabled(false);
                    viewHolder.deactivationLayout.setEnabled(false);
                } else {
                    viewHolder.deputeText.setText("Deput");
                    viewHolder.transferText.setTextColor(Color.BLACK);
                    viewHolder.transferText.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
                    viewHolder.addVillageLayout.setAlpha(1);
                    viewHolder.deactivationLayout.setAlpha(1);
                    viewHolder.transferLayout.setAlpha(1);
                    viewHolder.addVillageLayout.setEnabled(true);
                    viewHolder.transferLayout.setEnabled(true);
                    viewHolder.deactivationLayout.setEnabled(true);
                }
            }

            // These resets run after the status branch on every bind. They override the colours
            // set there, including the grey used for STATUS_CAN_RELEASE.
            viewHolder.transferText.setTextColor(Color.BLACK);
            viewHolder.transferText.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
            viewHolder.deputeText.setTextColor(Color.BLACK);
            viewHolder.deputeText.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
            viewHolder.transferIcon.setColorFilter(null);
            viewHolder.deputeIcon.setColorFilter(null);

            if (vdEmployee.isFlagged()) {
                viewHolder.mappingOptionsLayout.setVisibility(View.VISIBLE);
                viewHolder.expandIcon.setImageResource(R.drawable.ic_show_less_black);
            } else {
                viewHolder.mappingOptionsLayout.setVisibility(View.GONE);
                viewHolder.expandIcon.setImageResource(R.drawable.ic_expand_button);
            }

            // Dials only when the shown text matches the platform phone pattern. ACTION_DIAL opens
            // the dialer without placing the call.
            viewHolder.contactInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Patterns.PHONE.matcher(viewHolder.contactText.getText()).matches()) {
                        String uri = "tel:" + viewHolder.contactText.getText();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(uri));
                        startActivity(intent);
                    }
                }
            });

            viewHolder.foDetailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding a row is blocked when the employee has a pending operation or is
                    // already mapped for transfer. In that case an alert is shown instead. An
                    // employee with STATUS_TERMINATED and no operations always expands.
                    if (viewHolder.mappingOptionsLayout.getVisibility() == View.GONE) {
                        boolean isPending = false;
                        // The officer is read through the adapter with the captured position, so
                        // it comes from whichever list is shown at tap time.
                        Employee employee = ((VdEmployee) adapter.getItem(position)).getEmployee();
                        isPending = hasPendingOperation(employee);

                        // Example: a STATUS_TERMINATED officer with no operations expands even
                        // when mapped for transfer, because this branch is checked first.
                        if (employee.getStatus() == Employee.STATUS_TERMINATED && vdEmployee.getEmployee().getFoOperationsFromFO().size() <= 0
                                && vdEmployee.getEmployee().getFoOperationsToFO().size() <= 0) {
                            LayoutTransition layoutTransition = new LayoutTransition();
                            viewHolder.parentFoDetailsLayout.setLayoutTransition(layoutTransition);
                            viewHolder.mappingOptionsLayout.setVisibility(View.VISIBLE);
                            viewHolder.expandIcon.setImageResource(R.drawable.ic_show_less_black);
                            vdEmployee.setFlagged(true);
                        } else if (!isPending) {
                            if (transferChecker.isMapped(employee)) {
                                // The transfer alert and the pending alert below differ only in
                                // their last argument, TRUE here and FALSE there.
                                DialogUtils.showProcessedDialog(FoEmployeeListActivity.this,
                                        "Alert!",
                                        employee.getName(),
                                        Boolean.FALSE,
                                        new DialogUtils.ConfirmCallback() {
                                            @Override
                                            public void onConfirm(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }
                                        }, Boolean.TRUE);
                            } else {
                                LayoutTransition layoutTransition = new LayoutTransition();
                                viewHolder.parentFoDetailsLayout.setLayoutTransition(layoutTransition);
                                viewHolder.mappingOptionsLayout.setVisibility(View.VISIBLE);
                                viewHolder.expandIcon.setImageResource(R.drawable.ic_show_less_black);
                                vdEmployee.setFlagged(true);
                            }
                        } else {
                            DialogUtils.showProcessedDialog(FoEmployeeListActivity.this,
                                    "Alert!",
                                    employee.getName(),
                                    Boolean.FALSE,
                                    new DialogUtils.ConfirmCallback() {
                                        @Override
                                        public void onConfirm(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    }, Boolean.FALSE);
                        }
                    } else if (viewHolder.mappingOptionsLayout.getVisibility() == View.VISIBLE) {
                        // Collapsing removes the LayoutTransition, so the hide happens without
                        // animation.
                        viewHolder.parentFoDetailsLayout.setLayoutTransition(null);
                        viewHolder.mappingOptionsLayout.setVisibility(View.GONE);
                        viewHolder.expandIcon.setImageResource(R.drawable.ic_expand_button);
                        vdEmployee.setFlagged(true);
                    }
                }
            });

            viewHolder.addVillageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Employee employee = ((VdEmployee) adapter.getItem(position)).getEmployee();
                    if (fromEmployeeActivity) {
                        // A transferred officer cannot be remapped here, and the toast says so
                        // instead.
                        if (!transferChecker.isMapped(employee)) {
                            startEmployeeAction(FoEmployeeListActivity.this, PERFORM_ACTION_VILLAGE_MAPPING, position);
                        } else {
                            ToastHelper.getInstance().show(AppUtils.capitalizeWords(employee.getName()) + " is transferred, FOs under HPMT will assign to you tomorrow");
                        }
                    } else {
                        startEmployeeAction(FoEmployeeListActivity.this, SHOW_CONFIRM_UNDEPUTE, position);
                    }
                }

            });

            // Depute and release share this button. startEmployeeAction chooses between them from
            // the officer's status.
            viewHolder.deputeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startEmployeeAction(FoEmployeeListActivity.this, PERFORM_ACTION_DEPUTE_EMPLOYEE, position);
                }
            });

            viewHolder.transferLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Employee employee = ((VdEmployee) adapter.getItem(position)).getEmployee();
                    if (!transferChecker.isMapped(employee)) {
                        startEmployeeAction(FoEmployeeListActivity.this, PERFORM_ACTION_TRANSFER_EMPLOYEE, position);
                    } else {
                        ToastHelper.getInstance().show(AppUtils.capitalizeWords(employee.getName()) + " is already transferred");
                    }
                }
            });

            // Replacement candidates come from the unfiltered list, so the current search does not
            // narrow them. Excluded are transferred employees, employees whose first outgoing or
            // incoming operation is pending, and employees with STATUS_TERMINATED and no operations.
            // Only the first element of each operation collection is checked.
            viewHolder.replacementLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<VdEmployee> list = new ArrayList<>();
                    for (VdEmployee candidate : allEmployees) {
                        if (transferChecker.isMapped(candidate.getEmployee())) {

                        } else {
                            if (candidate.getEmployee().getFoOperationsFromFO() != null && candidate.getEmployee().getFoOperationsFromFO().size() > 0) {

                                // Only the first element is inspected. Example: a candidate whose
                                // first outgoing operation is approved but whose second is pending
                                // is still offered.
                                FoOperations foOperations = new ArrayList<>(candidate.getEmployee().getFoOperationsFromFO()).get(0);
                                if (foOperations != null && foOperations.getRequestStatus().equalsIgnoreCase("PENDING")) {
                                } else {
                                    list.add(candidate);
                                }
                            }  else if (candidate.getEmployee().getFoOperationsToFO() != null && candidate.getEmployee().getFoOperationsToFO().size() > 0) {

                                FoOperations foOperations = new ArrayList<>(candidate.getEmployee().getFoOperationsToFO()).get(0);
                                if (foOperations != null && foOperations.getRequestStatus().equalsIgnoreCase("PENDING")) {
                                } else {
                                    list.add(candidate);
                                }
                            }
                            else if (!(candidate.getEmployee().getStatus() == Employee.STATUS_TERMINATED)) {
                                list.add(candidate);
                            }
                        }
                    }

                    // Removes the tapped officer so it cannot be offered as its own replacement.
                    // The picker opens only if at least one other candidate remains.
                    list.remove(employees.get(position));
                    if (list.size() >= 1) {
                        // Example: with three officers, where one is transferred and one is the
                        // tapped row, one candidate remains and the picker opens.
                        FoReplacementActivity.launch(FoEmployeeListActivity.this, list, employees.get(position));
                    } else {
                        DialogUtils.showOkDialog(context, "Alert!", "Currently there are no FO's for this operation", Boolean.FALSE,
                                DialogInterface::dismiss);
                    }
                }
            });

            viewHolder.deactivationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Employee employee = ((VdEmployee) adapter.getItem(position)).getEmployee();
                    // YES hands the activity and the tapped officer to EmployeeConfirmListener.
                    DialogUtils.showConfirmDialog(context, "Please Confirm",
                            "Are you sure you want to terminate the selected FO?",
                            Boolean.TRUE, new EmployeeConfirmListener(FoEmployeeListActivity.this, employee), "YES", "NO");
                }
            });

            return rowView;
        }

        @Override
        public Filter getFilter() {
            // A new filter per call. It holds this adapter and reaches the activity's lists
            // through it.
            return new EmployeeGridFilter(this);
        }

    }

    /**
     * Grid taps are handled by the per-row listeners set in getView, and this callback does
     * nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * Orders rows by officer name, comparing lowercased copies. Example: "Asha" sorts before
     * "bala". If either row is null, the pair compares as equal. It is a raw Comparator, so each
     * element is cast to VdEmployee.
     */
    public class NameComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            VdEmployee vdEmployee1 = (VdEmployee) lhs;
            VdEmployee vdEmployee2 = (VdEmployee) rhs;
            if ((vdEmployee1 != null) && (vdEmployee2 != null)) {
                return vdEmployee1.getEmployee().getName().toLowerCase()
                        .compareTo(vdEmployee2.getEmployee().getName().toLowerCase());
            }
            return 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when the screen returns, for example from the detail screen, so changed
        // statuses show. Skipped while no adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True when any outgoing operation is pending. Incoming operations are checked only when there
     * are no outgoing ones. Example: one approved outgoing and one pending incoming operation
     * gives false.
     */
    private boolean hasPendingOperation(Employee employee) {
        boolean isPending = false;
        if (employee.getFoOperationsFromFO() != null && employee.getFoOperationsFromFO().size() > 0) {
            for (FoOperations foOperations : new ArrayList<>(employee.getFoOperationsFromFO())) {
                if (foOperations.getRequestStatus().equalsIgnoreCase("PENDING")) {
                    isPending = true;
                    break;
                }
            }

        } else if (employee.getFoOperationsToFO() != null && employee.getFoOperationsToFO().size() > 0) {
            for (FoOperations foOperations : new ArrayList<>(employee.getFoOperationsToFO())) {
                if (foOperations.getRequestStatus().equalsIgnoreCase("PENDING")) {
                    isPending = true;
                    break;
                }
            }

        }

        return isPending;
    }

    // region: ASYNC CLASSES

    @SuppressLint("StaticFieldLeak")
    public class TerminationRequestTask extends AsyncTask<Void, Void, JSONObject> {

        public ProgressDialog progressDialog;

        public WeTerminationRequest request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            String terminationUrl = new StringBuilder("https://mobility.example/AppServWeb/api/FOMobilityAppWebService").append(File.separator).append("fo-terminate").toString();
            JSONObject jsonObject = null;
            JSONObject requestBody = null;

            // RequestFuture acts as both the success and the error listener, so the background
            // thread can wait on the Volley result with get.
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            try {
                // If the request cannot be converted to JSON, requestBody stays null.
                requestBody = new JSONObject(new Gson().toJson(request));
            } catch (JSONException e) {
                e.getMessage();
            }
            AuthJsonObjectRequest jsonObjectRequest = new AuthJsonObjectRequest(
                    Request.Method.POST, terminationUrl, requestBody, future, future);
            RequestManager.getInstance().addToRequestQueue(jsonObjectRequest);
            try {
                // Waits at most 30 seconds. A timeout, interruption or failed request leaves null,
                // which onPostExecute reports with a toast.
                jsonObject = future.get(30, TimeUnit.SECONDS);
            } catch (InterruptedException | TimeoutException | ExecutionException e) {
                e.getMessage();
            }

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // A database error while saving is swallowed, so the success dialog and the
                    // redraw still follow.
                    saveTerminationResponse(FoEmployeeListActivity.this, result);
                } catch (SQLException e) {
                    e.getMessage();
                }
                DialogUtils.showOkDialog(context, "FO Termination Request", "Termination request sent successfully", Boolean.FALSE,
                        DialogInterface::dismiss);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                ToastHelper.getInstance().show("Something went wrong");
            }
            progressDialog.dismiss();
        }
    }

    // endregion
}
