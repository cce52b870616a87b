/*
 * Lists the employees passed in by launch so that one can be picked as a field officer
 * replacement, using a RecyclerView with ReplacementAdapter. launch puts the list and the current
 * employee in the intent under EMPLOYEE_LIST and CURRENT_EMPLOYEE, and onCreate reads them back
 * with the same keys. showProgress and hideProgress toggle the progress view together with the
 * adapter's requestInProgress flag. hideProgressOnUi lets background code run hideProgress on the
 * UI thread. saveFoOperation stores a server FO operation in the local database.
 */
package com.torrarex.swal.tm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import app.dao.BaseRepository;
import app.dao.EmployeeDao;
import app.ui.screens.ReplacementAdapter;

import com.j256.ormlite.cipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.model.FoOperations;
import com.torrarex.swal.tm.webentitites.WeFoOperations;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONObject;

public class FoReplacementActivity extends AppCompatActivity implements ReplacementAdapter.ReplacementCallback{

    public static final String TAG = FoReplacementActivity.class.getSimpleName();
    public static final String EMPLOYEE_LIST = "EmployeeList";
    public static final String CURRENT_EMPLOYEE = "CurrentEmployee";


    public ArrayList<VdEmployee> employees;
    public VdEmployee currentEmployee;
    public ReplacementAdapter adapter;
    public Context context;

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public LinearLayout progressLayout;
    public EmployeeDao employeeManager;

    /**
     * hideProgress is posted with runOnUiThread, so this can be called from a worker thread.
     */
    public static void hideProgressOnUi(FoReplacementActivity context) {
        context.runOnUiThread(context::hideProgress);
    }

    /**
     * The two extras must match the keys that onCreate reads, and the list is passed as a
     * parcelable list.
     */
    public static void launch(Context applicationContext, ArrayList<VdEmployee> employees, VdEmployee currentEmployee) {
        Intent intent = new Intent(applicationContext, FoReplacementActivity.class);
        intent.putParcelableArrayListExtra(EMPLOYEE_LIST,employees);
        intent.putExtra(CURRENT_EMPLOYEE,currentEmployee);
        applicationContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fo_replacement);
        context=this;
        employees = getIntent().getParcelableArrayListExtra(EMPLOYEE_LIST);
        currentEmployee= getIntent().getParcelableExtra(CURRENT_EMPLOYEE);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        recyclerView = (RecyclerView)findViewById(R.id.rv_replacement_list);
        progressLayout = (LinearLayout) findViewById(R.id.lnr_progress);

        toolbar.setTitle(R.string.title_activity_fa_replacement);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_activity_fa_replacement);
        employeeManager = new EmployeeDao(UpDatabase.getInsatnce());

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL));

        // The adapter gets this activity as its ReplacementCallback, and its list is the one taken
        // from the intent.
        adapter = new ReplacementAdapter(employees, this);
        recyclerView.setAdapter(adapter);


    }

    // Stores the FO operation from the server response, creating or updating the local row
    public static void saveFoOperation(FoReplacementActivity activity, JSONObject data) throws SQLException {

        // The JSON is turned into WeFoOperations with Gson, and the local row is then looked up by
        // its resource_id column.
        Gson mapper = new Gson();
        WeFoOperations operations = mapper.fromJson(data.toString(), WeFoOperations.class);

        OrmLiteSqliteOpenHelper dbHelper = UpDatabase.getInsatnce();
        BaseRepository baseRepository = new BaseRepository(UpDatabase.getInsatnce());
        long resourceId = operations.getId();
        Dao dao = dbHelper.getDao(FoOperations.class);
        QueryBuilder queryBuilder = dao.queryBuilder();
        Where where = queryBuilder.where();
        where.eq("resource_id", resourceId);
        PreparedQuery preparedQuery = queryBuilder.prepare();
        FoOperations operationsDb = (FoOperations) dao.queryForFirst(preparedQuery);
        // A new row also gets the resource id. In both branches the from and to officers are found
        // by resource id, and the request type, status, active flag and creator are copied across.
        if (operationsDb == null) {
            operationsDb = new FoOperations();
            operationsDb.setResourceId(operations.getId());
            operationsDb.setFromFO((Employee) baseRepository.findByResourceId(Employee.class, operations.getFromFO()));
            operationsDb.setToFO((Employee) baseRepository.findByResourceId(Employee.class, operations.getToFO()));
            operationsDb.setRequestType(operations.getRequestType());
            operationsDb.setRequestStatus(operations.getRequestStatus());
            operationsDb.setActive(operations.getActive());
            operationsDb.setCreatedBy(operations.getCreatedBy());
        }else{
            operationsDb.setFromFO((Employee) baseRepository.findByResourceId(Employee.class, operations.getFromFO()));
            operationsDb.setToFO((Employee) baseRepository.findByResourceId(Employee.class, operations.getToFO()));
            operationsDb.setRequestType(operations.getRequestType());
            operationsDb.setRequestStatus(operations.getRequestStatus());
            operationsDb.setActive(operations.getActive());
            operationsDb.setCreatedBy(operations.getCreatedBy());
        }
        // An id of 0 is taken to mean the row is not stored yet, so it is persisted. Any other id
        // is updated.
        if (operationsDb.getId() == 0) {
            operationsDb.persist();
        } else {
            operationsDb.update();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button acts like back, and the item is still passed to the parent afterwards.
        if(id==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter's requestInProgress flag is set along with the progress view, so the adapter can
     * see that a request is running.
     */
    public void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        adapter.requestInProgress = true;
    }

    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        adapter.requestInProgress = false;
    }

    /**
     * Looks up an employee by code and copies its resource id into its id before returning it. If
     * the lookup throws SQLException, the method returns null.
     */
    public final Employee findEmployee(String code) {
        try {
            Employee employee;
            employee = employeeManager.findEmployeeByCode(code);
            employee.setId(employee.getResourceId());
            return employee;
        } catch (SQLException e) {

        }
        return null;
    }
}
