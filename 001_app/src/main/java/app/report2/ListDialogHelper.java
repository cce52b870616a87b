/*
 * Shows a titled list of strings in a Holo-light AlertDialog. It reports the tapped index to the
 * OnItemSelectedListener given at construction, then dismisses the dialog.
 */
package app.report2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class ListDialogHelper{

    public Context context;
    public OnItemSelectedListener listener;


    public ListDialogHelper(Context context, OnItemSelectedListener listener){
        this.context = context;
        new Dialog(context);
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int pos);
    }


    public void showListDialog(String pTitle, String[] pListItems) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(pTitle);

        builder.setItems(pListItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                listener.onItemSelected(item);
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // These are set after show: the back key can cancel the dialog, but a touch outside it
        // cannot, so only a list tap or the back key closes it.
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
    }

}
