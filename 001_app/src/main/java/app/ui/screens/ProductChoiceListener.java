package app.ui.screens;

import android.content.DialogInterface;

import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.salesforce.core.NsfProductList;
import com.torrarex.swal.tm.core.UpRetailerProductData;

/**
 * The product picker of a retailer visit: the chosen product becomes a new row of the visit's
 * product list.
 */
public class ProductChoiceListener implements DialogInterface.OnClickListener {

	public final RetailerVisitFragment fragment;
	public final NsfProductList products;

	public ProductChoiceListener(RetailerVisitFragment fragment, NsfProductList products) {
		this.fragment = fragment;
		this.products = products;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpRetailerProductData productData = new UpRetailerProductData();
		productData.setProduct((NsfProduct) products.get(which));
		fragment.productItems.add(fragment.new ProductItem(productData));
		fragment.productAdapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
