/*
 * Binds customer name rows in a search dialog's list and handles taps on them for the owning
 * DistributorSearchFragment. Each bound text view shows the joined first, middle and last names
 * and carries the row's _id as its tag. A tap on the distributor that is already selected only
 * turns the fragment's filters back on. Any other tap clears the shown liquidation data, loads the
 * record and starts background loads for its liquidation report and, for role "TM", its materials.
 * Unless the record is no longer found, the tap then empties the list, resets the search loader
 * and closes the dialog.
 */
package app.ui.screens;

import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.text.StringUtils;
import app.model.BaseModel;
import app.belrara.BelraRaUploadTask;
import app.report2.CursorClickListener;

import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.swal.tm.app.UpCoreSystem;
import com.torrarex.swal.tm.webentitites.WeLiquidationWrapper;

import java.io.File;
import java.util.ArrayList;
import app.util.AppUtils;

public class CustomerNameBinder implements CursorClickListener {
    public final DistributorSearchFragment owner;
    public final ListView listView;
    public final Dialog dialog;

    public CustomerNameBinder(DistributorSearchFragment fragment, ListView listView, Dialog dialog) {
        this.owner = fragment;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public boolean onRowClick(View view, Cursor cursor, int position) {
        // Only the text1 view is bound; for any other view nothing is set, and true is returned
        // just as on the bound path.
        if (view.getId() != android.R.id.text1) {
            return true;
        }

        TextView textView = (TextView) view;
        String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
        String middleName = cursor.getString(cursor.getColumnIndex("middle_name"));
        String lastName = cursor.getString(cursor.getColumnIndex("last_name"));

        // Null parts are skipped, so a row with only first_name shows that name alone.
        if (middleName != null) {
            firstName = StringUtils.join(firstName, middleName);
        }

        if (lastName != null) {
            firstName = StringUtils.join(firstName, lastName);
        }

        textView.setText(firstName);
        // The _id is stored as a Long tag and read back in onClick, so the click handler does not
        // depend on where the cursor is when the tap happens.
        textView.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                long id = (Long) view.getTag();

                BaseModel selectedCustomer = owner.selectedDistributor;
                // Tapping the distributor that is already selected skips the reload and only
                // re-enables the filters.
                if (selectedCustomer != null && id == selectedCustomer.getId()) {
                    owner.setFiltersEnabled(true);
                } else {
                    WeLiquidationWrapper wrapper = owner.liquidationWrapper;
                    // Old liquidation rows are cleared from both the wrapper and the report
                    // adapter, but only when a wrapper exists.
                    if (wrapper != null) {
                        wrapper.setLiquidation(new ArrayList());
                        owner.reportAdapter.updateLiquidations(new ArrayList());
                    }

                    // null when the row is no longer stored
                    owner.selectedDistributor = owner.liquidationDao.findById(id);

                    // set name in TextView
                    if (owner.selectedDistributor == null) {
                        // Returning here also skips the cleanup at the end, so the list, the
                        // loader and the dialog stay as they are.
                        return;
                    }
                    owner.distributorView.setText(owner.selectedDistributor.getFullName());

                    // hide list & show the form
                    owner.emptyView.setVisibility(View.GONE);
                    owner.reportList.setVisibility(View.GONE);
                    owner.progressBar.setVisibility(View.VISIBLE);
                    UpCoreSystem.getEmployee().getEmployeeCode();
                    Uri.Builder builder = new Uri.Builder();

                    // Each territory adds another territoryCodes parameter under the same key;
                    // with territories X and Y and code 42 the query reads
                    // ?territoryCodes=X&territoryCodes=Y&distributorCode=42.
                    for (NsfGeo geo : owner.territories) {
                        builder.appendQueryParameter("territoryCodes", geo.getGeoCode());
                    }

                    // Concatenating with an empty string turns the code into text, so a null code
                    // becomes the text null.
                    String customerCode = owner.selectedDistributor.getCustomerCode() + "";
                    builder.appendQueryParameter("distributorCode", customerCode);
                    String queryString = builder.toString();

                    StringBuilder queryBuilder = StringUtils.newBuilder("https://mobility.vendor.example/AppServWeb/api/AppWebService");
                    StringUtils.appendAll(queryBuilder, File.separator, "v2/", "liquidation");
                    // The path continues with the employee's resource id and the DISTRIBUTOR
                    // segment, joined by File.separator, which is a slash on Android.
                    queryBuilder.append(File.separator).append(UpCoreSystem.getEmployee().getResourceId()).append(File.separator).append("DISTRIBUTOR").append(File.separator);

                    String query = AppUtils.concatObjects(queryBuilder, owner.role, queryString);
                    // The task is kept in owner.loadTask; for role TM the materials task below
                    // overwrites that field.
                    owner.loadTask = new BelraRaUploadTask(owner, query, false);
                    owner.loadTask.execute(new Void[0]);

                    if (owner.role.equals("TM")) {
                        StringBuilder fullName = StringUtils.newBuilder("https://mobility.vendor.example/AppServWeb/api/AppWebService");
                        StringUtils.appendAll(fullName, File.separator, "v2/", "liquidation");
                        fullName.append(File.separator).append("materials").append(File.separator).append(owner.selectedDistributor.getCustomerCode());
                        StringBuilder url = fullName.append("");

                        String urlString = url.toString();
                        // The materials load reports to an EmployeeStatusListener wrapping the
                        // fragment, not to the fragment itself.
                        owner.loadTask = new BelraRaUploadTask(new EmployeeStatusListener(owner), urlString, true);
                        owner.loadTask.execute(new Void[0]);
                    }
                }
                // The next search then starts from an empty list and a reset loader.
                listView.setAdapter(null);
                owner.searchLoader.reset();
                dialog.dismiss();

            }
        });
        return true;
    }

}
