package app.ui.screens;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picks the tapped territory as the target of the depute or transfer; only one stays selected.
 */
public class TerritoryItemClickListener implements AdapterView.OnItemClickListener {

    public final TerritoryListFragment fragment;

    public TerritoryItemClickListener(TerritoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (EmployeeDeputeFragment.GeoItem item : fragment.geographies) {
            item.selected = false;
        }
        EmployeeDeputeFragment.GeoItem picked = fragment.geographies.get(position);
        picked.selected = true;
        fragment.targetGeography = picked.geography;
        fragment.adapter.notifyDataSetChanged();
        // With a target picked the host shows Done and Cancel.
        fragment.host.mappingSaved = false;
        fragment.host.invalidateOptionsMenu();
    }
}
