/*
 * Shows territory geographies from the local database, sorted by name, in a list whose taps go to
 * TerritoryItemClickListener. onCreateView reuses the parent's view or inflates its own layout.
 * onViewCreated then finds the list, takes the employee from the host, loads territories through
 * GeoDao and fills the adapter.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.dao.GeoDao;
import app.model2.GeoLevel;

import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.swal.tm.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TerritoryListFragment extends EmployeeDeputeFragment {
    public View rootView;

    public TerritoryListFragment() {
        new Handler();
    }

    @Override
    public void onCreate(final Bundle savedInsanceState) {
        super.onCreate(savedInsanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        // The parent's view wins when it returns one; the territory layout is inflated only on a
        // null result.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_territory_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        territoryList = rootView == null ? null : (ListView) rootView.findViewById(R.id.territory_list);
        rootLayout = rootView == null ? null : (RelativeLayout) rootView.findViewById(R.id.rlt_root);
        employee = host.employee;


        final GeoDao geoDao = new GeoDao(database);
        adapter = new TerritoryAdapter();

        try {
            // A null result leaves geographies empty, and an SQL failure also ends with an empty
            // list, so the adapter is given a list in every case.
            final List<NsfGeo> territories = geoDao.findGeosByType(GeoLevel.Territory);
            geographies = new ArrayList<>();
            if (territories != null) {
                loadTerritories(territories);
            }

            Collections.sort(geographies, new NameComparator());
            adapter.items = geographies;
        } catch (SQLException e) {
            // The error text is built but not shown
            String error = "" + e.getStackTrace();
            Log.e("TerritoryListFragment", "Could not load territories", e);
            geographies = new ArrayList<>();
            adapter.items = geographies;
        }

        // Sets the host's mapping flag and asks it to redraw its options menu with the flag in
        // place.
        host.mappingSaved = true;
        host.invalidateOptionsMenu();

        territoryList.setAdapter(adapter);
        territoryList.setOnItemClickListener(new TerritoryItemClickListener(this));
    }
}
