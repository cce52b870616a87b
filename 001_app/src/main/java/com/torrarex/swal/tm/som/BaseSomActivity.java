/*
 * Hosts one sales-order screen, chosen by an integer code from the launch intent or the saved
 * state, inside a drawer layout whose options panel is inflated per employee role. onCreate picks
 * the role's options layout and highlights the create or view button. It then builds the drawer
 * toggle and attaches the matching fragment to the frame. The drawer-related callbacks act only
 * for codes 15 and 16, and the chosen fragment, held as a StatusCallback, also gates back
 * navigation and the home button.
 */
package com.torrarex.swal.tm.som;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.sales.DrawerToggle;
import app.salesorder.create.CreateSalesOrderFragment;
import app.salesorder.create.EditSalesOrderFragment;
import app.salesorder.create.SalesOrderFragment;
import app.salesorder.create.ViewSalesOrderFragment;
import app.model3.OrderBatch;
import app.listeners.StatusCallback;
import app.report2.ViewUtils;
import app.common.ToastHelper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.UpCoreSystem;

public class BaseSomActivity extends FragmentActivity {

  /**
   * Holds the role's options panel as its only child, shown at index 0.
   */
  public ViewFlipper flipper;
  public DrawerLayout drawerLayout;
  public String role;
  /**
   * Screen code; see the switch in onCreate. It is persisted across recreation.
   */
  public int activeFragment;
  public androidx.legacy.app.ActionBarDrawerToggle drawerToggle;
  public String title;
  /**
   * The fragment placed in R.id.frm_view. It is cast to Fragment for the transaction, so every
   * value assigned here must be both types.
   */
  public StatusCallback contentFragment;
  public View optionsView;
  public long salesOrderId;
  public OrderBatch salesOrder;

  @Override
  public void onBackPressed() {

    // The press is passed on only while the content fragment reports isActive(); otherwise it is
    // consumed and nothing happens.
    if (contentFragment.isActive()) {
      super.onBackPressed();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {

    super.onConfigurationChanged(newConfig);
    // Only the list (15) and create (16) screens keep the drawer indicator, since onCreate
    // disables it for 17 and 18, so only they forward configuration changes to the toggle.
    switch (activeFragment) {
      case 16:
      case 15:
        drawerToggle.onConfigurationChanged(newConfig);
        break;
      default:
        break;
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_base_som);

    role = UpCoreSystem.getEmployee().getRole();

    // activeFragment, salesOrderId and salesOrder are saved in onSaveInstanceState and read back
    // after recreation.
    if (savedInstanceState != null) {
      activeFragment = savedInstanceState.getInt("activeFragment");
      salesOrderId = savedInstanceState.getLong("sales order id", 0l);
      salesOrder = (OrderBatch) savedInstanceState.getSerializable("sales order");
    } else {
      Bundle bundle = getIntent().getExtras();
      // Without saved state, the intent extras are the only source of the screen code; a launch
      // with none shows a toast and closes before the drawer or fragment are set up.
      if (bundle == null) {
        ToastHelper.getInstance().show("No extra passed");
        finish();
        return;
      }
      activeFragment = bundle.getInt("launchActivity");
      salesOrderId = bundle.getLong("sales order id", 0l);
      salesOrder = (OrderBatch) bundle.getSerializable("sales order");
    }

    flipper = (ViewFlipper) findViewById(R.id.viewflipper);

    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

    // The TM and RM roles each get their own options layout.
    int layoutId = -1;
    if (role.equals("TM")) {
      layoutId = R.layout.include_options;
    }

    else if (role.equals("RM")) {
      layoutId = R.layout.rm_include_options;
    }

    LayoutInflater inflater = (LayoutInflater) getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    optionsView = inflater.inflate(layoutId, null);
    flipper.addView(optionsView);
    flipper.setDisplayedChild(0);

    Button optionButton;
    // The create screen highlights the create button; every other code highlights the view button.
    if (activeFragment == 16) {
      optionButton = (Button) optionsView.findViewById(R.id.btn_create_sales_order);
    } else {
      optionButton = (Button) optionsView.findViewById(R.id.btn_view_sales_order);
    }

    optionButton.setSelected(true);

    ViewUtils.setupDrawer(this, drawerLayout);

    final CharSequence drawerTitle = getTitle();
    final ActionBar actionBar = getActionBar();

    DrawerToggle toggle = new DrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer,
                                          R.string.drawer_open, R.string.drawer_close, actionBar, drawerTitle);
    drawerToggle = toggle;

    drawerLayout.setDrawerListener(toggle);

    // For the view (17) and edit (18) screens, the options panel is hidden and the toggle shows no
    // drawer indicator.
    if (activeFragment == 17 || activeFragment == 18) {
      optionsView.setVisibility(View.GONE);
      drawerToggle.setDrawerIndicatorEnabled(false);
    }

    // 15 lists sales orders, 16 creates one, 17 shows one, 18 edits one
    switch (activeFragment) {
      case 16: {
        CreateSalesOrderFragment createFragment = new CreateSalesOrderFragment();
        // The create fragment receives the options view and the drawer toggle through its
        // productsContainer and swipeRefresh fields.
        createFragment.productsContainer = optionsView;
        createFragment.swipeRefresh = drawerToggle;
        contentFragment = createFragment;
        title = getString(R.string.create_sales_order);
        break;
      }
      case 18: {
        EditSalesOrderFragment editFragment = new EditSalesOrderFragment();
        // The edit screen gets the whole order object and the view screen only its id; both come
        // from the extras or the saved state.
        editFragment.order = salesOrder;
        contentFragment = editFragment;
        title = getString(R.string.edit_sales_order);
        break;
      }
      case 17: {
        ViewSalesOrderFragment viewFragment = new ViewSalesOrderFragment();
        viewFragment.orderId = salesOrderId;
        contentFragment = viewFragment;
        title = getString(R.string.view_sales_order);
        break;
      }
      case 15:
        contentFragment = new SalesOrderFragment();
        title = getString(R.string.view_sales_order);
        break;
    }

    // setTitle receives the role string; the title computed above stays on the activity.
    contentFragment.setTitle(role);

    FragmentManager manager = (FragmentManager) getSupportFragmentManager();

    FragmentTransaction transaction = manager.beginTransaction();

    // replace removes any fragment already in the frame, including one restored after recreation,
    // before adding this one.
    transaction.replace(R.id.frm_view, (Fragment) contentFragment);
    transaction.commit();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {

    // The home button calls onBackPressed only when the fragment's isChecked() is true, and that
    // path still passes through the isActive() check; otherwise the item goes to the drawer
    // toggle, whose result is returned.
    if (menuItem.getItemId() == android.R.id.home) {
      if (contentFragment.isChecked()) {
        onBackPressed();
        return true;
      }
    }
    return drawerToggle.onOptionsItemSelected(menuItem);
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {

    super.onPostCreate(savedInstanceState);
    // syncState aligns the indicator with the drawer's restored open or closed state, again only
    // for the screens that show it.
    switch (activeFragment) {
      case 16:
      case 15:
        drawerToggle.syncState();
        break;
      default:
        break;
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {

    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {

    // The keys must match the ones read in onCreate.
    outState.putInt("activeFragment", this.activeFragment);
    outState.putLong("sales order id", this.salesOrderId);
    outState.putSerializable("sales order", this.salesOrder);
    super.onSaveInstanceState(outState);
  }

}
