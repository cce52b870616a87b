package app.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;

import com.torrarex.swal.tm.ui.AddFoActivity;

/**
 * Formats the Aadhaar input as groups of four digits separated by spaces.
 */
public class AddFoTextWatcher implements TextWatcher {

	public final AddFoActivity activity;

	public AddFoTextWatcher(AddFoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int before, int count) {

		// While typing forward, insert a space after each group of four digits
		int length = charSequence.toString().length();
		// before is 0 only when nothing was removed, so deleting never adds a space. "1234"
		// becomes "1234 ", and four more digits reach length 9 for the second space.
		if (before == 0) {
			if (length == 4 || length == 9) {
				activity.aadhaarNumberInput.append(" ");
			}
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}
}
