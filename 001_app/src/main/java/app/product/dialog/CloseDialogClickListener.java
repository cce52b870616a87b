/*
 * Dismisses the AddProductDialog passed to it whenever its view is clicked, leaving the host's
 * item list untouched.
 */
package app.product.dialog;

import android.view.View;

public class CloseDialogClickListener implements View.OnClickListener {
    public final AddProductDialog dialog;

    public CloseDialogClickListener(AddProductDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
