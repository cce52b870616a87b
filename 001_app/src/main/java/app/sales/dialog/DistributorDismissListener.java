/*
 * Re-enables the distributor input of the create-order fragment, held as the controller's view,
 * whenever the distributor dialog closes by any route.
 */
package app.sales.dialog;

import android.content.DialogInterface;

import app.salesorder.create.CreateSalesOrderFragment;

public class DistributorDismissListener implements DialogInterface.OnDismissListener {
    public final DistributorController controller;

    public DistributorDismissListener(DistributorController controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((CreateSalesOrderFragment) controller.view).distributorInput.setEnabled(true);
    }
}
