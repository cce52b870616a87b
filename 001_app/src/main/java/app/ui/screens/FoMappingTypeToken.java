/*
 * Gson type token capturing WeFoMapping; the fragment argument is not used.
 */
package app.ui.screens;

import com.google.gson.reflect.TypeToken;

import com.torrarex.swal.tm.webentitites.WeFoMapping;

public class FoMappingTypeToken extends TypeToken<WeFoMapping> {

	public FoMappingTypeToken(VillageMappingFragment fragment) {
	}
}
