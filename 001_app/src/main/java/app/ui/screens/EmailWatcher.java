package app.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;

import com.torrarex.swal.tm.ui.AddFoActivity;

/**
 * Checks the e-mail field as it is typed, against an e-mail address pattern: a match clears
 * the error and allows submitting, anything else shows the error and blocks it.
 */
public class EmailWatcher implements TextWatcher {

    public final AddFoActivity activity;

    public EmailWatcher(AddFoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        String email = activity.emailInput.getText().toString().trim();
        if (email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
            activity.emailInput.setError(null);
            activity.isSubmitting = true;
        } else {
            activity.emailInput.setError("Please Check Email Address.");
            activity.isSubmitting = false;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
