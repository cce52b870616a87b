package app.ui.screens;

import app.report2.DialogUtils;

import com.torrarex.swal.tm.imagehandler.InvalidPathException;

/**
 * The target of DialogUtils.showItemsDialog: a tap on item 0 hands (argument, true) to the
 * owner's handler, any other item (argument, false).
 */
public class ScreenSelectionTarget implements DialogUtils.SelectionTarget {

    public final Owner owner;
    public final int argument;

    public ScreenSelectionTarget(Owner owner, int argument) {
        this.owner = owner;
        this.argument = argument;
    }

    /** The screen that asked, by its log tag, and what it does with the choice. */
    public static class Owner {
        public final String tag;
        public final Handler handler;

        public Owner(String tag, Handler handler) {
            this.tag = tag;
            this.handler = handler;
        }
    }

    public interface Handler {
        void handle(int argument, boolean first) throws InvalidPathException;
    }
}
