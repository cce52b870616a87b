/*
 * Lets the signed-in employee pick an available subordinate, build a list of products with
 * quantities for them, and send that allotment to the server. onCreate loads the subordinates into
 * employees and wires the product list to allottedItems through a SimpleAdapter.
 * showEmployeePicker and openProductDialog are static entry points that act on a given activity
 * instance. Each row of allottedItems is a map with an NsfProduct under "Product" and a Double
 * under "Quantity". The submit menu action turns every row into a WeInventory and enqueues all of
 * them as one message on ReliableMessenger.
 */
package com.torrarex.swal.tm.ui.demometerial;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import app.model.BaseModel;
import app.messaging.ReliableMessenger;
import app.message.rest.RestResource;
import app.dao.EmployeeDao;
import com.torrarex.swal.tm.ui.demo.ClearSelectionClickListener;
import com.torrarex.swal.tm.ui.demo.DismissAndOpenHomeListener;
import com.torrarex.swal.tm.ui.demo.InventoryAllotCallback;
import com.torrarex.swal.tm.ui.demo.InventoryListTypeToken;
import com.torrarex.swal.tm.ui.demo.ProductLoader;
import com.torrarex.swal.tm.ui.demo.ProductLongClickListener;
import com.torrarex.swal.tm.ui.demo.ProductViewBinder;
import com.torrarex.swal.tm.ui.demo.RefreshClickListener;
import app.product.dialog.AddProductDialog;
import app.product.dialog.ProductListHost;
import app.report2.DateUtils;
import app.report2.ListDialogHelper;
import app.dialog.MessageDialogFragment;

import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.webentitites.WeInventory;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DemoMaterialActivity extends AppCompatActivity implements ProductListHost {

    public final static String TAG = DemoMaterialActivity.class.getSimpleName();

    public int selectedIndex = -1;
    /**
     * Must be non-null before openProductDialog opens the dialog or submit builds the request.
     */
    public Employee selectedEmployee;
    public List<Employee> employees;
    public Button productButton;
    public ImageView addProductButton;
    public ListView productListView;
    /**
     * Backing rows of allottedAdapter; the keys must match the from array below and the casts in
     * submit.
     */
    public List<Map<String, Object>> allottedItems;
    public SimpleAdapter allottedAdapter;
    public ArrayList<String> pendingNames = new ArrayList<String>();
    public boolean editMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_demo_material);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(R.string.txt_title_demo_material_allotment);

        productButton = (Button) findViewById(R.id.btn_product);
        addProductButton = (ImageView) findViewById(R.id.iv_add_product);
        productListView = (ListView) findViewById(R.id.lv_product);

        productButton.setOnClickListener(new RefreshClickListener(this));
        addProductButton.setOnClickListener(new ClearSelectionClickListener(this));

        // Subordinates with role "FO" are queried for the range from the start of tomorrow to the
        // end of today, as DateUtils computes them.
        EmployeeDao staffDao = new EmployeeDao(UpDatabase.getInsatnce());
        BaseModel user = UpCoreSystem.getEmployee();

        List<Employee> staffs = new ArrayList<Employee>();
        // On SQLException staffs keeps the empty list it was given above, so employees is empty
        // and the no-officers dialog is not shown.
        try {
            long fromDate = DateUtils.getTomorrowStartMillis();
            long toDate = DateUtils.getTodayEndMillis();
            staffs = staffDao.listAvailableSubordinates(user.getId(), "FO", fromDate, toDate);
        } catch (SQLException e) {
        }
        employees = staffs;
        // Only a null result from the DAO shows the dialog; its OK handler is
        // DismissAndOpenHomeListener.
        if (staffs == null) {
            View customView = this.getLayoutInflater().inflate(R.layout.dialog_message, null);

            MessageDialogFragment newFragment = MessageDialogFragment.newInstanceWithView("Info", "There are no Field Officers mapped to you.", customView);
            newFragment.okListener = new DismissAndOpenHomeListener(DemoMaterialActivity.this, newFragment);
            newFragment.show(getFragmentManager(), "");
        }

        allottedItems = new ArrayList<Map<String, Object>>();
        // Each map's "Product" and "Quantity" values go to txt_product and txt_quantity, with
        // ProductViewBinder given the chance to bind each value itself.
        String[] from = {"Product", "Quantity"};
        int[] to = {R.id.txt_product, R.id.txt_quantity};
        allottedAdapter =
                new SimpleAdapter(this, allottedItems, R.layout.lv_item_allotted_material, from, to);
        allottedAdapter.setViewBinder(new ProductViewBinder(this));
        productListView.setAdapter(allottedAdapter);
        productListView.setOnItemLongClickListener(new ProductLongClickListener(this));
    }

    /**
     * Names are built in the same order as employees, so index i in the list dialog corresponds to
     * employees.get(i). This needs employees set by onCreate.
     */
    public static void showEmployeePicker(DemoMaterialActivity demoMaterialActivity) {
        ListDialogHelper listDialogHelper = new ListDialogHelper(demoMaterialActivity, new ProductLoader(demoMaterialActivity));
        List<Employee> employees = demoMaterialActivity.employees;
        String[] list = new String[employees.size()];
        for (int i = 0; i < employees.size(); i++) {
            list[i] = employees.get(i).getName();
        }
        listDialogHelper.showListDialog("Select FA", list);
    }

    /**
     * Gathers the products already in allottedItems and passes them to AddProductDialog as
     * exceptionalProducts, together with the edit flag, product, quantity and position. Nothing
     * opens until a subordinate is selected.
     */
    public static void openProductDialog(DemoMaterialActivity demoMaterialActivity, boolean edit, NsfProduct product, String quantity, int position) {
        if (demoMaterialActivity.selectedEmployee == null) {
            Toast.makeText(demoMaterialActivity, "Please select FO before adding products.", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<NsfProduct> exceptionalProducts = new ArrayList<NsfProduct>();
            for (Map<String, Object> item : demoMaterialActivity.allottedItems) {
                exceptionalProducts.add((NsfProduct) item.get("Product"));
            }
            new AddProductDialog(demoMaterialActivity, demoMaterialActivity, exceptionalProducts, edit, product, quantity, position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit_material_allotment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case R.id.action_submit: {
                // Checks run in order: a selected FA first, then at least one product; only then
                // is the request built.
                if (selectedEmployee == null) {
                    Toast.makeText(this, "Please select FA", Toast.LENGTH_SHORT).show();
                } else if (allottedItems.isEmpty()) {
                    Toast.makeText(this, "Please add products", Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<WeInventory> inventoryList = new ArrayList<>();
                    EmployeeDao employeeDao = new EmployeeDao(UpDatabase.getInsatnce());

                    for (Map<String, Object> allottedItem : allottedItems) {
                        NsfProduct product = (NsfProduct) allottedItem.get("Product");
                        // The cast requires each row's Quantity value to be a Double.
                        Double quantity = (Double) allottedItem.get("Quantity");

                        WeInventory inventory = new WeInventory();

                        // If the geo code lookup throws, the inventory is still added, without a
                        // geo code set here.
                        try {
                            inventory.setFoGeoCode(employeeDao.getGeoCode(selectedEmployee.getId()));
                        } catch (Exception e) {
                        }

                        // The current employee's code fills creator, updater and TM code; the
                        // selected subordinate's code fills the FO code.
                        inventory.setCreatedBy(UpCoreSystem.getEmployee().getEmployeeCode());
                        inventory.setUpdatedBy(UpCoreSystem.getEmployee().getEmployeeCode());
                        inventory.setFoEmployeeCode(selectedEmployee.getCode());
                        inventory.setTmEmployeeCode(UpCoreSystem.getEmployee().getEmployeeCode());
                        inventory.setMaterialCode(String.valueOf(product.getCode()));
                        // String.valueOf on the Double gives text such as "5.0" for a quantity of
                        // 5.
                        inventory.setUnitsAllotted(String.valueOf(quantity));
                        inventory.setVersion(1);
                        inventory.setActive(Boolean.TRUE);
                        // An id is set only when the product carries a non-null, non-zero
                        // inventory resource id: 42 sets id 42, while null or 0 leaves it unset.
                        if (product.getInventoryResouceId() != null && product.getInventoryResouceId() != 0) {
                            inventory.setId(product.getInventoryResouceId());
                        }
                        inventoryList.add(inventory);
                    }

                    // All rows go in one message to the v2/allot-products resource;
                    // InventoryListTypeToken supplies the Type passed as the return type, and
                    // InventoryAllotCallback is the message's listener.
                    String TM_ADD_DEMO_MATERIAL = "v2/allot-products";
                    RestResource tmAddDemoMaterialCpm = new RestResource(TM_ADD_DEMO_MATERIAL);
                    Type tmAddDemoMaterialReturnType = new InventoryListTypeToken(this).getType();

                    Gson MAPPER = new Gson();
                    MAPPER.toJson(inventoryList);

                    ReliableMessenger messenger = ReliableMessenger.getInstance();
                    messenger.enqueue(messenger.newMessageWithListener(tmAddDemoMaterialCpm,
                            inventoryList,
                            tmAddDemoMaterialReturnType,
                            new InventoryAllotCallback(this)));
                }
                // Returns true even when a toast stopped the submit, so the menu event always
                // counts as handled.
                return true;
            }
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
