/*
 * Concrete form screen for adding a retailer: it binds the layout's fields into the inherited
 * AddRetailerActivity members, turns the district, tehsil and village fields into pickers, and
 * handles the done and cancel menu actions. The pickers form a chain. The tehsil field does
 * nothing until selectedDistrict is set, and the village field needs selectedTehsil and
 * villageList. The selections themselves are written by the listener objects passed to each
 * dialog. initViews runs after every setContentView and ends with initializeForm, and done checks
 * district, village and landline before handing off to validator.
 */
package com.torrarex.swal.tm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import app.ui.screens.AddRetailerActivity;
import app.ui.screens.DialogResetClickListener;
import app.ui.screens.DismissDialogListener;
import app.ui.screens.RetailerDistrictSelectListener;
import app.ui.screens.ListFilterListener;
import app.ui.screens.TehsilDialogListener;
import app.ui.screens.VillagePickerListener;
import app.report2.ViewUtils;
import app.common.ToastHelper;
import app.dialog.ConfirmDialogFragment;

import app.util.AppUtils;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.core.UpDistrictList;

import java.util.Collections;

public final class AddRetailerActivity_
    extends AddRetailerActivity
{


    /**
     * Created with the activity, so posts run on the looper of the thread that constructed it,
     * normally the main thread.
     */
    public Handler handler = new Handler();

    @Override
    public void dismissDialogFragment(final int id) {
        // The dismissal runs on a later pass of the message queue instead of inside the caller,
        // and any RuntimeException from it is caught and dropped.
        handler.post(new Runnable() {


            public void run() {
                try {
                    AddRetailerActivity_.super.dismissDialogFragment(id);
                } catch (RuntimeException e) {

                }
            }

        }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling super.setContentView skips this class's override below, which would also call
        // initViews; the next line makes the single call.
        super.setContentView(R.layout.activity_add_retailer);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_farmer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Calls onBackPressed only when AppUtils.getSdkVersion() is below ECLAIR and this is the first back event,
        // not a repeat. The event still goes on to super afterwards.
        if ((AppUtils.getSdkVersion()< Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the item first; the items below are checked only if it returns
        // false.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        int itemContent_ = item.getItemId();
        if (itemContent_ == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemContent_ == R.id.action_done) {
            // Checks run in order and stop at the first failure, each showing a long toast near
            // the top: no district, then no village, then a landline number of 1 to 9 characters.
            // An empty landline passes, as does one of 10 or more; for example, "12345" fails with
            // length 5.
            if (selectedDistrict == null) {
                ToastHelper.getInstance().showAt("Please select a district", Gravity.TOP, 500, 70, Toast.LENGTH_LONG);
            } else if (selectedVillage == null) {
                ToastHelper.getInstance().showAt("Please select a village", Gravity.TOP, 500, 70, Toast.LENGTH_LONG);
            } else if ((phoneEdit.getText().toString().length() > 0) && (phoneEdit.getText().toString().length() < 10)) {
                ToastHelper.getInstance().showAt("Please enter valid landline number", Gravity.TOP, 500, 70, Toast.LENGTH_LONG);
            } else {
                // The keyboard is hidden and the validator run only after all three checks pass;
                // the done item is reported handled either way.
                ViewUtils.hideKeyboard(AddRetailerActivity_.this);
                validator.validate();
            }
            return true;
        } else if (itemContent_ == R.id.action_cancel) {
            // Cancel asks for confirmation in a dialog fragment tagged "clear"; OK goes to
            // DialogResetClickListener and cancel to DismissDialogListener, both bound to this
            // activity.
            ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance("Are you sure ?", "The data entered will be discarded !", ((LayoutInflater) getLayoutInflater()).inflate(R.layout.dialog_confirmation, null));
            confirmDialogFragment.okClickListener = new DialogResetClickListener(((AddRetailerActivity) (AddRetailerActivity_.this)), confirmDialogFragment);
            confirmDialogFragment.cancelClickListener = new DismissDialogListener(((AddRetailerActivity) (AddRetailerActivity_.this)));
            confirmDialogFragment.show(getFragmentManager(), "clear");
            return true;
        }
        return false;
    }

    /**
     * Binds views by id into the inherited fields, so it must run after a layout is set; each
     * setContentView overload in this class calls it again, rebinding to the new layout.
     */
    public final void initViews() {
        addressEdit = ((EditText) findViewById(R.id.edt_address_value));
        landmarkEdit = ((EditText) findViewById(R.id.edt_village));
        cityEdit = ((EditText) findViewById(R.id.edt_district_value));
        phoneEdit = ((EditText) findViewById(R.id.edt_landline_no_value));
        contentLayout = ((LinearLayout) findViewById(R.id.lnr_addRetailer));
        mobileEdit = ((EditText) findViewById(R.id.edt_mobile_no_value));
        alternateEdit = ((EditText) findViewById(R.id.edt_market_thesil_value));
        shopNameEdit = ((EditText) findViewById(R.id.edt_shop_name_value));
        zipcodeEdit = ((EditText) findViewById(R.id.edt_pincode_value));
        firstNameEdit = ((EditText) findViewById(R.id.edt_proprietary_name_value));
        View view = findViewById(R.id.edt_district_value);
        // Each picker listener is attached only when its field exists in the current layout.
        if (view!= null) {
            view.setOnTouchListener(new View.OnTouchListener() {


                // The listener returns true for every event, so the EditText never handles the
                // touch itself; the dialog opens only on ACTION_DOWN.
                public boolean onTouch(View v, MotionEvent event) {
                    AddRetailerActivity addRetailerActivity = AddRetailerActivity_.this;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        UpDistrictList upDistrictList = UpDistrictList.getInstance();
                        // The shared district list is sorted before the adapter is built from it
                        // and before it is handed to RetailerDistrictSelectListener.
                        upDistrictList.sort();
                        ArrayAdapter districtAdapter = new ArrayAdapter(addRetailerActivity.context, android.R.layout.simple_list_item_1, upDistrictList.getModelList());
                        AlertDialog.Builder builder = new AlertDialog.Builder(addRetailerActivity.context);
                        builder.setTitle("Select District:");
                        builder.setAdapter(districtAdapter, new RetailerDistrictSelectListener(addRetailerActivity, upDistrictList));
                        AlertDialog alertDialog = builder.create();
                        ListView listView = alertDialog.getListView();
                        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        alertDialog.show();
                        // After showing, the row of the current selectedDistrict is checked, so a
                        // reopened picker marks the earlier choice.
                        listView.setItemChecked(upDistrictList.indexOf(addRetailerActivity.selectedDistrict), true);
                    }
                    return true;
                }
            }
            );
        }
        view = findViewById(R.id.edt_market_thesil_value);
        if (view!= null) {
            view.setOnTouchListener(new View.OnTouchListener() {


                public boolean onTouch(View v, MotionEvent event) {
                    AddRetailerActivity addRetailerActivity = AddRetailerActivity_.this;
                    // With no district chosen, every touch is consumed and nothing opens.
                    if (addRetailerActivity.selectedDistrict == null) {
                        return true;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // tehsilList is sorted by name in place before being wrapped in the
                        // adapter.
                        Collections.sort(addRetailerActivity.tehsilList, addRetailerActivity.new TehsilNameComparator());
                        ArrayAdapter tehsilAdapter = new ArrayAdapter(addRetailerActivity.context, android.R.layout.simple_list_item_1, addRetailerActivity.tehsilList);
                        AlertDialog.Builder builder = new AlertDialog.Builder(addRetailerActivity.context);
                        builder.setTitle("Select Tehsil:");
                        builder.setAdapter(tehsilAdapter, new TehsilDialogListener(addRetailerActivity));
                        AlertDialog alertDialog = builder.create();
                        ListView listView = alertDialog.getListView();
                        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        alertDialog.show();
                    }
                    return true;
                }
            }
            );
        }
        view = findViewById(R.id.edt_village);
        if (view!= null) {
            view.setOnTouchListener(new View.OnTouchListener() {


                public boolean onTouch(View v, MotionEvent event) {
                    AddRetailerActivity addRetailerActivity = AddRetailerActivity_.this;
                    // A Dialog is built on every touch event, but it is filled and shown only on
                    // ACTION_DOWN when both a tehsil and a village list are present.
                    Dialog dialog = new Dialog(addRetailerActivity.context);
                    dialog.setContentView(R.layout.dialog_search_villages);
                    dialog.setTitle("Select Village:");
                    ListView listView = (ListView) dialog.findViewById(R.id.list_villages);
                    SearchView searchView = (SearchView) dialog.findViewById(R.id.inputSearch);
                    if ((addRetailerActivity.selectedTehsil != null) && (addRetailerActivity.villageList != null)) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // The village list is sorted by name in place. Item clicks go to
                            // VillagePickerListener, which is handed the list view and the dialog,
                            // and search text goes to ListFilterListener for the same list view.
                            Collections.sort(addRetailerActivity.villageList, addRetailerActivity.new VillageNameComparator());
                            listView.setAdapter(new ArrayAdapter(addRetailerActivity.context, android.R.layout.simple_list_item_1, addRetailerActivity.villageList));
                            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            listView.setOnItemClickListener(new VillagePickerListener(addRetailerActivity, listView, dialog));
                            searchView.setOnQueryTextListener(new ListFilterListener(addRetailerActivity, listView));
                            dialog.setCancelable(true);
                            dialog.show();
                        }
                    }
                    return true;
                }
            }
            );
        }
        // Called last, once every field and listener above is in place.
        initializeForm();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViews();
    }

}
