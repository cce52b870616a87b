package app.ui.screens;

public class ClearDrawableRunnable implements Runnable 
{

    public final DistributorList owner;

    public ClearDrawableRunnable(DistributorList _owner)
    {
        owner = _owner;
    }

    /**
     * Null on all four sides removes every compound drawable from the sort button.
     */
    @Override
    public void run() {
		owner.outer.sortButton.setCompoundDrawablesWithIntrinsicBounds(null,
				null, null, null);
	}
}
