/*
 * Replaces the positive button's handler of the multi-choice territory dialog once the dialog is
 * shown, so it stays open while nothing is selected. With a selection, it copies the chosen
 * territories into the sales order fragment and writes their comma-separated names into the
 * territory field.
 */
package app.sales.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.swal.tm.R;

import java.util.List;

import app.salesorder.create.SalesOrderFragment;
import app.common.ToastHelper;
import app.text.StringUtils;

public class TerritoryDialogShowListener implements DialogInterface.OnShowListener {
    public final TerritorySelectionState state;
    public final AlertDialog dialog;

    public TerritoryDialogShowListener(TerritorySelectionState state, AlertDialog dialog) {
        this.state = state;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The buttons exist only after the dialog is shown, and a listener set here replaces the
        // default one that dismisses on every tap.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!state.selected.isEmpty()) {
                    dialog.dismiss();
                    List<NsfGeo> selected = state.selected;
                    SalesOrderFragment fragment = (SalesOrderFragment) state.presenter;
                    fragment.territories.clear();
                    fragment.territoryLoaded = true;
                    fragment.territories.addAll(selected);
                    // Each name is followed by a comma, so for territories A and B names becomes
                    // "A,B," and the substring gives "A,B". The list is not empty on this branch.
                    String names = "";
                    for (int i = 0; i < fragment.territories.size(); i++) {
                        names = StringUtils.newBuilder(names).append(fragment.territories.get(i).getGeographyName()).append(",").toString();
                    }
                    // drop the trailing comma
                    String text = names.substring(0, names.length() - 1);
                    fragment.territoryInput.setText(text);
                } else {
                    ToastHelper.getInstance().show(R.string.please_select_territory);
                }
            }
        });
    }
}
