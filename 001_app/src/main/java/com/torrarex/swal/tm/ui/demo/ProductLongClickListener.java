/*
 * Long-press handler for the allotted-items list. It reads the pressed row's "Product" and
 * "Quantity" entries and prints them. It then switches the activity into edit mode and opens the
 * product dialog prefilled with them at that position.
 */
package com.torrarex.swal.tm.ui.demo;

import android.view.View;
import android.widget.AdapterView;

import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.ui.demometerial.DemoMaterialActivity;

import java.util.Map;

public class ProductLongClickListener implements AdapterView.OnItemLongClickListener {
    public final DemoMaterialActivity activity;

    public ProductLongClickListener(DemoMaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        NsfProduct product = (NsfProduct) ((Map<?, ?>) parent.getItemAtPosition(position)).get("Product");
        String qty=((Map<?, ?>) parent.getItemAtPosition(position)).get("Quantity").toString();
        System.out.println("product--> "+product);
        System.out.println("quantity--> "+qty);
        activity.editMode = true;
        DemoMaterialActivity.openProductDialog(activity,true, product,qty, position);
        // Returning false reports the long click as not consumed.
        return false;
    }
}
