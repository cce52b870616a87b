/*
 * Gson TypeToken for WeFoMapping. The constructor ignores its DistributorDialogHost argument.
 */
package app.ui.screens;

import com.google.gson.reflect.TypeToken;

import com.torrarex.swal.tm.webentitites.WeFoMapping;

public class FoMappingAdapter extends TypeToken<WeFoMapping> {
	public FoMappingAdapter(DistributorDialogHost distributorDialogHost) {
	}
}
