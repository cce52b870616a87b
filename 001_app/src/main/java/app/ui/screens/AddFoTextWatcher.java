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
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

		// While typing forward, insert a space after each group of four digits
		String text = charSequence.toString();
		int length = text.length();
		int group = length - text.lastIndexOf(' ') - 1;
		int spaces = length - text.replace(" ", "").length();
		// before is 0 only when nothing was removed, so deleting never adds a space. "1234"
		// becomes "1234 ", and the next group of four digits gets the second space.
		if (before == 0) {
			if (group == 4 && spaces < 2) {
				activity.aadhaarNumberInput.append(" ");
			}
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}
}
