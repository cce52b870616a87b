package app.ui.screens;

import c.b.c.z.a_2;

import com.torrarex.swal.tm.webentitites.WeFoMapping;

/**
 * Subclass fixing the type argument to WeFoMapping.
 */
public class FoMappingTypeToken extends a_2<WeFoMapping> {

	public FoMappingTypeToken(VillageMappingFragment fragment) {
	}
}
