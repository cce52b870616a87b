package app.ui.screens;

import app.callback.MessageListener;

public class EmployeeStatusListener implements MessageListener {

	private final DistributorSearchFragment owner;

    public EmployeeStatusListener(DistributorSearchFragment owner) {
		this.owner = owner;
	}

	/**
	 * Keeps the error text for the error state and re-checks whether sync may be offered.
	 */
	@Override
	public void onError(String message) {
		owner.errorMessage = message;
		owner.showState(5);
		owner.syncMenuItem.setVisible(owner.isSyncAvailable());
	}

	@Override
	public void onInfo(String message) {
	}

	/**
	 * A warning always hides the sync action.
	 */
	@Override
	public void onWarning(String message) {
		owner.syncMenuItem.setVisible(false);
	}
}
