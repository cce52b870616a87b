/*
 * Keeps a multi-choice dialog's checked array, its list view and the owner's selectedProducts in
 * step as rows are toggled. Row 0 acts as a select-all entry, and every other row i stands for
 * products.get(i - 1).
 */
package app.sales.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    public final ProductSelector owner;
    /**
     * Written in place on every toggle, so whoever holds the same array sees the current state.
     */
    public final boolean[] checked;

    public MultiChoiceListener(ProductSelector view, boolean[] checked) {
        this.owner = view;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            if (which == 0) {
                // Clearing first keeps the list free of duplicates when some products were already
                // picked one by one.
                owner.selectedProducts.clear();
                owner.selectedProducts.addAll(owner.products);
                owner.setAllChecked(checked, false, dialog);
                owner.setAllChecked(checked, true, dialog);
            } else {
                // Rows are offset by the select-all entry, so row 3, for instance, adds
                // products.get(2).
                owner.selectedProducts.add(owner.products.get(which - 1));
                checked[which] = true;
                ((AlertDialog) dialog).getListView().setItemChecked(which, true);
            }
        } else {
            if (which == 0) {
                owner.selectedProducts.clear();
                owner.setAllChecked(checked, false, dialog);
            } else {
                owner.selectedProducts.remove(owner.products.get(which - 1));
                checked[which] = false;
                // Unchecking any single product also clears the select-all row, since not every
                // product is selected any more.
                checked[0] = false;
                ((AlertDialog) dialog).getListView().setItemChecked(0, false);
                ((AlertDialog) dialog).getListView().setItemChecked(which, false);
            }
        }
    }
}
