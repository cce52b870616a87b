/*
 * On dismissal, clears the selection on the create-sales-order fragment, which must be the
 * selector's Validatable owner for the cast to succeed.
 */
package app.sales.dialog;

import android.content.DialogInterface;

import app.salesorder.create.CreateSalesOrderFragment;

public class RefreshOnDismissListener implements DialogInterface.OnDismissListener {

    public final ProductSelector owner;

    public RefreshOnDismissListener(ProductSelector view) {
        this.owner = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((CreateSalesOrderFragment) owner.owner).clearSelection();
    }
}
