package app.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;

import com.torrarex.swal.tm.ui.AddFoActivity;

/**
 * class used to validate the emergency mobile number text
 */
public class EmergencyNumberWatcher implements TextWatcher {

    /**
     * add fo activity ref
     */
    public final AddFoActivity activity;

    /**
     * Custom mobile number text watcher
     * @param activity add fo activity ref
     */
    public EmergencyNumberWatcher(AddFoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        ;
    }

    @Override

    /**
     * text changed event subscription method
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String mobile = activity.emergencyContactNumberInput.getText().toString();

        // Only the first digit is checked, not the length. An empty field starts with none of 6 to
        // 9, so it also shows the error.
        if (!mobile.startsWith("6") && !mobile.startsWith("7") && !mobile.startsWith("8") && !mobile.startsWith("9")) {
            activity.emergencyContactNumberInput.setError("Please enter valid emergency mobile number.");
            activity.isSubmitting = false;

        } else {
            // Passing null clears the error shown on the field once the first digit is 6 to 9.
            activity.emergencyContactNumberInput.setError(null);
            activity.isSubmitting = true;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        ;
    }
}
