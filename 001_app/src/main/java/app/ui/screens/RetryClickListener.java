/*
 * Forwards each click to onMapButtonClicked on the owning VillageMappingActivity.
 */
package app.ui.screens;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {
    public final VillageMappingActivity owner;

    public RetryClickListener(VillageMappingActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(View view) {
        owner.onMapButtonClicked();
    }
}
