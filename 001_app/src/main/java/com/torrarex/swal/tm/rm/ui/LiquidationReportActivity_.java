/*
 * Binds a liquidation report screen: a header row, a report list and three picker fields for a
 * from month, a to month and crops. onCreate inflates the layout through the superclass
 * setContentView, which skips this class's overrides, and then calls bindViews once; the overrides
 * make any other setContentView call rebind. bindViews stores views in inherited fields, attaches
 * dialog-opening click handlers and ends with initViews, which therefore sees every field already
 * set.
 */
package com.torrarex.swal.tm.rm.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;

import androidx.drawerlayout.widget.DrawerLayout;

import app.liquidation.FromMonthPickListener;
import app.liquidation.LiquidationReportActivity;
import app.liquidation.ToMonthPickListener;

import com.torrarex.swal.tm.R;

public final class LiquidationReportActivity_
extends LiquidationReportActivity
{
  public final void bindViews()
  {
    headerRow = ((TableRow)findViewById(R.id.tbl_header));
    dateField = ((EditText)findViewById(R.id.edt_crop));
    toMonthField = ((EditText)findViewById(R.id.edt_to));
    rowList = ((ListView)findViewById(R.id.lst_liquidation_report));
    fromMonthField = ((EditText)findViewById(R.id.edt_from));
    drawerLayout = ((DrawerLayout)findViewById(R.id.drawer_layout));
    // The same field is looked up again as a plain View; the null check skips the handler when the
    // layout lacks it.
    View fromMonthView = findViewById(R.id.edt_from);
    if (fromMonthView != null) {
      fromMonthView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          LiquidationReportActivity activity = LiquidationReportActivity_.this;
          // Each click builds a fresh single-choice list over monthNames; the picked row goes to
          // FromMonthPickListener, built with this activity.
          ArrayAdapter adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice,
                  activity.monthNames);
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setTitle("Select Month:");
          builder.setAdapter(adapter, new FromMonthPickListener(activity));
          AlertDialog dialog = builder.create();
          ListView listView = dialog.getListView();
          listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
          dialog.show();
          // fromMonth is used as a position in monthNames, so 0 ticks the first name; it is set
          // after show so the open list displays the current choice.
          listView.setItemChecked(activity.fromMonth, true);
        }
      });
    }
    View cropView = findViewById(R.id.edt_crop);
    if (cropView != null) {
      cropView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          LiquidationReportActivity activity = LiquidationReportActivity_.this;
          // Each click inflates a new dialog view and replaces activity.cropListView with its
          // list, so that field points at the latest crop dialog, while the same cropAdapter is
          // reused across dialogs.
          View dialogView = activity.inflater.inflate(R.layout.rm_dialog_deviation_report, null);
          activity.cropListView = (ListView) dialogView.findViewById(R.id.lst_crops);
          activity.cropListView.setAdapter(activity.cropAdapter);
          // The crop field is reset to "0 selected" each time the picker opens.
          activity.dateField.setText("0 selected");
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setTitle("Select Crop:");
          builder.setView(dialogView);
          builder.create().show();
        }
      });
    }
    View toMonthView = findViewById(R.id.edt_to);
    if (toMonthView != null) {
      toMonthView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          LiquidationReportActivity activity = LiquidationReportActivity_.this;
          ArrayAdapter adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice,
                  activity.monthNames);
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setTitle("Select Month:");
          builder.setAdapter(adapter, new ToMonthPickListener(activity));
          AlertDialog dialog = builder.create();
          ListView listView = dialog.getListView();
          listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
          dialog.show();
          // Works like the from picker, but ticks toMonth and reports to ToMonthPickListener.
          listView.setItemChecked(activity.toMonth, true);
        }
      });
    }
    initViews();
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.menu_liqudation_report, menu);
       // Returns the superclass result after adding this screen's menu items.
       return super.onCreateOptionsMenu(menu);
   }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
         super.onCreate(savedInstanceState);
         super.setContentView(R.layout.rm_activity_liquidation_report);
         bindViews(); 
     }

  /**
   * Each override installs the content and then rebinds, so the fields always refer to the current
   * views.
   */
  @Override 
     public void setContentView(View view, ViewGroup.LayoutParams params) { 
      super.setContentView(view,params); 
      bindViews(); 
     } 
   @Override 
     public void setContentView(int layoutResID) { 
       super.setContentView(layoutResID); 
       bindViews(); 
     } 
   @Override 
     public void setContentView(View view) { 
      super.setContentView(view); 
      bindViews(); 
     }
}
