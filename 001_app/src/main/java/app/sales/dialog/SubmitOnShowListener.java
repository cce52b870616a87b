/*
 * Takes over the positive button's click handling once the dialog is shown, so a click with
 * nothing selected shows a toast and keeps the dialog open instead of closing it. With a
 * selection, it turns each selected product into a new active VisitRecord and appends them to the
 * fragment's line-item adapter. It then switches the fragment from its empty and product-picking
 * views to the line-item list.
 */
package app.sales.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.model3.GeoPoint;
import app.model3.VisitRecord;
import app.salesorder.create.CreateSalesOrderFragment;
import app.sales.adapter.OrderItemAdapter;
import app.common.ToastHelper;

import com.torrarex.swal.tm.R;

import java.util.ArrayList;
import java.util.List;

public class SubmitOnShowListener implements DialogInterface.OnShowListener {

    public final ProductSelector owner;
    public final AlertDialog dialog;

    public SubmitOnShowListener(ProductSelector view, AlertDialog dialog) {
        this.owner = view;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The button exists only after the dialog is shown, which is why this is set here. A click
        // listener set directly on the button replaces AlertDialog's automatic dismiss.
        this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!owner.selectedProducts.isEmpty()) {
                    SubmitOnShowListener.this.dialog.dismiss();
                    // The selector must have been built with this fragment as its Validatable
                    // owner for the cast to succeed.
                    CreateSalesOrderFragment fragment = (CreateSalesOrderFragment) owner.owner;
                    // The records are built before clearSelection is called, so the loop has
                    // already read every selected product whatever that call resets.
                    List<GeoPoint> selected = owner.selectedProducts;
                    if (selected.size() != selected.size()) {
                        fragment.messenger.showAlert(fragment.getString(R.string.price_not_found));
                    }
                    if (!selected.isEmpty()) {
                        List<VisitRecord> records = new ArrayList<>();
                        for (int i = 0; i < selected.size(); i++) {
                            VisitRecord record = new VisitRecord();
                            // Every record gets the same remark, the name of the fragment's
                            // selected product, while the header varies per entry; three selected
                            // products give three records that share one remark.
                            record.remark = fragment.selectedProduct.getName();
                            record.header = selected.get(i);
                            record.active = true;
                            records.add(record);
                        }
                        fragment.clearSelection();
                        OrderItemAdapter adapter = fragment.lineItemsAdapter;
                        // New records are appended after any existing rows, and
                        // notifyDataSetChanged redraws the whole list.
                        adapter.items.addAll(records);
                        adapter.notifyDataSetChanged();
                        fragment.productsList.setVisibility(View.VISIBLE);
                        fragment.noProductsText.setVisibility(View.GONE);
                        fragment.productsContainer.setVisibility(View.GONE);
                        fragment.swipeRefresh.setDrawerIndicatorEnabled(false);
                        // Makes the activity rebuild its options menu for the new line-item state.
                        fragment.getActivity().invalidateOptionsMenu();
                    } else {
                        fragment.refresh();
                        // After the refresh, the list is shown only if the adapter still has rows;
                        // otherwise the views are left as they are.
                        if (fragment.lineItemsAdapter.getItemCount() > 0) {
                            fragment.productsList.setVisibility(View.VISIBLE);
                            fragment.noProductsText.setVisibility(View.GONE);
                            fragment.productsContainer.setVisibility(View.GONE);
                            fragment.swipeRefresh.setDrawerIndicatorEnabled(false);
                        }
                    }
                } else {
                    // The dialog stays open so the user can pick at least one item.
                    ToastHelper.getInstance().show(R.string.please_select_sku);
                }
            }
        });
    }
}
