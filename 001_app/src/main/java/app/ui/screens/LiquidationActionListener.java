/*
 * Drives a two-press flow for adding liquidation products in DistributorSearchFragment's product
 * dialog. With productAdapter.editing false, a press needs at least one selected material, builds
 * a zeroed WeLiquidation entry for each newly selected one and switches to a review layout. With
 * editing true, a press validates opening inventories, asks for confirmation and, on OK, merges
 * the entries into the liquidation list, drops the submitted materials, refreshes the report,
 * submits and resets. Both branches share editing, selectedMaterials, liquidationsByMaterial,
 * materialGrps and filteredMaterialGrps on the fragment and its adapter.
 */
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

	/**
	 * Labels switch between Add/Cancel while searching and Done/Back while reviewing.
	 */
	public final Button addButton, cancelButton;
	public final DistributorSearchFragment dSear;
	public final SearchView searchView;
	/**
	 * Shown in place of searchView during review, and hidden again after submission or an empty
	 * review.
	 */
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
	 * The first press, with editing false, switches to a review of the selected products.
	 * The second press validates and confirms them, then submits.
	 */
	@Override
	public void onClick(View v) {
		// editing is true only after a first press has built the review entries, so this branch is
		// the submit step.
		if (dSear.productAdapter.editing) {
			// An empty map skips validation and the dialog; the else branch just restores the
			// search state.
			if (dSear.productAdapter.liquidationsByMaterial.size() > 0) {

				// Validation stops at the first invalid entry, so only one message is shown per
				// press.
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

				// Not cancelable, so only the Yes and No buttons can close it.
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
						// submitted products are dropped from materialGrps.
						dSear.liquidationWrapper.addToLiquidationList(dSear.productAdapter.liquidationsByMaterial.values());


						// Each submitted id removes one matching product from materialGrps,
						// so it cannot be chosen again. The break stops after the first match.
						for (long selectedId : dSear.productAdapter.liquidationsByMaterial.keySet()) {
							for (Iterator<WeMaterialGrp> iter = dSear.materialGrps.iterator();
								 iter.hasNext(); ) {
								WeMaterialGrp item = iter.next();
								if (item.getId() == selectedId) {
									iter.remove();
									break;
								}
							}
						}

						// filteredMaterialGrps is rebuilt from materialGrps after the removals,
						// so the search list no longer shows submitted items.
						dSear.filteredMaterialGrps.clear();
						dSear.filteredMaterialGrps.addAll(dSear.materialGrps);

						// A visible empty view means the report had no rows before this
						// submission; it is swapped for the list, edit flags are applied, and the
						// list is sorted only in this case.
						if (dSear.emptyView.getVisibility() == View.VISIBLE) {
							dSear.emptyView.setVisibility(View.GONE);
							dSear.reportList.setVisibility(View.VISIBLE);
							dSear.lastUpdatedText.setVisibility(View.VISIBLE);
							dSear.reportAdapter.setEditMode(dSear.editMode);
							dSear.setEditable(dSear.editMode);
							dSear.reportAdapter.setDistributorEditable(dSear.liquidationWrapper.getLiquidationInventoryEditable());
							dSear.reportAdapter.setOpeningEditable(dSear.liquidationWrapper.getOpeningInventoryEditable());
							Collections.sort(dSear.liquidationWrapper.getLiquidation(), dSear.liquidationComparator);
						}
						dSear.reportAdapter.updateLiquidations(dSear.liquidationWrapper.getLiquidation());
						// This copy is taken before liquidationsByMaterial is cleared below. Moving the
						// clear earlier would submit nothing.
						dSear.submitLiquidation(dSear.buildWrapper(new ArrayList<WeLiquidation>(
								dSear.productAdapter.liquidationsByMaterial.values())));
						searchView.setQuery("", false);
						searchView.setVisibility(View.VISIBLE);
						fLselectedLayout.setVisibility(View.GONE);
						dSear.productAdapter.selectedMaterials.clear();
						dSear.productAdapter.liquidationsByMaterial.clear();
						addButton.setText(dSear.getResources().getString(R.string.add));
						cancelButton.setText(dSear.getResources().getString(R.string.cancel));
						dSear.productAdapter.editing = false;
						dSear.productAdapter.notifyDataSetChanged();
						dialog.dismiss();
						// Closes the product dialog as well as the confirmation, ending the whole
						// add flow.
						dSear.productDialog.dismiss();
					}
				};

				dialog.show(dSear.getActivity().getFragmentManager(), "");
			} else {
				ToastHelper.getInstance().show(R.string.no_products_added);
				searchView.setQuery("", false);
				searchView.setVisibility(View.VISIBLE);
				fLselectedLayout.setVisibility(View.GONE);
				dSear.productAdapter.selectedMaterials.clear();
				dSear.productAdapter.liquidationsByMaterial.clear();
				addButton.setText(dSear.getResources().getString(R.string.add));
				cancelButton.setText(dSear.getResources().getString(R.string.cancel));
				dSear.productAdapter.editing = false;
				dSear.productAdapter.notifyDataSetChanged();
				dSear.productDialog.dismiss();
			}

		} else {
			if (dSear.productAdapter.selectedMaterials.size() > 0) {
				// Restoring the full material list here means the loop below sees every selected
				// product, not just those matching the current search text.
				dSear.filteredMaterialGrps.clear();
				dSear.filteredMaterialGrps.addAll(dSear.materialGrps);

				addButton.setText(dSear.getResources().getString(R.string.done));
				cancelButton.setText(dSear.getResources().getString(R.string.back));
				searchView.setQuery("", false);
				searchView.setVisibility(View.GONE);
				fLselectedLayout.setVisibility(View.VISIBLE);

				// I'm removing all the products that are not selected
				for (Iterator<Long> idInMapIter = dSear.productAdapter.liquidationsByMaterial.keySet().iterator();
					 idInMapIter.hasNext(); ) {
					Long id = idInMapIter.next();

					// Linear scan of the selected materials; an id with no selected match is
					// dropped from the map.
					boolean isFound = false;
					for (WeMaterialGrp listItem : dSear.productAdapter.selectedMaterials) {
						if (Objects.equals(listItem.getId(), id)) {
							isFound = true;
							break;
						}
					}

					if (!isFound) {
						idInMapIter.remove();
						dSear.productAdapter.liquidationsByMaterial.remove(id);
					}
				}

				// Putting item in adapter map which were checked already..
				for (WeMaterialGrp selectedProduct : dSear.filteredMaterialGrps) {
					// Entries already in the map are left as they are, so values entered earlier
					// for a still-selected product are kept; only new selections get fresh entries
					// with zeroed inventory, SAIB, placement, percent and trade, and no opening
					// inventory set here.
					if (dSear.productAdapter.selectedMaterials.contains(selectedProduct)
							&& !dSear.productAdapter.liquidationsByMaterial.containsKey(selectedProduct.getId())) {
						WeLiquidation liquidation = new WeLiquidation();
						liquidation.setMaterialGrp(selectedProduct);
						liquidation.setDistributorCode(dSear.selectedDistributor.getCustomerCode());
						liquidation.setEditModeOn(dSear.editMode);
						liquidation.setDistributorInventory(0.0);
						liquidation.setSaib(0.0);
						liquidation.setTotalPlacement(0.0);
						liquidation.setDistributorInventoryPercent(0.0);
						liquidation.setTrade(0.0);
						dSear.productAdapter.liquidationsByMaterial.put(selectedProduct.getId(), liquidation);
					}
				}
				// Setting editing makes the next press take the validate-and-submit branch.
				dSear.productAdapter.editing = true;
				dSear.productAdapter.notifyDataSetChanged();
			} else {
				// With nothing selected the state is left unchanged and only a toast is shown.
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
		// Checked in the map's iteration order. For example, an entry whose opening inventory was
		// never set returns the prompt naming its material description, while one with 0.0 or -2.0
		// returns the non-zero message.
		Iterator<WeLiquidation> iterator = dSear.productAdapter.liquidationsByMaterial.values().iterator();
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
