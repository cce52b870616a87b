/*
 * Re-enables the territory input of the create-order fragment, held as the state's view, each time
 * the single-choice territory dialog closes.
 */
package app.sales.dialog;

import android.content.DialogInterface;

import app.salesorder.create.CreateSalesOrderFragment;

public class GeoDismissListener implements DialogInterface.OnDismissListener {
    public final TerritorySelectionState state;

    public GeoDismissListener(TerritorySelectionState state) {
        this.state = state;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((CreateSalesOrderFragment)state.view).territoryInput.setEnabled(Boolean.TRUE);
    }
}
