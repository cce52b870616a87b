/*
 * Text watcher that makes the retailer visit fragment recompute its total on every text change;
 * the before and after hooks do nothing.
 */
package app.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;

public class FilterTextWatcher implements TextWatcher {
    public final RetailerVisitFragment filter;

    public FilterTextWatcher(RetailerVisitFragment filter) {
        this.filter = filter;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for each edit, including text set from code.
        RetailerVisitFragment.updateTotal(filter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
