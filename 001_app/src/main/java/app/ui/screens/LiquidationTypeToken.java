package app.ui.screens;

import com.google.gson.reflect.TypeToken;

import com.torrarex.swal.tm.webentitites.WeLiquidationWrapper;

/**
 * Fixes WeLiquidationWrapper as the type argument of TypeToken.
 */
public class LiquidationTypeToken extends TypeToken<WeLiquidationWrapper> {

	public LiquidationTypeToken(GeographyWiseReportFragment fragment) {
	}
}
