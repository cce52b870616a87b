/*
 * Reacts to a checkbox toggle on the retailer visit fragment by re-applying row visibility and
 * edit state, then redrawing the product list.
 */
package app.ui.screens;

import android.widget.BaseAdapter;
import android.widget.CompoundButton;

public class CheckedChangeListener
        implements CompoundButton.OnCheckedChangeListener {
    public final RetailerVisitFragment owner;

    public CheckedChangeListener(RetailerVisitFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Reads uplRetailerCheck directly rather than isChecked, so visibility follows that
        // checkbox whichever button fired the event.
        this.owner.setUplRowsVisible(this.owner.uplRetailerCheck.isChecked());
        this.owner.setEditEnabled(this.owner.editMode);
        BaseAdapter adapter = this.owner.productAdapter;
        // The adapter may not be set yet; in that case only the visibility and edit-state calls
        // take effect.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
