/*
 * Reacts to a tap on a product row's remove icon by showing a confirmation dialog built from the
 * dialog_confirmation layout. OK goes to a ConfirmDeleteListener, which deletes the row; cancel
 * only dismisses the dialog.
 */
package app.ui.screens;

import android.view.View;

import app.dialog.ConfirmDialogFragment;

import com.torrarex.swal.tm.R;

public class RemoveProductClickListener implements View.OnClickListener {
	
	/**
	 * Row index captured when the row was bound; ConfirmDeleteListener removes exactly this index
	 * from productItems.
	 */
	final int position;

	final RetailerVisitFragment.ProductListAdapter adapter;
	
	RemoveProductClickListener(RetailerVisitFragment.ProductListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
            @Override
            public void onClick(View view) {
		
		
		final ConfirmDialogFragment dialog = 
		    ConfirmDialogFragment.newInstance(
			"Alert!", 
			"Do you want to delete the product data ?",
		        adapter.fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_confirmation, null));
		
		// The listener is given this object so it can reach both the adapter and the position
		// after the user confirms.
		dialog.okClickListener = new ConfirmDeleteListener(this, dialog);
		dialog.cancelClickListener = new View.OnClickListener() {
			
	            @Override
	            public void onClick(View view) {
	            	
	            	dialog.dismiss();
	            }
                };
		// The dialog is shown through the host fragment's fragment manager with an empty tag.
		dialog.show(adapter.fragment.getFragmentManager(), "");
	}
}
