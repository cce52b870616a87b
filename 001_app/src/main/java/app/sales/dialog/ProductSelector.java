/*
 * Holds the state that the product dialogs' listeners share: the full product list, the running
 * selection, and either a Validatable owner or a Bindable presenter, depending on the constructor
 * used. Each constructor sets only one of the two, so a listener must get a selector built with
 * the one it casts.
 */
package app.sales.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.listeners.Bindable;
import app.listeners.Validatable;
import app.model3.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ProductSelector {

    public Validatable owner;
    public Bindable presenter;
    public Context context;
    public AlertDialog.Builder builder;
    public List<GeoPoint> selectedProducts;
    public List<GeoPoint> products;

    public ProductSelector(Context context, Validatable owner) {
        this.context = context;
        this.owner = owner;
        this.selectedProducts = new ArrayList<>();
    }

    public ProductSelector(Context context, Bindable presenter) {
        this.context = context;
        this.presenter = presenter;
        this.selectedProducts = new ArrayList<>();
    }

    /**
     * Sets every entry of checked, including the select-all slot at 0, and mirrors each value into
     * the dialog's list view; dialog must be an AlertDialog.
     */
    public void setAllChecked(boolean[] checked, boolean b, DialogInterface dialog) {
        for (int i = 0; i < checked.length; i++) {
            checked[i]=b;
            ((AlertDialog) dialog).getListView().setItemChecked(i, b);
        }
    }
}
