/*
 * Keeps the territory multi-choice list, its checked array and the state's selected list in step.
 * Row 0 is an "all" entry, so row which stands for geos.get(which - 1).
 */
package app.sales.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class TerritoryMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final TerritorySelectionState state;
    public final boolean[] checked;

    public TerritoryMultiChoiceListener(TerritorySelectionState state, boolean[] checked) {
        this.state = state;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            // Checking row 0 selects every geography: all rows are first cleared and then checked.
            // Unchecking a single row also unchecks row 0. Example: with three territories,
            // unchecking row 2 removes geos.get(1) and unticks rows 0 and 2.
            if (which == 0) {
                state.selected.clear();
                state.selected.addAll(state.geos);
                state.setAllChecked(checked, false, dialog);
                state.setAllChecked(checked, true, dialog);
            } else {
                state.selected.add(state.geos.get(which - 1));
                checked[which] = true;
                ((AlertDialog) dialog).getListView().setItemChecked(which, true);
            }
        } else {
            if (which == 0) {
                state.selected.clear();
                state.setAllChecked(checked, false, dialog);
            } else {
                state.selected.remove(state.geos.get(which - 1));
                checked[which] = false;
                checked[0] = false;
                ((AlertDialog) dialog).getListView().setItemChecked(0, false);
                ((AlertDialog) dialog).getListView().setItemChecked(which, false);
            }
        }
    }
}
