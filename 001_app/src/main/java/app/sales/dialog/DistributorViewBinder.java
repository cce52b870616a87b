/*
 * Binds each distributor row of the search dialog and handles taps on it. For the text1 view it
 * shows the full name and stores the row id as a tag. A tap then loads that distributor, resets
 * the create-order fragment's line items and starts fetching the distributor's details from the
 * server before it closes the dialog.
 */
package app.sales.dialog;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.core.UpDistributor;

import java.io.File;
import java.sql.SQLException;

import app.network.tasks.JsonObjectFetchTask;
import app.report2.CursorClickListener;
import app.salesorder.create.CreateSalesOrderFragment;
import app.text.StringUtils;

public class DistributorViewBinder implements CursorClickListener {
    public final DistributorController controller;
    public final ListView listView;
    public final Dialog dialog;

    public DistributorViewBinder(DistributorController controller, ListView listView, Dialog dialog) {
        this.controller = controller;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public boolean onRowClick(View view, Cursor cursor, int position) {
        int id = view.getId();
        if (id == android.R.id.text1) {
            TextView nameView = (TextView) view;
            String firstName, lastName, middleName;
            firstName = cursor.getString(cursor.getColumnIndex("first_name"));
            middleName = cursor.getString(cursor.getColumnIndex("middle_name"));
            lastName = cursor.getString(cursor.getColumnIndex("last_name"));
            // Missing parts are skipped: a row with first "Ana", no middle name and last "Cruz"
            // shows join("Ana", "Cruz").
            if (middleName != null) {
                firstName = StringUtils.join(firstName, middleName);
            }
            if (lastName != null) {
                firstName = StringUtils.join(firstName, lastName);
            }
            nameView.setText(firstName);
            // The id is read back from the tag on tap, so the listener needs no cursor, whose
            // position moves as other rows are bound.
            nameView.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long id = (Long) v.getTag();
                    // findById answers null when the row cannot be read, and then nothing is
                    // selected.
                    controller.distributor = controller.distributorRepo.findById(id);
                    UpDistributor distributor = controller.distributor;
                    if (distributor != null) {
                        CreateSalesOrderFragment fragment = (CreateSalesOrderFragment) controller.view;
                        fragment.lineItemsAdapter.clearItems();
                        // Line items, the pending action and the customer code are reset together,
                        // so items chosen for the earlier distributor are cleared.
                        fragment.pendingAction = -1;
                        fragment.selectedDistributor = distributor;
                        fragment.distributorInput.setText(distributor.getFullName());
                        fragment.lineItemsAdapter.customerCode = distributor.getCustomerCode();
                        fragment.toaster.show(R.string.msg_fetching_data);
                        // fetch the selected distributor's details from the server
                        String url = "https://mobility.vendor.example/ServiceIntegrationPlatform" + File.separator
                                + "distributors" + File.separator + fragment.selectedDistributor.getCustomerCode();
                        // Product selection is disabled before the fetch starts. The URL above
                        // ends in the customer code just set, joined by File.separator, which is
                        // "/" on Android. The task is kept in productLoadTask and is given
                        // searchPresenter.
                        fragment.selectProductButton.setEnabled(false);
                        (fragment.productLoadTask = new JsonObjectFetchTask(fragment.searchPresenter, url)).execute(new Void[0]);
                    }
                    // Runs whether or not the lookup found a row: the list is detached, the input
                    // re-enabled and the loader reset before the dialog closes.
                    listView.setAdapter(null);
                    ((CreateSalesOrderFragment) controller.view).distributorInput.setEnabled(true);
                    controller.cursorLoader.reset();
                    dialog.dismiss();
                }
            });
            return true;
        }
        return true;
    }
}
