/*
 * Shows the employee's mapped villages in a list. onCreateView keeps the parent's view or inflates
 * the territory list layout. onViewCreated binds the list and header from that root, resets the
 * host VillageMappingActivity's selection and saved flags, and fills the adapter with the
 * employee's VillageMapping entries sorted by VillageComparator.
 */
package app.ui.screens;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.belrara.EmployeeMapper;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.model.VillageMapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MappedVillageListFragment extends DistributorDialogHost {
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_territory_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both views come from rootView, so onCreateView must have run first, because listView and
        // headerText are used below without null checks.
        listView = (ListView) (rootView == null ? null : rootView.findViewById(R.id.territory_list));
        headerText = (TextView) (rootView == null ? null : rootView.findViewById(R.id.territory_header));

        setHasOptionsMenu(true);

        // The host must be a VillageMappingActivity holding the employee whose id drives both
        // mapping loads.
        employee = ((VillageMappingActivity) getActivity()).employee;

        employeeMapper = new EmployeeMapper();
        ((VillageMappingActivity) getActivity()).setSelectionMode(false);
        ((VillageMappingActivity) getActivity()).mappingSaved = false;
        // Called after both flags are set, so the rebuilt menu reflects them.
        getActivity().invalidateOptionsMenu();
        mappedVillages = employeeMapper.getVillageMappings(employee.getId());
        mappingItems = new ArrayList<MappingItem>();
        adapter = new VillageAdapter();

        listView.setAdapter(adapter);
        // Colour 0 is fully transparent, so tapped rows show no highlight.
        listView.setSelector(new ColorDrawable(0));

        headerText.setText("Mapped Village List");

        List<VillageMapping> selection = employeeMapper.getVillageMappings(employee.getId());
        Collections.sort(selection, new VillageComparator());
        for (VillageMapping villageMapping : selection) {
            MappingItem item = new MappingItem();
            item.mapping = villageMapping;
            mappingItems.add(item);
        }
        adapter.notifyDataSetChanged();
    }
}
