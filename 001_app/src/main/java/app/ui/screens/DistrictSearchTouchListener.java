package app.ui.screens;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torrarex.swal.tm.core.UpDistrictList;

/**
 * Opens the district picker of the retailer form when the district field is touched; the choice
 * goes to DistrictSelectListener. Every touch is consumed, so the field takes no typing.
 */
public class DistrictSearchTouchListener implements View.OnTouchListener {

    public final VillageDialogHost host;

    public DistrictSearchTouchListener(VillageDialogHost host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            UpDistrictList districts = UpDistrictList.getInstance();
            districts.sort();
            ArrayAdapter adapter = new ArrayAdapter(host.context, android.R.layout.simple_list_item_1, districts.getModelList());
            AlertDialog.Builder builder = new AlertDialog.Builder(host.context);
            builder.setTitle("Select District:");
            builder.setAdapter(adapter, new DistrictSelectListener(host, districts));
            AlertDialog dialog = builder.create();
            ListView listView = dialog.getListView();
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            dialog.show();
            listView.setItemChecked(districts.indexOf(host.selectedDistrict), true);
        }
        return true;
    }
}
