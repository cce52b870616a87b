package app.ui.screens;

import b.b.k.b_2;

public class BaseDialog extends b_2 {

	/**
	 * Protected, so only subclasses or code in this package can create one.
	 */
	protected BaseDialog() {
		super(null, null, null, 0, 0);
	}
}
