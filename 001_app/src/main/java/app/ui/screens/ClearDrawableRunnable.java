/*
 * Runnable that clears every compound drawable (left, top, right, bottom) from the sort button of
 * the fragment reached through the DistributorList owner.
 */
package app.ui.screens;

import app.ui.screens.OutstandingFragment.DistributorList;

public class ClearDrawableRunnable implements Runnable 
{

    public final DistributorList owner;

    public ClearDrawableRunnable(DistributorList _owner)
    {
        owner = _owner;
    }

    @Override
    public void run() {
		owner.outerFragment().sortButton.setCompoundDrawablesWithIntrinsicBounds(null,
				null, null, null);
	}
}
