/*
 * Dismisses the add-competitor dialog without sending anything; this is the dialog's only exit
 * apart from a successful submit.
 */
package app.ui.competitor.dialog;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final AddCompetitorDialog dialog;

    public CloseClickListener(AddCompetitorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
