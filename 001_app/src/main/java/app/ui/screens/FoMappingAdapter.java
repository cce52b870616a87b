package app.ui.screens;

import c.b.c.z.a_2;

import com.torrarex.swal.tm.webentitites.WeFoMapping;

public class FoMappingAdapter extends a_2<WeFoMapping> {
	/**
	 * distributorDialogHost is accepted but not stored or used.
	 */
	public FoMappingAdapter(DistributorDialogHost distributorDialogHost) {
	}
}
