/*
 * Drawer toggle subclass built with null arguments and zero description resources.
 */
package app.ui.screens;

import androidx.appcompat.app.ActionBarDrawerToggle;

public class BaseDialog extends ActionBarDrawerToggle {

	protected BaseDialog() {
		super(null, null, null, 0, 0);
	}
}
