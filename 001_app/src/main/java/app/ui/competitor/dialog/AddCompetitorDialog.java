/*
 * Builds the modal dialog for entering a new competitor note. It shows itself during construction,
 * wires the submit, close and text-change listeners (each holding this dialog to reach its views),
 * and passes typed input through SymbolInputFilter. Because it is not cancelable, back presses and
 * outside touches leave it open, so only the close button or a successful submit dismisses it.
 */
package app.ui.competitor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.filter.SymbolInputFilter;
import app.text.StringUtils;

import com.torrarex.swal.tm.R;

public class AddCompetitorDialog extends Dialog {

    public final CompetitorDialogHost host;
    public Button submitButton;
    public ImageView closeButton;
    public EditText inputField;
    public TextView charCountView;

    public AddCompetitorDialog(@NonNull Context context, CompetitorDialogHost host) {
        super(context, R.style.SwalTextInputDialog);
        this.host = host;

        setContentView(R.layout.dialog_add_competitor);
        setCancelable(false);
        // Creating the dialog displays it; callers need no separate show() call.
        show();
        submitButton = (Button) this.findViewById(R.id.btn_submit);
        closeButton = (ImageView) this.findViewById(R.id.iv_close);
        inputField = (EditText) this.findViewById(R.id.edt_competitor_data);
        charCountView = (TextView) this.findViewById(R.id.txt_char_count);

        inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputField.setRawInputType(InputType.TYPE_CLASS_TEXT);

        InputFilter[] filters = { new SymbolInputFilter() };
        inputField.setFilters(filters);

        submitButton.setOnClickListener(new SubmitClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        inputField.addTextChangedListener(new CharCountTextWatcher(this));

        // Submit starts disabled and gray; CharCountTextWatcher re-enables it and switches to the
        // primary color once the field holds text.
        if (StringUtils.isEmpty(inputField)){
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(getContext().getResources().getColor(R.color.gray_6e6c6d));
        }
    }
}
