package app.ui.screens;

import c.b.c.z.a_2;

import com.torrarex.swal.tm.webentitites.WeCreate;

/**
 * Carries WeCreate as its type argument; VillageSubmitListener sends its getType() with the
 * request.
 */
public class VillageCreateTypeToken extends a_2<WeCreate> {

	public VillageCreateTypeToken(VillageMappingFragment fragment) {
	}
}
