package app.ui.screens;

import app.report2.DialogUtils;

import com.torrarex.swal.tm.ui.AddFoActivity;

/**
 * The choice of image source (camera or gallery) for one document slot of the onboarding form:
 * DialogUtils.showItemsDialog starts the owner's picker with the slot's request code.
 */
public class ScreenSelectionTarget implements DialogUtils.SelectionTarget {

    public final AddFoActivity owner;
    public final int argument;

    public ScreenSelectionTarget(AddFoActivity owner, int argument) {
        this.owner = owner;
        this.argument = argument;
    }
}
