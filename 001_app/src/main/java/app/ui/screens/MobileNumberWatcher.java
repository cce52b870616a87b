/*
 * Text watcher for AddFoActivity's mobile number field. On each change it accepts the number only
 * if it starts with 6, 7, 8 or 9: in that case it clears the field error and sets isSubmitting to
 * true. Otherwise it shows an error and sets isSubmitting to false.
 */
package app.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;

import com.torrarex.swal.tm.ui.AddFoActivity;

public class MobileNumberWatcher implements TextWatcher {

    public final AddFoActivity activity;

    public MobileNumberWatcher(AddFoActivity _activity) {
        activity = _activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Reads the field itself rather than the text argument, so it sees the full current value.
        String mobileNumber = activity.mobileNumberInput.getText().toString();
        // Only the first digit is checked, not the length: "9" alone passes, while "5123456789"
        // and an empty field fail.
        if (mobileNumber.startsWith("6") || mobileNumber.startsWith("7") || mobileNumber.startsWith("8") || mobileNumber.startsWith("9")) {
            activity.mobileNumberInput.setError(null);
            activity.isSubmitting = true;
        } else {
            activity.mobileNumberInput.setError("Please enter valid mobile number.");
            activity.isSubmitting = false;
        }
    }
}
