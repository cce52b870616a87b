/*
 * Gson type token for WeCreate; the fragment argument is ignored.
 */
package app.ui.screens;

import com.google.gson.reflect.TypeToken;

import com.torrarex.swal.tm.webentitites.WeCreate;

public class VillageCreateTypeToken extends TypeToken<WeCreate> {

	public VillageCreateTypeToken(VillageMappingFragment fragment) {
	}
}
