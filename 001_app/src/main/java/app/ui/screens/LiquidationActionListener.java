package app.ui.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Toast;

import app.dialog.ConfirmDialogFragment;
import app.common.ToastHelper;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.webentitites.WeLiquidation;
import com.torrarex.swal.tm.webentitites.WeMaterialGrp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

/**
 * Listener used when liquidation choice button is pressed
 */
public class LiquidationActionListener implements View.OnClickListener {

	public final Button addButton, cancelButton;
	public final DistributorSearchFragment dSear;
	public final SearchView searchView;
	public final LinearLayout fLselectedLayout;

	public LiquidationActionListener(DistributorSearchFragment dSear, SearchView searchView,
			LinearLayout fLselectedLayout, Button addButton, Button cancelButton) {

		this.dSear = dSear;
		this.searchView = searchView;
		this.fLselectedLayout = fLselectedLayout;
		this.addButton = addButton;
		this.cancelButton = cancelButton;
	}

	/**
	 * The first press, with showingSelected false, switches to a review of the selected products.
	 * The second press validates and confirms them, then submits.
	 */
	@Override
	public void onClick(View v) {
		if (dSear.selectionAdapter.showingSelected) {
			if (dSear.selectionAdapter.liquidationMap.size() > 0) {

				// Validation runs before the dialog is built, so a missing or non-positive opening
				// inventory blocks the confirmation.
				String errorMessage = validateProducts();
				if (errorMessage != null) {
					ToastHelper.getInstance().show(errorMessage);
					return;
				}

				final LayoutInflater inflater = dSear.getActivity().getLayoutInflater();
				View confirmDialogView = inflater.inflate(R.layout.dialog_confirmation,
						null);
				final ConfirmDialogFragment dialog = ConfirmDialogFragment
						.newInstanceWithLabels(dSear.getResources().getString(
								R.string.are_you_sure), dSear.getResources()
								.getString(R.string.are_you_sure_you_cannot_delete),
								confirmDialogView, "Yes", "No");

				// The dialog is not cancelable, so only Yes or No closes it.
				dialog.setCancelable(false);
				dialog.cancelClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				};

				dialog.okClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirmed entries are added to the liquidation list before the
						// submitted products are dropped from availableProducts.
						dSear.liquidationData.addToLiquidationList(dSear.selectionAdapter.liquidationMap.values());


						// Each submitted id removes one matching product from availableProducts,
						// so it cannot be chosen again. The break stops after the first match.
						for (long selectedId : dSear.selectionAdapter.liquidationMap.keySet()) {
							for (Iterator<WeMaterialGrp> iter = dSear.availableProducts.iterator();
								 iter.hasNext(); ) {
								WeMaterialGrp item = iter.next();
								if (item.getId() == selectedId) {
									iter.remove();
									break;
								}
							}
						}

						// displayedProducts is rebuilt from availableProducts after the removals,
						// so the search list no longer shows submitted items.
						dSear.displayedProducts.clear();
						dSear.displayedProducts.addAll(dSear.availableProducts);

						// When the empty view was visible, the liquidation list appears for the
						// first time. The adapter modes are set and the list is sorted only on
						// this change.
						if (dSear.emptyView.getVisibility() == View.VISIBLE) {
							dSear.emptyView.setVisibility(View.GONE);
							dSear.contentView.setVisibility(View.VISIBLE);
							dSear.headerView.setVisibility(View.VISIBLE);
							dSear.liquidationAdapter.setEditMode(dSear.editMode);
							dSear.applyEditMode(dSear.editMode);
							dSear.liquidationAdapter.setLiquidationInventoryEditable(dSear.liquidationData.getLiquidationInventoryEditable());
							dSear.liquidationAdapter.setOpeningInventoryEditable(dSear.liquidationData.getOpeningInventoryEditable());
							Collections.sort(dSear.liquidationData.getLiquidation(), dSear.liquidationComparator);
						}
						dSear.liquidationAdapter.setLiquidations(dSear.liquidationData.getLiquidation());
						// This copy is taken before liquidationMap is cleared below. Moving the
						// clear earlier would submit nothing.
						dSear.submitLiquidations(dSear.prepareLiquidations(new ArrayList<WeLiquidation>(
								dSear.selectionAdapter.liquidationMap.values())));
						// This resets to the search state, the same reset the empty-selection
						// branch does.
						searchView.setQuery("", false);
						searchView.setVisibility(View.VISIBLE);
						fLselectedLayout.setVisibility(View.GONE);
						dSear.selectionAdapter.selectedProducts.clear();
						dSear.selectionAdapter.liquidationMap.clear();
						addButton.setText(dSear.getResources().getString(R.string.add));
						cancelButton.setText(dSear.getResources().getString(R.string.cancel));
						dSear.selectionAdapter.showingSelected = false;
						dSear.selectionAdapter.notifyDataSetChanged();
						dialog.dismiss();
						dSear.productDialog.dismiss();
					}
				};

				dialog.show(dSear.getActivity().getFragmentManager(), "");
			} else {
				// No entries exist, so the listener returns to the search state without
				// submitting.
				ToastHelper.getInstance().show(R.string.no_products_added);
				searchView.setQuery("", false);
				searchView.setVisibility(View.VISIBLE);
				fLselectedLayout.setVisibility(View.GONE);
				dSear.selectionAdapter.selectedProducts.clear();
				dSear.selectionAdapter.liquidationMap.clear();
				addButton.setText(dSear.getResources().getString(R.string.add));
				cancelButton.setText(dSear.getResources().getString(R.string.cancel));
				dSear.selectionAdapter.showingSelected = false;
				dSear.selectionAdapter.notifyDataSetChanged();
				dSear.productDialog.dismiss();
			}

		} else {
			// Entering the review state requires at least one selected product.
			if (dSear.selectionAdapter.selectedProducts.size() > 0) {
				dSear.displayedProducts.clear();
				dSear.displayedProducts.addAll(dSear.availableProducts);

				addButton.setText(dSear.getResources().getString(R.string.done));
				cancelButton.setText(dSear.getResources().getString(R.string.back));
				searchView.setQuery("", false);
				searchView.setVisibility(View.GONE);
				fLselectedLayout.setVisibility(View.VISIBLE);

				// I'm removing all the products that are not selected
				for (Iterator<Long> idInMapIter = dSear.selectionAdapter.liquidationMap.keySet().iterator();
					 idInMapIter.hasNext(); ) {
					Long id = idInMapIter.next();

					boolean isFound = false;
					for (WeMaterialGrp listItem : dSear.selectionAdapter.selectedProducts) {
						if (Objects.equals(listItem.getId(), id)) {
							isFound = true;
							break;
						}
					}

					if (!isFound) {
						idInMapIter.remove();
						dSear.selectionAdapter.liquidationMap.remove(id);
					}
				}

				// Putting item in adapter map which were checked already..
				for (WeMaterialGrp selectedProduct : dSear.displayedProducts) {
					// Products already in the map keep the values entered earlier. New ones start
					// with zero figures and no opening inventory, so validateProducts asks for
					// that value before any submit.
					if (dSear.selectionAdapter.selectedProducts.contains(selectedProduct)
							&& !dSear.selectionAdapter.liquidationMap.containsKey(selectedProduct.getId())) {
						WeLiquidation liquidation = new WeLiquidation();
						liquidation.setMaterialGrp(selectedProduct);
						liquidation.setDistributorCode(dSear.distributor.getCustomerCode());
						liquidation.setEditModeOn(dSear.editMode);
						liquidation.setDistributorInventory(0.0);
						liquidation.setSaib(0.0);
						liquidation.setTotalPlacement(0.0);
						liquidation.setDistributorInventoryPercent(0.0);
						liquidation.setTrade(0.0);
						dSear.selectionAdapter.liquidationMap.put(selectedProduct.getId(), liquidation);
					}
				}
				dSear.selectionAdapter.showingSelected = true;
				dSear.selectionAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(dSear.getActivity(), R.string.select_atleast_one_product,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns the message for the first product without a valid opening inventory,
	 * or null when all products are valid.
	 */
	private String validateProducts() {
		Iterator<WeLiquidation> iterator = dSear.selectionAdapter.liquidationMap.values().iterator();
		while (iterator.hasNext()) {
			WeLiquidation liquidationVar = iterator.next();
			if(liquidationVar.getOpeningInventory() == null) {
				return dSear.getResources().getString(R.string.enter_opening_inventory_for) + " " + liquidationVar.getMaterialGrp().getMaterialDescription();
			} else if (liquidationVar.getOpeningInventory() <= 0.0) {
				return dSear.getResources().getString(R.string.enter_non_zero_value);
			}
		}

		return null;
	}

}
