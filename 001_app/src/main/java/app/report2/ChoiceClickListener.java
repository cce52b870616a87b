/*
 * Forwards the index of a tapped dialog choice to the owner's callbackTarget through onProgress,
 * then dismisses the dialog.
 */
package app.report2;

import android.content.DialogInterface;

public class ChoiceClickListener implements DialogInterface.OnClickListener {
    
    public final DialogUtils owner;
    
    public ChoiceClickListener(DialogUtils owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.callbackTarget.onProgress(which);
        dialog.dismiss();
    }

}
