/*
 * Holds the context, the products offered and the row callback shared by the product add and
 * dismiss listeners.
 */
package app.sales.dialog;

import android.content.Context;

import java.util.List;

import app.listeners.Resettable;
import app.model3.ItemRef;

public class ProductDialogState {
    public Context context;
    public List<ItemRef> items;
    public Resettable callback;

    public ProductDialogState(Context context, Resettable callback) {
        this.context = context;
        this.callback = callback;
    }
}
