/*
 * Shows one employee's name and contact and fills the data frame with a fragment chosen by the
 * launching intent. onCreate sets the layout, and every setContentView overload then runs
 * initViews. initViews looks up the views, loads the employee by id and wires the radio buttons
 * and the action button, then picks the initial fragment. The radio buttons and intent options 6
 * and 7 each set mappingLocked before calling showDefaultFragment.
 */
package com.torrarex.swal.tm.ui;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.crash.Logger2;
import app.belrara.EmployeeMapper;
import app.ui.screens.MappedFoFragment;
import app.ui.screens.RetryClickListener;
import app.ui.screens.MappedVillageListFragment;
import app.ui.screens.VillageMappingActivity;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.model.Employee;

import java.sql.SQLException;

public final class ViewEmployeeDetailActivity_ extends VillageMappingActivity
{

    public final void initViews()
    {
        ImageView employeeImage = (ImageView)findViewById(R.id.employee_image);
        addVillageRadio = (RadioButton)findViewById(R.id.btn_add_village);
        Button addVillageButton = (Button)findViewById(R.id.btn_add_village);
        unmapRadio = (RadioButton)findViewById(R.id.btn_transfer);
        mapRadio = (RadioButton)findViewById(R.id.btn_deput);
        titleText = (TextView)findViewById(R.id.employee_name);
        FrameLayout frmlytVillageData = (FrameLayout)findViewById(R.id.frmlyt_data);
        subtitleText = (TextView)findViewById(R.id.employee_contact_no);
        if(addVillageRadio != null)
            addVillageRadio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    ((ViewEmployeeDetailActivity_)ViewEmployeeDetailActivity_.this).onMapButtonClicked();
                }

            }
);
        // The unmap and map radios set mappingLocked to true and false before showing the default
        // fragment, which matches intent options 7 and 6.
        if(unmapRadio != null)
            unmapRadio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    ViewEmployeeDetailActivity_.this.mappingLocked = true;
                    ((ViewEmployeeDetailActivity_)ViewEmployeeDetailActivity_.this).showDefaultFragment();
                }

            }
);
        if(mapRadio != null)
            mapRadio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    ViewEmployeeDetailActivity_.this.mappingLocked = false;
                    ((ViewEmployeeDetailActivity_)ViewEmployeeDetailActivity_.this).showDefaultFragment();
                }

            }
);
        // The presenter is created before the query because its relationDao supplies the employee
        // DAO used below.
        mappingPresenter = new EmployeeMapper();
        Intent intent = getIntent();
        // A missing "Employee" extra gives id 0. A missing "SELECTED ACTION" gives option 0, which
        // reaches the default branch and adds no fragment.
        long employeeId = intent.getLongExtra("Employee", 0L);
        int selectedOption = intent.getIntExtra("SELECTED ACTION", 0);
        Employee loadedEmployee = null;
        try
        {
            loadedEmployee = mappingPresenter.relationDao.employeeDao.queryForId(employeeId);
        }
        catch(SQLException e)
        {
            // A database error is logged through Logger2 and not rethrown.
            Logger2.error("l", e);
        }
        employee = loadedEmployee;
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if(toolbar != null)
        {
            // The toolbar becomes the support action bar, so its up arrow shows while the home
            // icon stays hidden, and the title is the employee's name.
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            setTitle(employee.getName());
        }
        titleText.setText(employee.getName());
        subtitleText.setText(employee.getContact());
        employee.getStatus();
        // When "employeeActivityFlag" is true the action button is relabelled "Map FO". Its clicks
        // go to a RetryClickListener built with this activity.
        isEmployeeActivity = intent.getBooleanExtra("employeeActivityFlag", false);
        actionButton = (Button)findViewById(R.id.add_village);
        actionButton.setOnClickListener(new RetryClickListener(this));
        if(isEmployeeActivity)
            actionButton.setText("Map FO");
        fragmentManager = getFragmentManager();
        // This transaction is committed only in options 5 and 8. Options 6 and 7 leave fragment
        // changes to showDefaultFragment, and any other value returns with nothing committed.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch(selectedOption)
        {
        default:
            return;

        case 5:
            // The add button is shown only for the list and FO options.
            actionButton.setVisibility(View.VISIBLE);
            // Option 5 replaces whatever frmlyt_data holds with a MappedVillageListFragment tagged
            // "village_list_fragment".
            villageListFragment = new MappedVillageListFragment();
            transaction.replace(R.id.frmlyt_data, villageListFragment, "village_list_fragment");
            transaction.commit();
            return;

        case 6:
            mappingLocked = false;
            showDefaultFragment();
            return;

        case 7:
            mappingLocked = true;
            showDefaultFragment();
            return;

        case 8:
            actionButton.setVisibility(View.VISIBLE);
            // Option 8 hands the loaded employee to a MappedFoFragment before the replace, tagged
            // "fo_unmapping_fragment".
            villageDataHelper = new MappedFoFragment();
            villageDataHelper.employee = employee;
            transaction.replace(R.id.frmlyt_data, villageDataHelper, "fo_unmapping_fragment");
            transaction.commit();
            return;
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The layout is set after super.onCreate, so the setContentView(int) override runs
        // initViews once the views exist.
        setContentView(R.layout.activity_view_employee_detail);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        initViews();
    }

    @Override
    public void setContentView(int layoutResId)
    {
        // The int and the (View, LayoutParams) overloads go straight to the AppCompat delegate,
        // while the View overload calls super. Each overload ends in initViews.
        getDelegate().setContentView(layoutResId);
        initViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams)
    {
        getDelegate().setContentView(view, layoutParams);
        initViews();
    }
}
