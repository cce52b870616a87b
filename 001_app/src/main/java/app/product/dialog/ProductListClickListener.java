/*
 * When the product button of an AddProductDialog is clicked, opens a picker of product brand
 * names. The picked product is stored as the dialog's selectedProduct and its name is shown on the
 * button, ready for submit.
 */
package app.product.dialog;

import android.view.View;

import app.report2.ListDialogHelper;

import com.torrarex.salesforce.core.NsfProduct;

import java.util.List;

public class ProductListClickListener implements View.OnClickListener {
    public final AddProductDialog dialog;

    public ProductListClickListener(AddProductDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ListDialogHelper listDialogHelper=new ListDialogHelper(dialog.context, new ListDialogHelper.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // position indexes the labels built below, which follow products in order, so the
                // same index gives the matching product.
                dialog.selectedProduct = dialog.products.get(position);
                dialog.productListButton.setText(dialog.selectedProduct.getBrandName());
            }
        });
        List<NsfProduct> productList=dialog.products;
        String [] types=new String[productList.size()];
        for(int i=0;i< productList.size();i++){
            NsfProduct areaData=productList.get(i);
            types[i]=areaData.getBrandName();
        }
        listDialogHelper.showListDialog("Select Product",types);
    }

}
