/*
 * Re-enables the territory input of the sales order fragment, held as the state's presenter, each
 * time the territory dialog closes.
 */
package app.sales.dialog;

import android.content.DialogInterface;

import app.salesorder.create.SalesOrderFragment;

public class TerritoryDismissListener implements DialogInterface.OnDismissListener {
    public final TerritorySelectionState state;

    public TerritoryDismissListener(TerritorySelectionState state) {
        this.state = state;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((SalesOrderFragment) state.presenter).territoryInput.setEnabled(Boolean.TRUE);
    }
}
