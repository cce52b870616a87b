/*
 * Handles a tap in the single-choice territory list: it remembers the index, closes the dialog and
 * makes the tapped geography the order's territory.
 */
package app.sales.dialog;

import android.content.DialogInterface;

import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.swal.tm.R;

import app.salesorder.create.CreateSalesOrderFragment;

public class GeoPickListener implements DialogInterface.OnClickListener {
    public final TerritorySelectionState state;

    public GeoPickListener(TerritorySelectionState state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        state.position = which;
        dialog.dismiss();
        NsfGeo geo = state.geos.get(which);
        CreateSalesOrderFragment fragment = (CreateSalesOrderFragment) state.view;
        // Changing territory resets the line items and the pending action and then clears the
        // distributor, so refresh runs with a territory set and no distributor.
        fragment.pendingAction = -1;
        fragment.lineItemsAdapter.clearItems();
        fragment.selectedTerritory = geo;
        fragment.territoryInput.setText(geo.getGeographyName());
        // a new territory invalidates the chosen distributor
        fragment.selectedDistributor = null;
        fragment.distributorInput.setText(fragment.getString(R.string.select_distributor));
        fragment.refresh();
    }
}
