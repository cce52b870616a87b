/*
 * When an employee is picked from a list dialog, this reloads the activity's allotted-items list
 * with the products allotted to that employee. It writes the activity's shared state in order: it
 * clears allottedItems and sets selectedEmployee and the product button's text. It then queries
 * the local database joining products with inventory and turns each product into a map keyed
 * "Product" and "Quantity". Last, it notifies allottedAdapter so the list redraws.
 */
package com.torrarex.swal.tm.ui.demo;

import android.database.Cursor;
import android.util.Log;

import app.dao.BaseRepository;
import app.dao.InventoryDao;
import app.report2.ListDialogHelper;

import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.ui.demometerial.DemoMaterialActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductLoader implements ListDialogHelper.OnItemSelectedListener {
    public final DemoMaterialActivity activity;

    public ProductLoader(DemoMaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int index)
    {
        // Clearing first means a query that fails before any row is read leaves the list empty
        // rather than showing the previous employee's products.
        activity.allottedItems.clear();
        activity.selectedEmployee = activity.employees.get(index);
        activity.productButton.setText(activity.selectedEmployee.getName());
        ArrayList<NsfProduct> all_products = new ArrayList<NsfProduct>();
        BaseRepository menuDao = new InventoryDao(UpDatabase.getInsatnce());
        String empId=activity.selectedEmployee.getCode();
        ArrayList<NsfProduct> products = new ArrayList<>();
        try {
            // Products allotted to the selected employee, with their inventory quantity
            String query = "SELECT P.*,I.unit_alloted as unit_alloted, I.resource_id as I_resource_id FROM products P  JOIN inventory I  ON P.product_code = I.material_group_code WHERE I.fo_emp_id = ?";
            Cursor cursor = menuDao.database.getWritableDatabase().rawQuery(query, new String[]{String.valueOf(empId)});
            while (cursor.moveToNext()) {
                NsfProduct product = new NsfProduct();
                // Columns are looked up by name, and getColumnIndexOrThrow throws if a name is
                // absent; the catch then keeps only the rows read before the failure.
                product.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                product.setVersion(cursor.getInt(cursor.getColumnIndexOrThrow("version")));
                product.setBrandName(cursor.getString(cursor.getColumnIndexOrThrow("brand_name")));
                product.setUom(cursor.getString(cursor.getColumnIndexOrThrow("uom")));
                product.setUnitPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("unit_price")));
                product.setCode(cursor.getString(cursor.getColumnIndexOrThrow("product_code")));
                product.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                product.setResourceId(cursor.getLong(cursor.getColumnIndexOrThrow("resource_id")));
                // Quantity comes from the inventory's unit_alloted, while resource_id and
                // I_resource_id keep the product's id and the inventory row's id apart.
                product.setQuantity(cursor.getDouble(cursor.getColumnIndexOrThrow("unit_alloted")));
                product.setInventoryResouceId(cursor.getLong(cursor.getColumnIndexOrThrow("I_resource_id")));
                products.add(product);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("ProductLoader", "Failed to load products for employee", e);
        }
        // The row keys must match what the long-click handler and the view binder read: "Product"
        // holds the product and "Quantity" its allotted amount.
        for (NsfProduct product:products)
        {
            HashMap<String, Object> row = new HashMap<>();
            row.put("Product", product);
            row.put("Quantity", product.getQuantity());
            activity.allottedItems.add(row);

        }
        // Without this call the adapter would keep showing the old rows.
        activity.allottedAdapter.notifyDataSetChanged();
    }
}
