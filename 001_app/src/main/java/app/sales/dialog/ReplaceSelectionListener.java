/*
 * Button handler that closes the dialog and replaces the selector's whole selection with the list
 * given at construction. Because it clears first, no earlier picks survive.
 */
package app.sales.dialog;

import android.content.DialogInterface;

import app.model3.GeoPoint;

import java.util.List;

public class ReplaceSelectionListener implements DialogInterface.OnClickListener {

    public final ProductSelector owner;
    public final List<GeoPoint> items;

    public ReplaceSelectionListener(ProductSelector view, List<GeoPoint> items) {
        this.owner = view;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.selectedProducts.clear();
        owner.selectedProducts.addAll(items);
    }
}
