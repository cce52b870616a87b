/*
 * On click, shows a single-choice dialog of the active products of the first brand, sorted with
 * the fragment's product name comparator. The filtered and sorted list goes both to the dialog's
 * adapter and to ProductChoiceListener, so a picked position indexes the same list. Nothing
 * happens when there is no brand.
 */
package app.ui.screens;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.main.SalesforceApplication;
import app.model.ModelList;

import com.torrarex.salesforce.core.NsfBrand;
import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.salesforce.core.NsfProductList;

import java.util.Collections;
import java.util.Iterator;

public class ProductSelectClickListener implements View.OnClickListener {

	final public VisitRetailerFragment fragment;
	
	public ProductSelectClickListener(VisitRetailerFragment us)
	{
	   super();
	   this.fragment = us;
	}
	
	@Override
	public void onClick(View v) {
		// Only the first brand's products are offered.
		if(!SalesforceApplication.getBrandList().isEmpty()) 
		{
			ModelList list = ((NsfBrand)SalesforceApplication.getBrandList().get(0)).getProductList();
			NsfProductList nsfProductList = new NsfProductList();
			
			Iterator it;
			
			// only active products can be selected
			for(it = list.getModelList().iterator(); it.hasNext(); ) {
				NsfProduct activeItem = (NsfProduct)it.next();
				if(activeItem.isActive()) {
					nsfProductList.addToModelList(activeItem, false);
				}
			}
			
			// Sorted with the fragment's ProductNameComparator. The dialog shows the list in this
			// order.
			Collections.sort(nsfProductList.getModelList(), this.fragment.new ProductNameComparator());
		
			ArrayAdapter listAdapter = new ArrayAdapter(this.fragment.getActivity(), android.R.layout.simple_list_item_single_choice, nsfProductList.getModelList());
			
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.fragment.getActivity());
			builder.setTitle("Select a product");
			builder.setAdapter(listAdapter,  new ProductChoiceListener(this.fragment, nsfProductList));
			android.app.AlertDialog dialog = builder.create();
			ListView lv = dialog.getListView();
			// Choice mode 1 is CHOICE_MODE_SINGLE; the first entry is ticked only after show().
			lv.setChoiceMode(1);
			dialog.show();
			lv.setItemChecked(0, true);
		}
	}
}
