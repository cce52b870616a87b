/*
 * Shows a two-panel filter screen and returns the chosen filters to the caller as an activity
 * result. onCreate builds category rows from the filter_category array and status options from the
 * filter_status array. onValueTabClick switches panels through showFilterPanel: row 0 shows the
 * duration radio group and any other row shows the status checklist. Apply reads the checked radio
 * button and the selected flags on statusItems. Cancel clears both before finishing with
 * RESULT_CANCELED.
 */
package com.torrarex.swal.tm.ui.customfilter;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.torrarex.swal.tm.R;

import com.torrarex.swal.tm.ui.filter.FilterActivityListener;
import com.torrarex.swal.tm.ui.filter.adapter.FilterCheckAdapter;
import com.torrarex.swal.tm.ui.filter.adapter.FilterOptionAdapter;
import com.torrarex.swal.tm.ui.filter.model.FilterGroup;
import com.torrarex.swal.tm.ui.filter.model.FilterOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterActivity extends AppCompatActivity {

    public RecyclerView filterCategoryList = null;
    public FilterOptionAdapter categoryAdapter;
    public RadioGroup filterRadioGroup;
    public RecyclerView filterValueList;
    public FilterCheckAdapter valueAdapter;

    /**
     * Raw labels from the filter_status array; each one becomes a FilterOption in statusItems at
     * the end of onCreate.
     */
    public ArrayList<String> statusNames = new ArrayList<>();
    /**
     * Status checklist rows; each FilterCheckAdapter in this class is built over this list, and
     * apply reads each option's selected flag from it.
     */
    public ArrayList<FilterOption> statusItems = new ArrayList<>();
    /**
     * One FilterGroup per filter_category entry; index 0 must exist because apply uses that
     * group's values list.
     */
    public ArrayList<FilterGroup> categoryItems = new ArrayList<>();

    /**
     * Labels chosen at the last apply; each apply replaces it with a new list instead of clearing
     * it.
     */
    public ArrayList<String> selectedStatuses = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        setTitle("FO Onboarding Filter");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        List<String> categories = Arrays.asList(getResources().getStringArray(R.array.filter_category));
        for (int i = 0; i < categories.size(); i++) {
            FilterGroup item = new FilterGroup();
            item.name = categories.get(i);
            categoryItems.add(item);
        }

        filterCategoryList = findViewById(R.id.filter_dialog_listview);
        categoryAdapter = new FilterOptionAdapter(this, R.layout.filter_list_item_layout, categoryItems);
        filterCategoryList.setAdapter(categoryAdapter);
        filterCategoryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        filterCategoryList.setHasFixedSize(true);

        filterRadioGroup = findViewById(R.id.rb_group);
        filterRadioGroup.clearCheck();
        filterValueList = findViewById(R.id.filter_value_listview);

        // Built before statusItems is filled; the options are added to this same list object at
        // the end of onCreate.
        valueAdapter = new FilterCheckAdapter(FilterActivity.this, R.layout.filter_list_val_item_layout, statusItems, 1);
        filterValueList.setAdapter(valueAdapter);
        filterValueList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        filterValueList.setHasFixedSize(true);

        Button btnApplyFilter = findViewById(R.id.btn_filter);
        btnApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Category 0's values list serves as a scratch buffer: each selected label is
                // appended, so options A (selected), B and C (selected) give [A, C].
                for (FilterOption item : statusItems) {
                    if (item.selected) {
                        categoryItems.get(0).values.add(item.label);
                    }
                }
                // The buffer becomes selectedStatuses and group 0 gets a fresh list, so a later
                // apply does not see the labels gathered this time.
                selectedStatuses = categoryItems.get(0).values;
                categoryItems.get(0).values = new ArrayList<>();

                // getCheckedRadioButtonId returns -1 when no duration is checked; the screen stays
                // open only when both duration and statuses are empty.
                int checkedRadioButtonId = filterRadioGroup.getCheckedRadioButtonId();
                if (checkedRadioButtonId == -1 && selectedStatuses.isEmpty()) {
                    Toast.makeText(FilterActivity.this, "Please Select Duration or Status.", Toast.LENGTH_SHORT).show();

                } else {

                    // With id -1 no button is found, so selectedDuration stays empty and no
                    // duration extra is sent.
                    RadioButton radioButton = filterRadioGroup.findViewById(checkedRadioButtonId);
                    String selectedDuration = "";
                    if (radioButton != null) {
                        selectedDuration = radioButton.getText().toString();
                        // Maps the visible label to an underscore code, e.g. "Last Week" becomes
                        // LAST_WEEK; any other label is passed on unchanged.
                        if (selectedDuration.equalsIgnoreCase("THIS WEEK")) {
                            selectedDuration = "THIS_WEEK";
                        } else if (selectedDuration.equalsIgnoreCase("LAST WEEK")) {
                            selectedDuration = "LAST_WEEK";
                        } else if (selectedDuration.equalsIgnoreCase("LAST MONTH")) {
                            selectedDuration = "LAST_MONTH";
                        }
                    }

                    Intent data = new Intent();
                    // Each extra is added only when non-empty, so the caller must read an absent
                    // key as no filter of that kind; selected_status_filter carries the ArrayList
                    // of labels.
                    if (!selectedDuration.isEmpty())
                        data.putExtra("selected_duration_filter", selectedDuration);

                    if (!selectedStatuses.isEmpty())
                        data.putExtra("selected_status_filter", selectedStatuses);

                    FilterActivity.this.setResult(RESULT_OK, data);
                    FilterActivity.this.finish();
                }

            }
        });

        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resets both panels, then notifies the adapters so the rows redraw unselected
                // before the activity finishes.
                filterRadioGroup.clearCheck();
                for (FilterOption item : statusItems) {
                    item.selected = false;
                }
                categoryAdapter.notifyDataSetChanged();
                valueAdapter.notifyDataSetChanged();

                Intent data = new Intent();
                FilterActivity.this.setResult(RESULT_CANCELED, data);
                FilterActivity.this.finish();
            }
        });

        // The listener holds this activity so taps on category rows can reach showFilterPanel.
        categoryAdapter.listener = new FilterActivityOptionListener(this);

        // Opens on the duration panel with row 0 highlighted; this runs before statusItems is
        // filled, so the status list is still empty here.
        showFilterPanel(0);
        categoryAdapter.setSelectedPosition(0);

        statusNames = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.filter_status)));

        for (String status : statusNames) {
            FilterOption option = new FilterOption();
            option.label = status;
            statusItems.add(option);
        }
    }

    /**
     * For a non-zero position a new FilterCheckAdapter over statusItems replaces the old one; the
     * selected flags live on the shared FilterOption objects. In both branches the value list gets
     * the current adapter with a fresh FilterActivityListener and is told to redraw.
     */
    public final void showFilterPanel(int position) {

        if (position == 0) {
            /*If Duration Selected, Show Duration Radio Group*/
            filterRadioGroup.setVisibility(View.VISIBLE);
            filterValueList.setVisibility(View.GONE);

        } else {

            /*If Status Selected, Show Status Options Recycler View*/
            filterRadioGroup.setVisibility(View.GONE);
            filterValueList.setVisibility(View.VISIBLE);

            valueAdapter = new FilterCheckAdapter(FilterActivity.this, R.layout.filter_list_val_item_layout, statusItems, 1);
        }

        filterValueList.setAdapter(valueAdapter);
        valueAdapter.listener = new FilterActivityListener(FilterActivity.this);
        valueAdapter.notifyDataSetChanged();
    }

    /**
     * A tap on a category row shows that category's panel.
     */
    public static void onValueTabClick(FilterActivity activity, int position, View view) {
        activity.showFilterPanel(position);
    }

    /**
     * The category list's listener: FilterOptionAdapter hands the tapped row to onValueTabClick
     * of this activity.
     */
    public static class FilterActivityOptionListener implements FilterOptionAdapter.OptionSelectionListener {
        public final FilterActivity filterActivity;

        public FilterActivityOptionListener(FilterActivity filterActivity) {
            this.filterActivity = filterActivity;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow is routed to onBackPressed, and the item is still passed to the superclass
        // afterwards.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
