/*
 * Lays out a retailer visit screen: it reuses the parent fragment's view when there is one,
 * otherwise inflating frag_visit_retailer. It then binds the inherited widget fields by id and
 * wires click, touch and check listeners onto them. findChildView returns null until rootView is
 * set, so every lookup depends on onCreateView having run first. After binding, it asks the
 * hosting RetailerListActivity to select its current selectedPosition, so this fragment must be
 * hosted by that activity or the cast throws.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.torrarex.swal.tm.R;

public final class VisitRetailerFragment extends RetailerVisitFragment {
 public View rootView;

 @Override public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
 }

 @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  rootView = super.onCreateView(inflater, container, savedInstanceState);
  // Falls back to this screen's own layout when the superclass supplies no view.
  if (rootView == null) rootView = inflater.inflate(R.layout.frag_visit_retailer, container, false);
  return rootView;
 }

 @Override public void onViewCreated(View view, Bundle savedInstanceState) {
  super.onViewCreated(view, savedInstanceState);
  // These fields are inherited from RetailerVisitFragment. Each cast throws ClassCastException if
  // the layout puts a different widget type at that id.
  distributorNamesView = ((TextView) this.findChildView(R.id.txt_distributor_list));
  uplRetailerCheck = ((CheckBox) this.findChildView(R.id.chk_upl_retailer));
  fullNameView = ((TextView) this.findChildView(R.id.txt_proprietary_name_value));
  districtEdit = ((EditText) this.findChildView(R.id.edt_district));
  shopNameView = ((TextView) this.findChildView(R.id.txt_shop_name));
  productList = ((ListView) this.findChildView(R.id.lst_product_data));
  syncStatusView = ((TextView) this.findChildView(R.id.txt_retailer_id_value));
  pesticideWholesaleEdit = ((EditText) this.findChildView(R.id.edt_pesticide_whole_sale_turnover));
  uplContainer = ((LinearLayout) this.findChildView(R.id.lnr_village));
  villageEdit = ((EditText) this.findChildView(R.id.edt_village));
  retailContainer = ((RelativeLayout) this.findChildView(R.id.rlt_right_content_bottom));
  mobileView = ((TextView) this.findChildView(R.id.txt_mobile_value));
  editIcon = ((ImageView) this.findChildView(R.id.imgAdd));
  uplRetailEdit = ((EditText) this.findChildView(R.id.edt_retailer_turnover_for_upl));
  uplRow = ((TableRow) this.findChildView(R.id.tr_rows_turnover));
  pesticideRetailEdit = ((EditText) this.findChildView(R.id.edt_pesticide_retail_turnover));
  phoneView = ((TextView) this.findChildView(R.id.txt_landline_value));
  pesticideRow = ((TableRow) this.findChildView(R.id.tr_header_turnover));
  scrollView = ((ScrollView) this.findChildView(R.id.scrl_root));
  totalUplEdit = ((EditText) this.findChildView(R.id.edt_total_turnover_for_upl));
  uplWholesaleEdit = ((EditText) this.findChildView(R.id.edt_whole_sale_turnover_for_upl));
  tehsilEdit = ((EditText) this.findChildView(R.id.edt_tehsil));
  // Click and touch targets are null-checked here. scrollView, productList and uplRetailerCheck
  // are used without checks below, so the layout must contain them.
  View distributor = this.findChildView(R.id.txt_distributor_list);
  if (distributor != null) {
   distributor.setOnClickListener(new DistributorClickListener(this));
  }
  View editIcon = this.findChildView(R.id.imgAdd);
  if (editIcon != null) {
   editIcon.setOnClickListener(new ProductSelectClickListener(this));
  }

  View villageEditText = this.findChildView(R.id.edt_village);
  if (villageEditText != null) {
   villageEditText.setOnTouchListener(new VillagePickerTouchListener(this));
  }
//   Initialize Callback
  actionModeCallback = new ActionModeCallback();
  scrollView.setOnTouchListener(new ProductListTouchListener(this));
  productList.setOnTouchListener(new DisallowInterceptTouchListener(this));

  ((RetailerListActivity) getActivity()).selectItem(((RetailerListActivity) getActivity()).selectedPosition);

  uplRetailerCheck.setOnCheckedChangeListener(new CheckedChangeListener(this));
 }

 /**
  * @param id
  * @return A view found in the hierachy or null
  */
 public View findChildView(int id) {
  // Returns null before onCreateView has run or when no view was produced.
  if (rootView == null) return null;
  return rootView.findViewById(id);
 }
}
