/*
 * Binds allotted-item rows: the product view shows the product's brand name and the quantity view
 * shows the value as text. Returning false hands any other view to SimpleAdapter's default
 * binding.
 */
package com.torrarex.swal.tm.ui.demo;

import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.ui.demometerial.DemoMaterialActivity;

/**
 * View Binder for products
 */
public class ProductViewBinder implements SimpleAdapter.ViewBinder {
    public ProductViewBinder(DemoMaterialActivity demoMaterialActivity) {
    }
    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        // The cast assumes the data bound to this view is an NsfProduct, as the "Product" row key
        // holds.
        if (view.getId() == R.id.txt_product) {
            ((TextView) view).setText(((NsfProduct) data).getBrandName());
            return true;
        }
        if (view.getId() == R.id.txt_quantity) {
            ((TextView) view).setText(String.valueOf(data));
            return true;
        }
        return false;
    }

}
