package app.ui.screens;

import app.callback.MessageListener;

public class EmployeeStatusListener implements MessageListener {

	private final DistributorSearchFragment owner;

    public EmployeeStatusListener(DistributorSearchFragment owner) {
		this.owner = owner;
	}

	/**
	 * Keeps the material list and builds the product picker from it; the products action shows when inventory is editable.
	 */
	@Override
	public void onError(String message) {
		owner.savedJson = message;
		owner.dispatchAction(5);
		owner.productItem.setVisible(owner.hasEditableInventory());
	}

	@Override
	public void onInfo(String message) {
	}

	/**
	 * A warning always hides the products action.
	 */
	@Override
	public void onWarning(String message) {
		owner.productItem.setVisible(false);
	}
}
