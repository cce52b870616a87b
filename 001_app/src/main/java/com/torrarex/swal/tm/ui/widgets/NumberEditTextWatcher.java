/*
 * Watches a NumberEditText and calls its listener when a change inserts fewer characters than it
 * replaces. The replaced count is kept in the field's inputLimit between the before and on
 * callbacks.
 */
package com.torrarex.swal.tm.ui.widgets;

import android.text.Editable;
import android.text.TextWatcher;

import com.torrarex.swal.tm.ui.custom.NumberEditText;

public class NumberEditTextWatcher implements TextWatcher {
    public final NumberEditText editText;

    public NumberEditTextWatcher(NumberEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
        //count is the number of characters about to be replaced
        editText.inputLimit = count;
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        if (editText.listener == null)
            return;
        // E.g. deleting one digit gives 1 then 0, so the listener runs; typing one digit gives 0
        // then 1, so it doesn't.
        if (count < editText.inputLimit)
            editText.listener.onTextChanged();
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
