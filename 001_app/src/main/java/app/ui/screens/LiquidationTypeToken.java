package app.ui.screens;

import c.b.c.z.a_2;

import com.torrarex.swal.tm.webentitites.WeLiquidationWrapper;

/**
 * Fixes WeLiquidationWrapper as the type argument of a_2.
 */
public class LiquidationTypeToken extends a_2<WeLiquidationWrapper> {

	public LiquidationTypeToken(GeographyWiseReportFragment paramGeographyWiseReportFragment) {
	}
}
