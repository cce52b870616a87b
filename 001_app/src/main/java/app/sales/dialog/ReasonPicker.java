/*
 * Shows the reasons as a single-choice list and sends the tapped one to the DataReceiver.
 */
package app.sales.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torrarex.swal.tm.R;

import java.util.List;

import app.listeners.DataReceiver;
import app.model3.Signature;

public class ReasonPicker  {
    public Context context;
    public AlertDialog.Builder builder;
    public DataReceiver presenter;

    public ReasonPicker(Context context, DataReceiver presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void showReasons(final List<Signature> reasons) {
        builder = new AlertDialog.Builder(context);
        // Copies each reason's name into names in list order, so index which in the click handler
        // maps back to reasons.get(which). A null entry throws before any dialog is built.
        int len = reasons.size();
        String[] names = new String[len];
        for (int i = 0; i < len; i++) {
            Signature ss = reasons.get(i);
            if (ss == null) {
                throw new NullPointerException();
            }
            names[i] = ss.name;
        }
        builder.setCancelable(true);
        builder.setTitle(context.getResources().getString(R.string.select_reason));
        // The first item starts checked. A tap closes the dialog and delivers that reason, while a
        // cancel delivers nothing.
        builder.setSingleChoiceItems(names, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                presenter.deliver(reasons.get(which));
            }
        });
        builder.show();
    }
}
