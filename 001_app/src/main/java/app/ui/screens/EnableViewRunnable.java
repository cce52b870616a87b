/*
 * Makes the owner activity's village name view clickable and enabled again when run.
 */
package app.ui.screens;

public class EnableViewRunnable implements Runnable {
    public final CaseListActivity owner;

    public EnableViewRunnable(CaseListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.villageNameView.setClickable(true);
        owner.villageNameView.setEnabled(true);
    }
}
