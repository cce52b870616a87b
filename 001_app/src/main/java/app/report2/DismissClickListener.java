package app.report2;

import android.content.DialogInterface;

/**
 * Dialog button listener that only dismisses the dialog. The constructor argument is neither
 * stored nor used.
 */
public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(DialogUtils toastCreator) {
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
