package app.ui.screens;

import android.view.View;

public class BackPressClickListener implements View.OnClickListener {

	public final CaseListActivity host;

	public BackPressClickListener(CaseListActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		// Acts only in edit mode, and returns early while the drawer indicator is enabled.
		if (host.editMode) {
			if (host.drawerToggle.isDrawerIndicatorEnabled()) {
				return;
			}
			host.drawerToggle.setDrawerIndicatorEnabled(true);
			host.onBackPressed();

		}
	}
}
