/*
 * On the save button, closes the dialog and replaces the state's selected territories with the
 * list given at construction.
 */
package app.sales.dialog;

import android.content.DialogInterface;

import java.util.List;

public class TerritorySaveListener implements DialogInterface.OnClickListener {
    public final TerritorySelectionState state;
    public final List selected;

    public TerritorySaveListener(TerritorySelectionState state, List selected) {
        this.state = state;
        this.selected = selected;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        state.selected.clear();
        state.selected.addAll(selected);
    }
}
