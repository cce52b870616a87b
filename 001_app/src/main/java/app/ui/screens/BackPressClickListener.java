package app.ui.screens;

import android.view.View;

public class BackPressClickListener implements View.OnClickListener {

	public final CaseListActivity host;

	public BackPressClickListener(CaseListActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		// Acts only in edit mode, and returns early when drawerToggle.f is set.
		if (host.editMode) {
			if (host.drawerToggle.f) {
				return;
			}
			host.drawerToggle.setDrawerIndicatorEnabled(true);
			host.onBackPressed();

		}
	}
}
