/*
 * Keeps the dialog's submit button and character counter in step with the input field after every
 * edit.
 */
package app.ui.competitor.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.torrarex.swal.tm.R;

public class CharCountTextWatcher implements TextWatcher {
    public final AddCompetitorDialog dialog;

    public CharCountTextWatcher(AddCompetitorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // The untrimmed length decides enablement, so spaces alone enable the button, though
        // SubmitClickListener then ignores the tap after trimming.
        if (editable.length() > 0){
            dialog.submitButton.setEnabled(true);
            dialog.submitButton.setBackgroundColor(dialog.getContext().getResources().getColor(R.color.colorPrimary));
        }else{
            dialog.submitButton.setEnabled(false);
            dialog.submitButton.setBackgroundColor(dialog.getContext().getResources().getColor(R.color.gray_6e6c6d));
        }

        // The current length is the format argument; typing "abc" passes 3.
        dialog.charCountView.setText(dialog.getContext().getString(R.string.txt_hint_char_count_500, editable.length()));
    }
}
